/*
 * Shows Show items as picture tiles, using an item layout the caller chooses through a layout
 * resource id. Each tile loads its image with Picasso and gets a minimum height equal to its
 * current width. A tap opens EventActivity with the show's id, name, image, venue and attractions
 * as extras. The constructor stores the caller's list itself.
 */
package br.com.eltafen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.R;
import br.com.eltafen.classes.Show;
import br.com.eltafen.controller.EventActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListarEventosAdapter extends RecyclerView.Adapter<ListarEventosAdapter.ViewHolder> {

    private static final String TAG = "RecyclerViewAdapter";

    private ArrayList<Show> mDataSet;
    private Context mContext;
    private Activity mActivity;

    /**
     * xmlEvento holds the layout resource inflated for every row, so this one adapter class can
     * back lists with different tile designs.
     */
    private Integer contentFragment, xmlEvento;
    private FragmentManager fragmentManager;

    public ListarEventosAdapter(Context context, Activity activity, FragmentManager fragmentManager, Integer contentFragment, Integer xml, ArrayList<Show> mDataSet) {
        this.mDataSet = mDataSet;
        this.mContext = context;
        this.mActivity = activity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
        this.xmlEvento = xml;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Only imgImagem and linhaEvento are assigned in the constructor. The text views stay
         * null, and binding does not use them.
         */
        TextView txtNome, txtAtracoes, txtLocal, txtData, txtDataDia, txtDataMes, txtDataDiaSemana;
        ImageView imgImagem;
        LinearLayout linhaEvento;

        public ViewHolder(final View itemView) {
            super(itemView);
            try {
                // Whatever layout xmlEvento names must contain the ids imgImagem and
                // parent_layout. An absent id leaves the field null, and binding then ends in the
                // logged catch.
                imgImagem = itemView.findViewById(R.id.imgImagem);
                linhaEvento = itemView.findViewById(R.id.parent_layout);
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(this.xmlEvento, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ListarEventosAdapter.ViewHolder holder, final int position) {
        try {
            final Show listItem =  mDataSet.get(position);

            Picasso.get().load(listItem.getImagem()).into(holder.imgImagem);

            // getWidth gives the width from the row's last layout pass. A recycled tile laid out
            // 360 px wide gets a minimum height of 360 px, while a newly inflated tile that has
            // not been measured yet reports 0 and gets no minimum.
            Integer largura = holder.linhaEvento.getWidth();
            holder.linhaEvento.setMinimumHeight(largura);

            holder.linhaEvento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Looked up again when the tile is tapped, using the bound position.
                        // Failures are logged, and no activity starts.
                        final Show listItem =  mDataSet.get(position);

                        Intent telaEvento = new Intent(mActivity, EventActivity.class);
                        telaEvento.putExtra("id", listItem.getId());
                        telaEvento.putExtra("nome", listItem.getNome());
                        telaEvento.putExtra("imagem", listItem.getImagem());
                        telaEvento.putExtra("local", listItem.getLocal());
                        telaEvento.putExtra("atracoes", listItem.getAtracoes());

                        mContext.startActivity(telaEvento);
                    } catch (Exception e) {
                        Log.e("erro", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }
}
