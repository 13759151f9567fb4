/*
 * Shows Show items as picture rows inflated from a layout id the caller supplies, and opens
 * SocialPerfilController for a tapped item. The constructor keeps the caller's list object itself,
 * so changes the caller makes to it appear here once the adapter is notified. Binding loads the
 * item's image with Picasso, sizes the row, and sets a click listener that copies the selected
 * Show's fields into the Intent extras.
 */
package br.com.eltafen.adapter.social;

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

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.R;
import br.com.eltafen.classes.Show;
import br.com.eltafen.controller.social.SocialPerfilController;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListarSocialAdapter extends RecyclerView.Adapter<ListarSocialAdapter.ViewHolder>{

    private static final String TAG = "RecyclerViewAdapter";

    private ArrayList<Show> mDataSet;
    private Context mContext;
    private Activity mActivity;
    private FragmentManager fragmentManager;
    private Integer contentFragment;
    /**
     * Layout resource inflated for every row. It must hold a view with id imgImagem and a
     * LinearLayout with id parent_layout, since the holder assigns the latter to a LinearLayout
     * field.
     */
    private Integer xmlEvento;

    public ListarSocialAdapter(
            Context _mContext,
            Activity _mActivity,
            FragmentManager _fragmentManager,
            Integer _contentFragment,
            Integer _xmlEvento,
            ArrayList<Show> _mDataSet){
        mDataSet = _mDataSet;
        mContext = _mContext;
        mActivity = _mActivity;
        fragmentManager = _fragmentManager;
        contentFragment = _contentFragment;
        xmlEvento = _xmlEvento;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(xmlEvento, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try{
            Show evento = mDataSet.get(position);

            Picasso.get()
                    .load(evento.getImagem())
                    .into(holder.imgImagem);

            // Setting the minimum height to the row's width makes the row square. Before the row
            // has been laid out, getWidth returns 0, so a first bind sets a minimum height of 0.
            Integer altura = holder.linhaEvento.getWidth();
            holder.linhaEvento.setMinimumHeight(altura);

            //Quando clicado abre o perfil social do item
            holder.linhaEvento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{
                        // position is the final bind parameter, so a tap reads whatever item sits
                        // at that index when the tap happens.
                        Show selecionado = mDataSet.get(position);

                        Intent it = new Intent(mActivity, SocialPerfilController.class);
                        it.putExtra("id", selecionado.getId());
                        it.putExtra("nome", selecionado.getNome());
                        it.putExtra("imagem", selecionado.getImagem());
                        it.putExtra("local", selecionado.getLocal());
                        // The instagram extra is filled from getAtracoes.
                        it.putExtra("instagram", selecionado.getAtracoes());
                        it.putExtra("like", selecionado.getLike());
                        mContext.startActivity(it);
                    }catch (Exception e){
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

    /**
     * Only imgImagem and linhaEvento are looked up; the text view fields stay null and binding
     * does not touch them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtNome;

        ImageView imgImagem;
        TextView txtLocal;
        TextView txtAtracoes;
        TextView txtData;
        TextView txtDataMes;
        TextView txtDataDia;
        TextView txtDataDiaSemana;
        LinearLayout linhaEvento;


        public ViewHolder(View itemView) {
            super(itemView);
            try {

                imgImagem = itemView.findViewById(R.id.imgImagem);
                linhaEvento = itemView.findViewById(R.id.parent_layout);

            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
        }
    }
}
