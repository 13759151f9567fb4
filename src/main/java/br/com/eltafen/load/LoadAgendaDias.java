/*
 * Requests the agenda's date options, with the same module "agenda" and function
 * "listarOpcoesData" that LoadAgenda uses, and shows them in the container given as
 * contentFragment. load() places LoadingFragment and sends a POST through a queue created for this
 * call. The main-thread listener turns the body into JSON and hands its "opcoes" array to
 * AgendaFragment. Errors from Volley and errors from parsing both leave ListaEventosVaziaFragment
 * in the container.
 */
package br.com.eltafen.load;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import br.com.eltafen.classes.Conexao;
import br.com.eltafen.classes.Metodo;
import br.com.eltafen.fragments.ListaEventosVaziaFragment;
import br.com.eltafen.fragments.LoadingFragment;
import br.com.eltafen.fragments.agenda.AgendaFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAgendaDias {
    FragmentManager fragmentManager;
    Activity activity;
    Context context;
    String module;
    String function;
    Integer contentFragment;
    Boolean exibirProximosEventos;
    Metodo metodo;
    HttpsURLConnection conn;
    URL url = null;
    ProgressDialog progressDialog;

    public LoadAgendaDias(Context context, FragmentManager fragmentManager, Activity activity, Integer contentFragment, Metodo metodo, Boolean exibirProximosEventos)
    {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
        this.exibirProximosEventos = exibirProximosEventos;
        this.metodo = metodo;
        this.progressDialog = new ProgressDialog(this.activity);
    }

    public void load()
    {
        // The placeholder is committed before the request is queued, so it stays visible for the
        // whole wait, which may include a retry.
        this.fragmentManager.beginTransaction().
                replace(this.contentFragment, new LoadingFragment()).commit();

        Conexao conn = new Conexao(this.activity, "agenda", "listarOpcoesData");

        // A fresh request queue is built on each call; both listeners stop it.
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue was made for this request alone and has nothing else to deliver, so
                // both listeners stop it as their first step.
                requestQueue.stop();
                String text = response;
                // "ç" (bytes C3 A7) arrives as "Ã§", becomes "%C3%A7" and decodes back to "ç".
                // Characters that Latin-1 cannot hold turn into '?' during the encode step.
                try
                {
                    // reinterpret the ISO-8859-1 decoded response as UTF-8
                    text = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                }

                JSONArray opcoes;
                try
                {
                    // Any JSONException from this constructor or from a missing "opcoes" key is
                    // caught below. That catch logs nothing, so such a failure shows only as the
                    // empty-list view.
                    JSONObject object = new JSONObject(text);
                    opcoes = object.getJSONArray("opcoes");

                    fragmentManager.beginTransaction().
                            replace(contentFragment, new AgendaFragment(activity, opcoes, fragmentManager)).commitAllowingStateLoss();

                    object.getJSONArray("opcoes");

                }
                catch(Exception ex)
                {
                    fragmentManager.beginTransaction().
                            replace(contentFragment, new ListaEventosVaziaFragment()).commitAllowingStateLoss();
                }
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                fragmentManager.beginTransaction().
                        replace(contentFragment, new ListaEventosVaziaFragment()).commitAllowingStateLoss();
            }
        } )
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these pairs into the POST body. This is the local Conexao
                // captured from load(), which hides the HttpsURLConnection field of the same name.
                return conn.getParams();
            }

            @Override
            public Priority getPriority(){
                return Priority.IMMEDIATE;
            }
        };
        // The first attempt times out after 30000 ms, and then Volley makes its default single
        // retry.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
