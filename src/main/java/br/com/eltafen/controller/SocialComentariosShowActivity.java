/*
 * Shows the comments of one event and lets the user post a new one. The event id and name come
 * from the launching intent. Both network methods first put a loading fragment into the content
 * container, then POST through a Conexao built for the "social" module. On completion they replace
 * that fragment with a list, a message, or an empty-list fragment. Posting a comment reloads the
 * whole list afterwards, so both methods depend on fragmentManager, contentFragment, activity and
 * context, which onCreate sets first. Each request creates its own Volley queue and stops it in
 * whichever callback runs.
 */
package br.com.eltafen.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import br.com.eltafen.R;
import br.com.eltafen.classes.Conexao;
import br.com.eltafen.classes.Metodo;
import br.com.eltafen.fragments.ListaEventosVaziaFragment;
import br.com.eltafen.fragments.LoadingFragment;
import br.com.eltafen.fragments.ShowMsgFragment;
import br.com.eltafen.fragments.social.SocialComentariosShowFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialComentariosShowActivity extends AppCompatActivity
{
    /**
     * These fields are shared between onCreate and the Volley callbacks, which run later on the
     * main thread.
     */
    FragmentManager fragmentManager;
    Metodo metodo;
    Context context;
    View view;
    Activity activity;
    String eventId;
    String eventName;
    Integer contentFragment;
    String urlDeepLink;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            // Both request methods use fragmentManager for every fragment swap, so it must be set
            // before the list is loaded below.
            fragmentManager = getSupportFragmentManager();
            activity = SocialComentariosShowActivity.this;
            context = getBaseContext();

        }catch (Exception e){}

        try {
            Intent intent = getIntent();
            String id = intent.getStringExtra("id");
            String nome = intent.getStringExtra("nome");

            // Both fields start empty, so later requests send "" as the event id rather than null
            // when no usable id arrives.
            eventId = "";
            eventName = "";

            // A missing "id" extra makes id.isEmpty() throw, and the catch below swallows it,
            // leaving both fields empty. Only an id that is non-empty and not the text "null" is
            // kept, together with its name.
            if(!id.isEmpty() && id != "" && id != null && !id.equals("null"))
            {
                eventId = id;
                eventName = nome;
            }
        }catch (Exception e){}


        try {
        setContentView(R.layout.activity_social_comentarios_show);

        // Every fragment replacement in this activity targets this container, so it has to be
        // assigned before loadSocialComentariosShow runs.
        contentFragment = R.id.contentSocialComentariosShowId;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // The title is built from eventName, so with no valid id it reads just "Comentários ".
        actionBar.setTitle("Comentários "+ eventName);

            metodo = new Metodo(getBaseContext());

        }catch (Exception e){Log.e("Erro: ",e.getMessage());}

        try {
            context = getBaseContext();

            // The first load runs only after the layout, contentFragment and metodo are in place.
            // If it throws, the error is only logged and the screen stays as the layout left it.
            loadSocialComentariosShow(eventId);

        }catch (Exception e){Log.e("Erro: ",e.getMessage());}

        final EditText comentario = (EditText) findViewById(R.id.socialComentariosShowComentarioId);
        Button enviarButtonId = (Button) findViewById(R.id.socialComentariosShowEnviarButtonId);
        enviarButtonId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is copied before the field is cleared, so the posted comment is what
                // the user typed even though the box is emptied at once.
                String msgTemp = comentario.getText().toString();
                comentario.setText("");
                ListaActivity.hideSoftKeyboard(activity);
                inserirComentario(msgTemp);

            }
        });
    }

    /**
     * Shows the loading fragment and POSTs the comment text as "comm" with the current eventId as
     * "eid". On success it reloads the list, which shows loading again. On a parse or network
     * failure it shows the empty-list fragment instead.
     */
    public void inserirComentario(final String comentario){
        try {
            fragmentManager.beginTransaction().replace(contentFragment, new LoadingFragment()).commit();
        }catch (Exception e){}

        String module = "social";
        String function = "inserirComentario";

        Conexao conn = new Conexao(activity,module,function);
        conn.addParam("comm",comentario);
        conn.addParam("eid",eventId);

        // A new queue per call; each callback stops it after the single request completes.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST
                ,conn.getUrlConexao()
                , new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                requestQueue.stop();

                try {
                    URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");

                }catch (UnsupportedEncodingException e){}

                try {

                  // The reply body is not parsed. Success is followed by a fresh load of the same
                  // event, so the new comment appears through the normal list path.
                  loadSocialComentariosShow(eventId);

                }catch (Exception e){
                    Log.e("Erro",e.getMessage());
                    // commitAllowingStateLoss lets the swap happen even if the callback arrives
                    // after the activity saved its state.
                    fragmentManager.beginTransaction().replace(contentFragment, new ListaEventosVaziaFragment()).commitAllowingStateLoss();
                }
        }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                fragmentManager.beginTransaction().replace(contentFragment, new ListaEventosVaziaFragment()).commitAllowingStateLoss();
            }
        }){

            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                // The POST body is the Conexao parameter map filled above ("comm" and "eid").
                return conn.getParams();
            }
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        // 30-second timeout with no retry, so a slow post is not sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if(id == android.R.id.home)
        {
            finish();
        }
        return true;
    }

    /**
     * Shows the loading fragment and POSTs a list request for eventoId. It picks one of three
     * outcomes: an empty "comentarios" array gives a no-comments message, a non-empty one gives
     * SocialComentariosShowFragment, and a parse failure or network error gives a retry message.
     */
    public void loadSocialComentariosShow(final String eventoId)
    {
        fragmentManager.beginTransaction().replace(contentFragment, new LoadingFragment()).commitAllowingStateLoss();

        String module = "social";
        String function = "listarComentarios";

        Conexao conn = new Conexao(activity, module, function);
        // Fixed values sent with every list request: "pos" is always "0" and "detalhes" is always
        // "true".
        conn.addParam("pos","0");
        conn.addParam("eid",eventoId);
        conn.addParam("detalhes","true");

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST
                ,conn.getUrlConexao()
                , new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                requestQueue.stop();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray comentariosTemp = jsonObject.getJSONArray("comentarios");

                    // A missing "comentarios" key or a non-JSON reply throws here and falls into
                    // the error message below.
                    if(comentariosTemp.length() == 0)
                    {
                        fragmentManager.beginTransaction().replace(contentFragment, new ShowMsgFragment("Nenhum comentário foi encontrado para este evento")).commitAllowingStateLoss();
                    }
                    else
                    {
                        // The fragment receives the raw response string, not the parsed array, and
                        // the field eventId rather than the eventoId argument.
                        fragmentManager.beginTransaction().replace(contentFragment, new SocialComentariosShowFragment(activity,response,fragmentManager,contentFragment,eventId)).commitAllowingStateLoss();
                    }


                }catch (Exception e){
                    Log.e("Erro",e.getMessage());
                    fragmentManager.beginTransaction().replace(contentFragment, new ShowMsgFragment("Erro ao obter os dados. Por favor, tente novamente")).commitAllowingStateLoss();
                }
            }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                fragmentManager.beginTransaction().replace(contentFragment, new ShowMsgFragment("Erro ao obter os dados. Por favor, tente novamente")).commitAllowingStateLoss();
            }
        }){

            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                return conn.getParams();
            }
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        // Unlike the comment post, reading the list uses Volley's default retry count with the
        // same 30-second timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }
}
