/*
 * Lists Show items as event rows with a name, attractions, venue, date and a picture fetched by
 * Picasso. Each row is inflated from listar_agenda_evento, and its ViewHolder looks up the child
 * views once. Tapping a row opens EventActivity, started from the stored context, with the show's
 * id, name, image, venue and attractions as intent extras. The constructor stores the caller's
 * list itself, and the fragment manager and container id are kept alongside it.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.R;
import br.com.eltafen.classes.Show;
import br.com.eltafen.controller.EventActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AgendaEventosAdapter extends RecyclerView.Adapter<AgendaEventosAdapter.ViewHolder> {

    private static final String TAG = "RecyclerViewAdapter";

    private ArrayList<Show> mDataSet;
    private Context mContext;
    private Activity mActivity;

    private Integer contentFragment;
    private FragmentManager fragmentManager;

    public AgendaEventosAdapter(Context context, Activity activity, FragmentManager fragmentManager, Integer contentFragment, ArrayList<Show> mDataSet) {
        this.mDataSet = mDataSet;
        this.mContext = context;
        this.mActivity = activity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgImagem;
        TextView txtNome, txtAtracoes, txtLocal, txtData;
        ConstraintLayout linhaEvento;
        int widthFinal = 0;

        /**
         * findViewById returns null for an id that is absent from the layout. Such a mismatch
         * therefore shows up later as a logged failure in onBindViewHolder rather than here.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            try {
                imgImagem = itemView.findViewById(R.id.imgImagem);
                txtNome = itemView.findViewById(R.id.txtAgendaEventoTituloId);
                txtAtracoes = itemView.findViewById(R.id.txtAtracoes);
                txtLocal = itemView.findViewById(R.id.txtLocal);
                txtData = itemView.findViewById(R.id.txtData);
                linhaEvento = itemView.findViewById(R.id.linhaAgendaEventoId);
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listar_agenda_evento, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final AgendaEventosAdapter.ViewHolder holder, final int position) {
        // The text fields are set before the image, so if the image call throws, the labels are
        // already filled. Any exception is only logged, and the rest of the row keeps what it
        // showed before.
        try {
            final Show listItem =  mDataSet.get(position);
            holder.txtNome.setText(listItem.getNome());
            holder.txtAtracoes.setText(listItem.getAtracoes());
            holder.txtLocal.setText(listItem.getLocal());
            holder.txtData.setText(listItem.getData());

            // Picasso loads the picture from the show's image value asynchronously and sets it on
            // the ImageView when it is ready. Binding therefore returns before the picture
            // appears.
            Picasso.get().load(listItem.getImagem()).into(holder.imgImagem);
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }

        try {
            holder.linhaEvento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reads the item at tap time using the bound position, so the extras
                        // reflect the list as it is then. The date is not among the extras passed.
                        final Show listItem =  mDataSet.get(position);
                        Intent telaEvento = new Intent(mActivity, EventActivity.class);
                        telaEvento.putExtra("id", listItem.getId());
                        telaEvento.putExtra("nome", listItem.getNome());
                        telaEvento.putExtra("imagem", listItem.getImagem());
                        telaEvento.putExtra("local", listItem.getLocal());
                        telaEvento.putExtra("atracoes", listItem.getAtracoes());

                        // Errors while building or starting the intent are caught and logged, so a
                        // failed tap has no visible effect.
                        mContext.startActivity(telaEvento);
                    } catch (Exception e) {
                        Log.e("erro", e.getMessage());
                    }
                }
            });
        } catch ( Exception e ) {
            Log.e("error", e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }
}
