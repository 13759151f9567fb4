/*
 * Loads one event's details and shows them in EventFragment. load() shows LoadingFragment, then
 * posts module "show", function "getShow", with the event id as "eid" and a deep-link URL as
 * "url". On the main thread the body is re-decoded and passed to EventFragment unparsed, as a
 * string. Failures are reported through Metodo dialogs rather than through a fallback fragment.
 */
package br.com.eltafen.load;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import br.com.eltafen.classes.Conexao;
import br.com.eltafen.classes.Metodo;
import br.com.eltafen.fragments.EventFragment;
import br.com.eltafen.fragments.LoadingFragment;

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

public class LoadEvent {
    Activity activity;
    Context context;
    String module;
    String function;
    String eventId;
    Integer contentFragment;
    FragmentManager fragmentManager;
    String urlDeepLink;
    Metodo metodo;
    HttpsURLConnection conn;
    URL url = null;

    public LoadEvent(Context context, Activity activity, Integer contentFragment, String eventId, String urlDeepLink, FragmentManager fragmentManager, Metodo metodo)
    {
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
        this.fragmentManager = fragmentManager;
        this.eventId = eventId;
        this.urlDeepLink = urlDeepLink;
        this.metodo = metodo;
    }

    public void load()
    {

        this.fragmentManager.beginTransaction().
                replace(this.contentFragment, new LoadingFragment()).commit();

        Conexao conn = new Conexao(this.activity, "show", "getShow");
        conn.addParam("eid", eventId);
        // Both pairs are set before the request is built, so getParams returns them together.
        conn.addParam("url", urlDeepLink);

        RequestQueue requestQueue = Volley.newRequestQueue(context);

        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // requestQueue is effectively final and captured by both listeners. Stopping it
                // here ends the threads of the queue made for this call.
                requestQueue.stop();
                String text = response;

                try
                {
                    // reinterpret the ISO-8859-1 decoded response as UTF-8
                    text = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                }

                // The body is not parsed here. Only an exception from building EventFragment or
                // from the commit lands in this catch, which shows Metodo's standard error dialog.
                try
                {
                    fragmentManager.beginTransaction().
                            replace(contentFragment, new EventFragment(activity, eventId, text, fragmentManager, context)).commitAllowingStateLoss();
                }
                catch(Exception ex)
                {
                    Log.e("Erro", ex.getMessage());

                    metodo.showDialogErrorStandard(activity);
                }
            }
        },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike the agenda loaders, no fragment is committed on a network error:
                    // LoadingFragment stays in the container and an alert titled "Erro" is shown.
                    requestQueue.stop();
                    metodo.showAlert(activity, "Erro", "Erro ao carregar dados");
                }
            })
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
        // The first attempt gets 30 s and the default retry gets 60 s, so the alert can take up to
        // about 90 s to appear.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
