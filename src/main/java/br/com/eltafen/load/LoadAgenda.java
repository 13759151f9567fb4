/*
 * Fetches the agenda's date options from the server and fills the content container with them.
 * load() first puts LoadingFragment in the container, then posts a Volley request built from a
 * Conexao for module "agenda" and function "listarOpcoesData". The listeners run on the main
 * thread, re-decode the body, read its "opcoes" array and show AgendaFragment. A network error or
 * any parse failure shows ListaEventosVaziaFragment instead.
 */
package br.com.eltafen.load;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import br.com.eltafen.classes.Conexao;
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

public class LoadAgenda {
    FragmentManager fragmentManager;
    Activity activity;
    Context context;
    String module;
    String function;
    Integer contentFragment;
    Boolean exibirProximosEventos;
    HttpsURLConnection conn;
    URL url = null;
    ProgressDialog progressDialog;

    public LoadAgenda(Context context, FragmentManager fragmentManager, Activity activity, Integer contentFragment, Boolean exibirProximosEventos)
    {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
        this.exibirProximosEventos = exibirProximosEventos;
        this.progressDialog = new ProgressDialog(this.activity);
    }

    public void load()
    {
        // Plain commit() is used here, inside load(). The later swaps happen in callbacks that may
        // arrive after the activity saved its state, which is why they use
        // commitAllowingStateLoss.
        this.fragmentManager.beginTransaction().
                replace(this.contentFragment, new LoadingFragment()).commit();

        Conexao conn = new Conexao(this.activity, "agenda", "listarOpcoesData");

        // Each call builds its own queue, and both listeners stop it first so its worker threads
        // do not keep running after the one request is done.
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                String text = response;
                // Example: UTF-8 "é" is the bytes C3 A9; read as Latin-1 it arrives as "Ã©",
                // iso8859-1 encoding gives "%C3%A9", and UTF-8 decoding returns "é". If this
                // throws, text stays the raw response.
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
                    // A body that is not a JSON object, or has no "opcoes" array, throws here, so
                    // the catch shows the empty-list view.
                    JSONObject object = new JSONObject(text);
                    opcoes = object.getJSONArray("opcoes");

                    fragmentManager.beginTransaction().
                            replace(contentFragment, new AgendaFragment(activity, opcoes, fragmentManager)).commitAllowingStateLoss();
                }
                catch(Exception ex)
                {
                    Log.e("Erro", ex.getMessage());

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
                return conn.getParams();
            }

            @Override
            public Priority getPriority(){
                return Priority.IMMEDIATE;
            }
        };
        // The first try gets 30 s. Volley's defaults give one retry with multiplier 1, so the
        // retry waits 60 s before onErrorResponse runs.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
