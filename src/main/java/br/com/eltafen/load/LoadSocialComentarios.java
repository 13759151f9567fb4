/*
 * Shows a loading screen in the given container, posts the "social"/"listarComentarios" request
 * built by Conexao through Volley, and then replaces the container with the comments fragment or
 * with an empty-list fragment when the reply or an error arrives. Each execute call makes its own
 * request queue, and the callbacks stop it after the single request finishes, so nothing is shared
 * between calls.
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
import br.com.eltafen.fragments.social.SocialComentariosFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class LoadSocialComentarios {
    FragmentManager fragmentManager;
    Activity activity;
    Context context;
    String value, module, function;
    Integer contentFragment;
    ProgressDialog progressDialog;

    URL url = null;
    HttpsURLConnection conn;

    /**
     * Only stores the arguments and builds a ProgressDialog; nothing is sent until execute is
     * called.
     */
    public LoadSocialComentarios(Context context, FragmentManager fragmentManager, Activity activity, Integer contentFragment, String value){
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
        this.value = value;
        progressDialog = new ProgressDialog(activity);
    }

    public void execute(){
        // Unlike the callbacks' commitAllowingStateLoss, commit throws IllegalStateException if
        // execute runs after the activity has saved its state.
        fragmentManager.beginTransaction().replace(contentFragment, new LoadingFragment()).commit();

        Conexao dataConexao = new Conexao(activity, "social", "listarComentarios");
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest sr = new StringRequest(Request.Method.POST,dataConexao.getUrlConexao(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Ends the queue built for this single request.
                        queue.stop();
                        try {
                            // The raw body goes to the fragment unparsed; any exception while
                            // building or committing it falls back to the empty-list fragment.
                            fragmentManager.beginTransaction().replace(contentFragment, new SocialComentariosFragment(activity, response, fragmentManager, contentFragment)).commitAllowingStateLoss();
                        } catch (Exception e) {
                            Log.e("Erro", e.getMessage());
                            fragmentManager.beginTransaction().replace(contentFragment, new ListaEventosVaziaFragment()).commitAllowingStateLoss();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        // Any Volley failure, timeout included, ends on the same empty-list
                        // fragment as a bad reply.
                        fragmentManager.beginTransaction().replace(contentFragment, new ListaEventosVaziaFragment()).commitAllowingStateLoss();
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this to build the form-encoded POST body.
                return dataConexao.getParams();
            }
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        // The first try times out at 30000 ms; Volley's default single retry with multiplier 1
        // then gets 30000 + 30000 × 1 = 60000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        queue.add(sr);
    }
}
