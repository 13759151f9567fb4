/*
 * Loads the events listed under one agenda option and shows them in the given container. load()
 * puts LoadingFragment in place and posts module "agenda", function "listarEventosAgenda", with
 * the option passed as value in parameter "opt". On the main-thread reply it reads a "show" array
 * and a "url_base" string and passes both, with the container id, to AgendaEventosFragment. A
 * Volley error or a body missing either key shows ListaEventosVaziaFragment.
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
import br.com.eltafen.fragments.agenda.AgendaEventosFragment;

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

public class LoadAgendaEventos {
    FragmentManager fragmentManager;
    Activity activity;
    Context context;
    String module;
    String function;
    Integer contentFragment;
    Boolean exibirProximosEventos;
    String value;
    HttpsURLConnection conn;
    URL url = null;
    ProgressDialog progressDialog;

    /**
     * The argument order differs from LoadAgenda: activity comes before fragmentManager here.
     */
    public LoadAgendaEventos(Context context, Activity activity, FragmentManager fragmentManager, Integer contentFragment, String value)
    {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
        this.value = value;
        this.progressDialog = new ProgressDialog(this.activity);
    }

    public void load()
    {
        this.fragmentManager.beginTransaction().
                replace(this.contentFragment, new LoadingFragment()).commit();

        Conexao conn = new Conexao(this.activity, "agenda", "listarEventosAgenda");
        // Added before the request is built, so getParams below returns it with the other pairs.
        conn.addParam("opt", value);

        RequestQueue requestQueue = Volley.newRequestQueue(context);

        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue made for this call has served its only request, so it is stopped
                // before the reply is handled.
                requestQueue.stop();
                String text = response;
                // Percent-encoding with iso8859-1 maps each character to one byte, and UTF-8
                // decoding rebuilds multi-byte characters from those bytes. A space, encoded as
                // "+", decodes back to a space.
                try
                {
                    // reinterpret the ISO-8859-1 decoded response as UTF-8
                    text = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                }

                JSONArray show;
                try
                {
                    JSONObject object = new JSONObject(text);

                    show = object.getJSONArray("show");

                    // getString throws when "url_base" is missing, so a reply with events but no
                    // base URL still ends in the empty-list view.
                    String url_base = object.getString("url_base");

                    fragmentManager.beginTransaction().
                            replace(contentFragment, new AgendaEventosFragment(activity, show, fragmentManager, contentFragment, url_base)).commitAllowingStateLoss();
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
        // Each attempt gets 30 s before Volley's default retry; after that, onErrorResponse shows
        // the empty-list view.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
