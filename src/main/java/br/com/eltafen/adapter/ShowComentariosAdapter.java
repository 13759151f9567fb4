/*
 * Builds comment objects from a JSON array and shows each as a row of name, text, date and photo
 * in a RecyclerView. The constructor parses the array once through preencherDataSet, which swaps
 * in a new list only when every item parses. onCreateViewHolder inflates the comment cell, the
 * inner ViewHolder looks up its views once, and onBindViewHolder copies one comment into them.
 * Photos load through Picasso, with a placeholder drawable for comments without one.
 */
package br.com.eltafen.adapter;

import android.app.Activity;
import android.content.Context;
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
import br.com.eltafen.classes.Comentario;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowComentariosAdapter  extends RecyclerView.Adapter<ShowComentariosAdapter.ViewHolder> {

    private static final String TAG = "RecyclerViewAdapter";
    ArrayList<Comentario> dataSet = new ArrayList<>();
    int position = 0;

    private Context mContext;
    private Activity mActivity;
    private FragmentManager fragmentManager;
    private Integer contentFragment;


    public ShowComentariosAdapter(Context context, Activity activity, FragmentManager fragmentManager, Integer contentFragment, JSONArray dataSet, String urlImg){
        mContext = context;
        mActivity = activity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
        preencherDataSet(dataSet, urlImg);
    }

    /**
     * Expects items with the string keys id, nm, tx, dt and ft. The photo URL is the base urlImg
     * followed by ft when both are non-empty, ft alone when the base is empty, and empty when ft
     * is empty; for example, base b and ft "a.jpg" give b + "a.jpg". Items go into a fresh list
     * that replaces dataSet only after the loop ends, so a missing key or a null argument leaves
     * the previous list in place. The adapter is not notified here, so a later caller must do
     * that.
     */
    public void preencherDataSet(JSONArray responseDados, String urlImg ){
        try {
            ArrayList<Comentario> dadosNovos = new ArrayList<>();

            for(int i=0; i < responseDados.length(); i++){
                JSONObject item = responseDados.getJSONObject(i);
                String urlFoto = "";

                if(!urlImg.isEmpty() && !item.getString("ft").isEmpty()) {
                    urlFoto = urlImg+item.getString("ft");
                }else if (!item.getString("ft").isEmpty()){
                    urlFoto = item.getString("ft");
                }

                Comentario comentario = new Comentario(item.getString("id"));
                comentario.setFoto(urlFoto);
                comentario.setNome(item.getString("nm"));
                comentario.setTexto(item.getString("tx"));
                comentario.setData(item.getString("dt"));
                dadosNovos.add(comentario);
            }
            dataSet = dadosNovos;


        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.show_comentario_celula, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // position indexes dataSet directly, so the list must not change without a matching notify
        // call.
        Comentario item = dataSet.get(position);
        viewHolder.titulo.setText(item.getNome());
        viewHolder.descricao.setText(item.getTexto());
        viewHolder.horario.setText(item.getData());
        // An empty URL means the comment has no photo: the placeholder replaces a reused row's photo.
        if(!item.getFoto().isEmpty() && item.getFoto() != "" ) {
            Picasso.get().load(item.getFoto()).into(viewHolder.foto);
        }else{
            Picasso.get().cancelRequest(viewHolder.foto);
            viewHolder.foto.setImageResource(R.drawable.img_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout linha;
        ImageView foto;
        TextView titulo;
        TextView descricao;
        TextView horario;

        /**
         * Views are looked up once per holder so binding doesn't search the layout again; an ID
         * missing from the layout leaves its field null.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                linha = itemView.findViewById(R.id.showComentarioCelula);
                foto = itemView.findViewById(R.id.showComentarioFoto);
                titulo = itemView.findViewById(R.id.showComentarioTitulo);
                descricao = itemView.findViewById(R.id.showComentarioDescricao);
                horario = itemView.findViewById(R.id.showComentarioHorario);
            }catch (Exception e){
                Log.e("error", e.getMessage());
            }
        }
    }



}
