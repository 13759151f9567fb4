/*
 * Shows a loading screen, posts the "ingressos"/"listarIngressosUser" request built by Conexao
 * through Volley, repairs the reply's character encoding, and reads a JSON object with an
 * "ingresso" array and a "url_base" string to build the user's ticket list fragment. Bad JSON, a
 * missing key or any Volley error leads to the empty-list fragment instead. A fresh request queue
 * is made for each execute call and is stopped by whichever callback runs.
 */
package br.com.eltafen.load;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import br.com.eltafen.R;
import br.com.eltafen.classes.Conexao;
import br.com.eltafen.fragments.ListaEventosVaziaFragment;
import br.com.eltafen.fragments.LoadingFragment;
import br.com.eltafen.fragments.ingressos.ListarUserIngressos;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

public class LoadUserIngressos {
    FragmentManager fragmentManager;
    Activity activity;
    Context context;
    String module, function;
    Integer contentFragment;
    ProgressDialog progressDialog;
    Boolean exibirProximosEventos;

    URL url = null;
    HttpsURLConnection conn;

    /**
     * The exibirTodos argument is stored as exibirProximosEventos; no request is sent until
     * execute is called.
     */
    public LoadUserIngressos(Context context,FragmentManager fragmentManager, Activity activity, Integer contentFragment, Boolean exibirTodos){
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
        this.exibirProximosEventos = exibirTodos;
        progressDialog = new ProgressDialog(activity);
    }

    public void execute(){
        // The loading screen goes into contentFragment through commit, which throws if the
        // activity has already saved its state; the later swaps target R.id.containerId whatever
        // id was passed.
        fragmentManager.beginTransaction().replace(contentFragment, new LoadingFragment()).commit();

        Conexao dataConexao = new Conexao(activity, "ingressos", "listarIngressosUser");
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest sr = new StringRequest(Request.Method.POST,dataConexao.getUrlConexao(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        // re-reads the body, decoded as ISO-8859-1, as UTF-8
                        try {
                            // Example: "Ã©", the chars 0xC3 0xA9, encodes to "%C3%A9", which
                            // decodes as UTF-8 to "é". If either charset were unsupported, the
                            // body would stay unchanged.
                            response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException ignored) { }
                        try {
                            JSONObject responseJSON = new JSONObject(response);
                            // getJSONArray and getString throw JSONException when the key is
                            // absent or has the wrong type, and the catch below turns that into
                            // the empty-list fragment.
                            JSONArray ingresso = responseJSON.getJSONArray("ingresso");
                            String urlBase = responseJSON.getString("url_base");
                            fragmentManager.beginTransaction().replace(R.id.containerId, new ListarUserIngressos(activity, ingresso, urlBase)).commitAllowingStateLoss();
                        } catch (Exception error) {
                            Log.e("Erro", error.getMessage());
                            fragmentManager.beginTransaction().replace(R.id.containerId, new ListaEventosVaziaFragment()).commitAllowingStateLoss();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        // Any Volley failure, including the timeout set below, shows the same
                        // empty-list fragment as a bad reply.
                        fragmentManager.beginTransaction().replace(R.id.containerId,new ListaEventosVaziaFragment()).commitAllowingStateLoss();
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return dataConexao.getParams();
            }
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        // The first try times out at 30000 ms; with Volley's default single retry and multiplier
        // 1, the retry gets 60000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        queue.add(sr);
    }
}
