/*
 * Shows a loading screen, posts the "socialHome"/"listarMain" request with "lat" and "lon" fixed
 * at "0", and splits the JSON reply into a base URL, a final image value and five arrays (novos,
 * outros, porperto, online, comentarios) that feed the social home fragment. Parsing finishes
 * before the fragment is built, so a fragment is only created from a fully read reply. Failures
 * show a message fragment in contentFragment, while the loading and home fragments go to
 * R.id.containerId. Each load call uses its own Volley queue, which is stopped in whichever
 * callback runs.
 */
package br.com.eltafen.load.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import br.com.eltafen.R;
import br.com.eltafen.classes.Conexao;
import br.com.eltafen.classes.Metodo;
import br.com.eltafen.fragments.LoadingFragment;
import br.com.eltafen.fragments.ShowMsgFragment;
import br.com.eltafen.fragments.social.SocialHomeFragment;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadSocialHome {
    Metodo metodo;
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
     * Stores the arguments, including metodo and exibirProximosEventos, and builds a
     * ProgressDialog; nothing is fetched until load is called.
     */
    public LoadSocialHome(Context context, FragmentManager fragmentManager, Activity activity, Integer contentFragment, Metodo metodo, Boolean exibirProximosEventos){
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
        this.exibirProximosEventos = exibirProximosEventos;
        this.metodo = metodo;
        progressDialog = new ProgressDialog(activity);
    }

    public void load(){
        // Plain commit throws IllegalStateException if the activity has already saved its state,
        // unlike the commitAllowingStateLoss used in the callbacks.
        fragmentManager.beginTransaction().replace(R.id.containerId, new LoadingFragment()).commit();

        Conexao dataConexao = new Conexao(activity, "socialHome", "listarMain");
        // Both coordinates are sent as the string "0" on every call, whatever the device location.
        dataConexao.addParam("lat", "0");
        dataConexao.addParam("lon", "0");

        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest sr = new StringRequest(Request.Method.POST,dataConexao.getUrlConexao(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Ends the queue built for this single request.
                        queue.stop();
                        JSONArray novos = null;
                        JSONArray outros = null;
                        JSONArray porPerto = null;
                        JSONArray online = null;
                        JSONArray comentarios = null;
                        // These initial values exist only so the variables are definitely
                        // assigned. On success every one is overwritten, and on failure the catch
                        // returns before any is used.
                        String urlBase = "";
                        String imgFinal = "";

                        // on a parse error the message is shown and nothing is passed on
                        try {
                            // Keys are read in this order; the first missing one ends parsing.
                            JSONObject jsonObject = new JSONObject(response);
                            urlBase = jsonObject.getString("url_base");
                            imgFinal = jsonObject.getString("img_final");
                            novos = jsonObject.getJSONArray("novos");
                            outros = jsonObject.getJSONArray("outros");
                            porPerto = jsonObject.getJSONArray("porperto");
                            online = jsonObject.getJSONArray("online");
                            comentarios = jsonObject.getJSONArray("comentarios");
                        } catch (JSONException e) {
                            fragmentManager.beginTransaction().replace(contentFragment, new ShowMsgFragment("erro ao carregar dados")).commitAllowingStateLoss();
                            return;
                        }
                        try {

                            // The catch below compiles only because constructing
                            // SocialHomeFragment can throw the checked JSONException; on such a
                            // failure the same error message replaces contentFragment.
                            fragmentManager.beginTransaction().replace(R.id.containerId, new SocialHomeFragment(activity, fragmentManager, urlBase, imgFinal, novos, outros, porPerto, online, comentarios)).commitAllowingStateLoss();
                        } catch (JSONException e) {
                            fragmentManager.beginTransaction().replace(contentFragment, new ShowMsgFragment("erro ao carregar dados")).commitAllowingStateLoss();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        // Every Volley error, including an HTTP error status or a timeout, shows
                        // the internet-connection message.
                        fragmentManager.beginTransaction().replace(contentFragment, new ShowMsgFragment("erro ao conectar a internet")).commitAllowingStateLoss();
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

        // 30000 ms first timeout, one default retry and multiplier 1, so the retry waits 60000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        queue.add(sr);
    }
}
