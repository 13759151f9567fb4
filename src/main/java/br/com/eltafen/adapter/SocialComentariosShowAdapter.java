/*
 * Shows the comments of one event in a RecyclerView and keeps the list in step with the server.
 * The constructor and each page response pass through preencherDataSet, which parses the JSON text
 * into Comentario objects and swaps them into dataSet. Binding reads that list, and a tap on a row
 * opens EventActivity. obterProximaListaComentarios and deleteElement post to the server through a
 * Conexao, which carries the module, function and user session parameters, on a Volley queue made
 * for that one request.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.R;
import br.com.eltafen.classes.Comentario;
import br.com.eltafen.classes.Conexao;
import br.com.eltafen.controller.EventActivity;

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

public class SocialComentariosShowAdapter extends RecyclerView.Adapter<SocialComentariosShowAdapter.ViewHolder>{
    private static final String TAG = "RecyclerViewAdapter";

    /**
     * Replaced as a whole by preencherDataSet and never appended to, so it holds only the latest
     * page parsed.
     */
    ArrayList<Comentario> dataSet = new ArrayList<Comentario>();
    private Context mContext;
    private Activity mActivity;
    private FragmentManager fragmentManager;
    private Integer contentFragment;

    /**
     * Sent as eid with each page request; Conexao.addParam leaves it out when it is null or empty.
     */
    String eventId;

    //Variavel de controle da pagingação
    int position = 0;

    public SocialComentariosShowAdapter(Context context,
                                        Activity activity,
                                        FragmentManager _fragmentManager,
                                        Integer _contentFragment,
                                        String _ret, String _eid
    ){
        mContext = context;
        mActivity = activity;
        fragmentManager = _fragmentManager;
        contentFragment = _contentFragment;
        eventId = _eid;
        // The first page arrives with the adapter, so the list is filled before the RecyclerView
        // first asks for its size.
        preencherDataSet(_ret);
    }

    public void preencherDataSet(String ret){
        //Reinterpreta como UTF-8 o texto recebido em iso8859-1
        try {
            // Example: the two characters Ã and © encode under iso8859-1 to %C3%A9, which decode
            // as UTF-8 to é. If a charset is unsupported, ret is parsed as received.
            String s = URLEncoder.encode(ret, "iso8859-1");
            ret = URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
        }

        try{
            JSONObject obj = new JSONObject(ret);
            // comentarios and url_base_foto must exist, and url_base_flyer is read only so that
            // its absence throws. Each comment needs id, nm, tx, ft, ei, dt, ex and si, and any
            // missing key ends the parse at the catch.
            JSONArray comentarios = obj.getJSONArray("comentarios");
            String urlImagem = obj.getString("url_base_foto");
            obj.getString("url_base_flyer");
            ArrayList<Comentario> _dados = new ArrayList<>();
            for (int i = 0; i < comentarios.length(); i++) {
                JSONObject e = comentarios.getJSONObject(i);

                // With a base and an ft value, the photo is base plus ft, e.g. base/ and a.jpg
                // give base/a.jpg. With no base, ft is used as is. An empty ft leaves the photo
                // empty, which binding shows as the placeholder.
                String imagem = "";
                if(!urlImagem.isEmpty() && !e.getString("ft").isEmpty()){
                    imagem = urlImagem+e.getString("ft");
                }else if(!e.getString("ft").isEmpty()){
                    imagem = e.getString("ft");
                }

                Comentario comentario = new Comentario(e.getString("id"));
                comentario.setNome(e.getString("nm"));
                comentario.setTexto(e.getString("tx"));
                comentario.setFoto(imagem);
                comentario.setShowId(e.getString("ei"));
                comentario.setData(e.getString("dt"));
                comentario.setPermissaoExcluir(e.getString("ex"));
                comentario.setSimples(e.getString("si"));

                _dados.add(comentario);
            }
            // Assigned only after the whole loop succeeds, so a failure never leaves a partial
            // list; the adapter itself is not notified here.
            dataSet = _dados;
        }catch (Exception e){
            Log.e("Erro", e.getMessage());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.social_comentario_show_celula, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * The position parameter hides the paging counter of the same name, and the click listener
     * below captures this parameter, not the counter.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            Comentario comentario = dataSet.get(position);

            holder.titulo.setText(comentario.getNome());
            holder.descricao.setText(comentario.getTexto());
            holder.horario.setText(comentario.getData());

            if(!comentario.getFoto().isEmpty()){
                Picasso.get()
                        .load(comentario.getFoto())
                        .into(holder.foto);
            }else{
                // Cancelling the pending load from an earlier bind of this recycled holder keeps
                // that load from landing on top of the placeholder.
                Picasso.get().cancelRequest(holder.foto);
                holder.foto.setImageResource(R.drawable.img_placeholder);
            }

            holder.linha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Comentario selecionado = dataSet.get(position);

                        String local =  selecionado.getSobre();
                        if(local != "") local = selecionado.getSobre();

                        // The event screen opens only for a show id that is neither empty nor the
                        // text null; taps on other rows do nothing.
                        if(!selecionado.getShowId().isEmpty() && !"null".equals(selecionado.getShowId())){
                            Intent it = new Intent(mActivity, EventActivity.class);
                            it.putExtra("id", selecionado.getShowId());
                            it.putExtra("nome", local);
                            mContext.startActivity(it);
                        }

                    }catch (Exception e){
                        Log.e("erro", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }

    /**
     * Acts only when the ex flag is t. The row leaves dataSet before the request is sent, and the
     * adapter is not notified here, so the caller must report the removal to the RecyclerView.
     */
    public void deleteElement(int position){
        Comentario comentario = dataSet.get(position);
        if(comentario.getPermissaoExcluir().equals("t")){
            dataSet.remove(position);
            excluirComentario(comentario.getId());
        }
    }

    /**
     * Same t check as deleteElement, so a caller can ask first; any other flag value gives false.
     */
    public boolean verificaPermissaoExcluir(int position){
        Comentario comentario = dataSet.get(position);
        if(comentario.getPermissaoExcluir().equals("t")) return true;
        return false;
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Row views are looked up once per holder so that binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titulo;
        TextView descricao;
        TextView horario;
        ImageView foto;
        ConstraintLayout linha;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                linha = itemView.findViewById(R.id.celulaComentarioShowId);
                foto = itemView.findViewById(R.id.socialComentarioShowFotoId);
                titulo = itemView.findViewById(R.id.socialComentarioShowTituloId);
                descricao = itemView.findViewById(R.id.showComentarioDescricao);
                horario = itemView.findViewById(R.id.showComentarioHorario);
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
        }
    }

    /**
     * Sends the delete request and does not wait for it. A new queue is created on each call, and
     * the success and failure callbacks only stop it.
     */
    public void excluirComentario(String commentId){

        // Made with the activity, so its constructor adds the module, function and user session
        // parameters before cid is added.
        Conexao conexao = new Conexao(mActivity, "social", "excluirComentario");
        conexao.addParam("cid", commentId);

        RequestQueue queue = Volley.newRequestQueue(mContext);
        StringRequest postRequest = new StringRequest(Request.Method.POST, conexao.getUrlConexao(),
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        //Sucesso na requisição
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        // error
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conexao.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        // Each attempt waits up to 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy( new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
        queue.add(postRequest);
    }

    /**
     * The next page replaces dataSet through preencherDataSet and every row is redrawn, so pages
     * are shown one at a time rather than accumulated.
     */
    public void obterProximaListaComentarios(){
        // The counter advances here and goes back if this request fails.
        String pos = Integer.toString(++position);

        Conexao conexao = new Conexao(mActivity, "social", "listarComentarios");
        conexao.addParam("pos", pos);
        conexao.addParam("eid", eventId);

        conexao.addParam("detalhes", "true");

        RequestQueue queue = Volley.newRequestQueue(mContext);
        StringRequest postRequest = new StringRequest(Request.Method.POST, conexao.getUrlConexao(),
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try{

                            // If the response cannot be parsed, preencherDataSet logs it and keeps
                            // the old list, while the counter stays advanced.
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
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conexao.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        // Same timeout and retry settings as the delete request.
        postRequest.setRetryPolicy( new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
        queue.add(postRequest);
    }

}
