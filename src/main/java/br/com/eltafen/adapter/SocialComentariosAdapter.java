/*
 * Shows a paged feed of social comments in a RecyclerView and talks to the server through Volley
 * to fetch more pages and delete comments. preencherDataSet re-decodes a response string and
 * appends its comments to mDataSet, which binding, counting, paging and deletion all read.
 * onBindViewHolder fills a row, wires its tap to open SocialComentariosShowActivity, and calls
 * obterProximaListaComentarios when it reaches the fourth item from the end. That method posts the
 * next page number kept in the position field, then appends the reply and notifies the adapter;
 * deleteElement removes a comment locally when its permission flag allows it and sends the
 * deletion through excluirComentario.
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
import br.com.eltafen.classes.Comentario;
import br.com.eltafen.classes.Conexao;
import br.com.eltafen.controller.SocialComentariosShowActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialComentariosAdapter extends RecyclerView.Adapter<SocialComentariosAdapter.ViewHolder> {

    private static final String TAG = "RecyclerViewAdapter";
    private ArrayList<Comentario> mDataSet = new ArrayList< >();
    int position = 0;

    private Context mContext;
    private Activity mActivity;
    private FragmentManager fragmentManager;
    private Integer contentFragment;
    private RecyclerView recyclerView;


    public SocialComentariosAdapter(Context context, Activity activity, FragmentManager fragmentManager, Integer contentFragment, String dataSet, RecyclerView recyclerView){
        mContext = context;
        mActivity = activity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
        this.recyclerView = recyclerView;
        preencherDataSet(dataSet);
    }

    /**
     * Appends to mDataSet, so each page adds to the ones before it, and comments parsed before a
     * failing item stay. The response must hold a "comentarios" array and the strings
     * url_base_foto and url_base_flyer, or nothing is added.
     */
    public void preencherDataSet( String responseDados){
        // Reinterpreta a resposta lida como ISO-8859-1 em UTF-8
        try {
            // ISO-8859-1 percent-encoding followed by UTF-8 decoding rebuilds multi-byte
            // characters, so Ã© becomes é; an unsupported charset leaves the string unchanged.
            responseDados = URLDecoder.decode(URLEncoder.encode(responseDados,"iso8859-1"),"UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jObject = new JSONObject(responseDados);
            JSONArray responseArray = jObject.getJSONArray("comentarios");
            String urlImgPerfil = jObject.getString("url_base_foto");
            String urlImgEvento = jObject.getString("url_base_flyer");

            ArrayList<Comentario> dadosNovos = new ArrayList<>();
            for(int i=0; i < responseArray.length(); i++){
                JSONObject item = responseArray.getJSONObject(i);
                String urlFoto = "";
                String urlEvento = "";
                // The profile photo (ft) and the event image (ig) follow the same rule: base plus
                // name when both are non-empty, the name alone when the base is empty, otherwise
                // an empty string that the binder treats as no image.
                if(!urlImgPerfil.isEmpty() && !item.getString("ft").isEmpty()) {
                    urlFoto = urlImgPerfil+item.getString("ft");
                }else if (!item.getString("ft").isEmpty()){
                    urlFoto = item.getString("ft");
                }


                if(!urlImgEvento.isEmpty() && !item.getString("ig").isEmpty()) {
                    urlEvento = urlImgEvento+item.getString("ig");
                }else if (!item.getString("ig").isEmpty()){
                    urlEvento = item.getString("ig");
                }


                // Every item needs the keys id, nm, tx, sb, ei, dt, ex and si besides ft and ig; a
                // missing one stops the loop through the catch below.
                Comentario comentario = new Comentario(item.getString("id"));
                comentario.setNome(item.getString("nm"));
                comentario.setTexto(item.getString("tx"));
                comentario.setFoto(urlFoto);
                comentario.setSobre(item.getString("sb"));
                comentario.setShowId(item.getString("ei"));
                comentario.setData(item.getString("dt"));
                comentario.setEventoImg(urlEvento);
                comentario.setPermissaoExcluir(item.getString("ex"));
                comentario.setSimples(item.getString("si"));
                mDataSet.add(comentario);

            }

        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.social_comentario_celula, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        try {
            Comentario item = mDataSet.get(position);
            viewHolder.titulo.setText(item.getNome());
            // Both texts are cleared first because rows are recycled; a comment with an empty sb
            // keeps them blank, otherwise the label reads "sobre" and the event view shows the sb
            // text.
            viewHolder.sobre.setText("");
            viewHolder.evento.setText("");

            if(!item.getSobre().isEmpty() && item.getSobre() != "") {
                viewHolder.sobre.setText("sobre");
                viewHolder.evento.setText(item.getSobre());
            }

            viewHolder.descricao.setText(item.getTexto());
            viewHolder.horario.setText(item.getData());

            if(!item.getFoto().isEmpty() && item.getFoto() != "") {
                Picasso.get().load(item.getFoto()).into(viewHolder.foto);
            }else{
                Picasso.get().cancelRequest(viewHolder.foto);
                viewHolder.foto.setImageResource(R.drawable.img_placeholder);
            }

            // INVISIBLE keeps the space the image takes in the layout; a recycled row's earlier
            // image stays set but hidden.
            if(!item.getEventoImg().isEmpty() && item.getEventoImg() != "") {
                viewHolder.imagem.setVisibility(View.VISIBLE);
                Picasso.get().load(item.getEventoImg()).into(viewHolder.imagem);
            }else{
                viewHolder.imagem.setVisibility(View.INVISIBLE);
            }

            // A new listener replaces the previous one on each bind; it reads the comment at the
            // position this row was bound to and passes its show id and sb text as the "id" and
            // "nome" extras.
            viewHolder.linha.setOnClickListener(new  View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    try {

                        Comentario item = mDataSet.get(position);

                        Intent socialComentariosShowActivity = new Intent(mActivity, SocialComentariosShowActivity.class);
                        socialComentariosShowActivity.putExtra("id", item.getShowId());
                        socialComentariosShowActivity.putExtra("nome", item.getSobre());
                        mContext.startActivity(socialComentariosShowActivity);
                    } catch (Exception e) {
                        Log.e("erro", e.getMessage());
                    }
                }
            });


            // Carrega a próxima página ao se aproximar do fim da lista
            if(String.valueOf((mDataSet.size() - 4)).equals(String.valueOf(position))){
                obterProximaListaComentarios();
            }


        }catch (Exception e){
            Log.e("error", e.getMessage());
        }
    }

    /**
     * The comment leaves mDataSet only when its ex value is "t", and it leaves before the server
     * replies, whatever the reply; the caller must notify the adapter of the removal.
     */
    public void deleteElement(int position) {
        Comentario comentario = mDataSet.get(position);

        if(comentario.getPermissaoExcluir().equals("t")) {
            mDataSet.remove(position);
            excluirComentario(comentario.getId());
        }
    }

    /**
     * Gives the same answer deleteElement uses to decide, so a caller can check before removing.
     */
    public boolean verificaPermissaoExcluir(int position) {
        Comentario comentario = mDataSet.get(position);

        if(comentario.getPermissaoExcluir().equals("t")) {
            return true;
        }
        return  false;
    }


    @Override
    public int getItemCount() {
        return mDataSet.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout linha;
        ImageView foto;
        TextView titulo;
        TextView sobre;
        TextView evento;
        TextView descricao;
        TextView horario;
        ImageView imagem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                // linha uses the celulaIngresso ID, the same one the ticket adapter looks up, so
                // the comment cell must carry that ID for the tap listener to attach.
                linha = itemView.findViewById(R.id.celulaIngresso);
                foto = itemView.findViewById(R.id.showComentarioFoto);
                titulo = itemView.findViewById(R.id.showComentarioTitulo);
                sobre = itemView.findViewById(R.id.socialBaladaSobreId);
                evento = itemView.findViewById(R.id.socialBaladaEventoId);
                descricao = itemView.findViewById(R.id.showComentarioDescricao);
                horario = itemView.findViewById(R.id.showComentarioHorario);
                imagem = itemView.findViewById(R.id.socialBaladaImagemId);
            }catch (Exception e){
                Log.e("error", e.getMessage());
            }
        }
    }

    /**
     * Posts the comment id as cid to the social excluirComentario action built by Conexao; the
     * reply is ignored, and the per-call queue is stopped on success or error. The 30000 ms
     * timeout uses Volley's default retry count and backoff.
     */
    public void excluirComentario(final String cid){
        final Conexao conn = new Conexao(mActivity, "social", "excluirComentario");

        conn.addParam("cid", cid);

        final RequestQueue queue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                    }
                }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }


            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        queue.add(stringRequest);
    }


    /**
     * The counter moves before the request and back on a failure, so a failed page is asked for
     * again: calls send pos 1, 2, 3 and so on.
     */
    public void obterProximaListaComentarios(){
        String pos = Integer.toString(++position);
        final Conexao conn = new Conexao(mActivity, "social", "listarComentarios");

        conn.addParam("pos", pos);

        final RequestQueue queue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try{
                            // A reply that fails to parse is logged inside preencherDataSet, not
                            // here, so the counter stays advanced and the next call asks for the
                            // following page.
                            preencherDataSet(response);
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        position--;
                    }
                }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }


            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        queue.add(stringRequest);
    }

}
