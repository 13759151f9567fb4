/*
 * Loads the event lists for a home screen on behalf of a host activity and its fragment manager.
 * load() shows a loading fragment, POSTs "listarMain" in the "shows" module, and reads two strings
 * and ten named arrays from the JSON reply. It passes them all to ListarEventosFragment. The
 * loading and list fragments go into R.id.containerId, while error messages go into the container
 * id given to the constructor. These land in the same place only when the caller passes that id.
 * Each load() builds its own Volley queue, which the callbacks stop.
 */
package br.com.eltafen.controller.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import br.com.eltafen.R;
import br.com.eltafen.classes.Conexao;
import br.com.eltafen.classes.Metodo;
import br.com.eltafen.fragments.LoadingFragment;
import br.com.eltafen.fragments.ShowMsgFragment;
import br.com.eltafen.fragments.main.ListarEventosFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialHomeController {

    FragmentManager fragmentManager;
    Activity activity;
    Context context;
    Integer contentFragment;
    Boolean exibirProximosEventos;
    Metodo metodo;
    ProgressDialog progressDialog;
    String module;
    String function;
    HttpsURLConnection conn;
    URL url = null;

    public SocialHomeController(Context context, FragmentManager fragmentManager, Activity activity, Integer containerId, Metodo metodo, Boolean exibirProximosEventos) {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = containerId;
        this.exibirProximosEventos = exibirProximosEventos;
        this.metodo = metodo;
        // The ProgressDialog is built from activity at construction, so the activity passed in
        // must already exist.
        this.progressDialog = new ProgressDialog(activity);
    }

    public void load()
    {
        // commit() here, unlike the callbacks' commitAllowingStateLoss, expects load() to be
        // called while the host's state has not yet been saved.
        fragmentManager.beginTransaction().replace(R.id.containerId, new LoadingFragment()).commit();

        Conexao conn = new Conexao(activity, "shows", "listarMain");

        // A new queue per call; both callbacks stop it once the single request has completed.
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                requestQueue.stop();
                // The arrays start as null and the strings as empty. They reach the fragment only
                // when every key was read.
                String urlBaseTemp = "";
                String imgFinalTemp = "";
                JSONArray vendidosTemp = null;
                JSONArray procuradosTemp = null;
                JSONArray hojeTemp = null;
                JSONArray amanhaTemp = null;
                JSONArray novosTemp = null;
                JSONArray estaSemanaTemp = null;
                JSONArray proxSemanaTemp = null;
                JSONArray esteMesTemp = null;
                JSONArray proxMesTemp = null;
                JSONArray outrosEventosTemp = null;

                try {
                    // getString and getJSONArray throw on the first missing or wrong-typed key, and
                    // the error message is shown instead of the list.
                    JSONObject jsonObject = new JSONObject(response);

                    urlBaseTemp = jsonObject.getString("url_base");
                    imgFinalTemp = jsonObject.getString("img_final");
                    vendidosTemp = jsonObject.getJSONArray("vendidos");
                    procuradosTemp = jsonObject.getJSONArray("procurados");
                    hojeTemp = jsonObject.getJSONArray("hoje");
                    amanhaTemp = jsonObject.getJSONArray("amanha");
                    novosTemp = jsonObject.getJSONArray("novos");
                    estaSemanaTemp = jsonObject.getJSONArray("esta_semana");
                    proxSemanaTemp = jsonObject.getJSONArray("prox_semana");
                    esteMesTemp = jsonObject.getJSONArray("este_mes");
                    proxMesTemp = jsonObject.getJSONArray("prox_mes");
                    outrosEventosTemp = jsonObject.getJSONArray("outros_eventos");
                } catch (JSONException e) {
                    fragmentManager.beginTransaction().replace(contentFragment, new ShowMsgFragment("erro ao carregar dados")).commitAllowingStateLoss();
                    // Returning here keeps the half-read, partly null arrays from reaching the
                    // fragment.
                    return;
                }

                try {
                    // The constructor takes novos after estaSemana and proxSemana, not in the
                    // order the keys were read above. Keep the arguments matched to the
                    // constructor's parameter order.
                    fragmentManager.beginTransaction().replace(R.id.containerId, new ListarEventosFragment(activity,fragmentManager,urlBaseTemp,imgFinalTemp,vendidosTemp,procuradosTemp,hojeTemp,amanhaTemp,estaSemanaTemp,proxSemanaTemp,novosTemp,esteMesTemp,proxMesTemp,outrosEventosTemp)).commitAllowingStateLoss();
                } catch (JSONException e) {
                    fragmentManager.beginTransaction().replace(contentFragment, new ShowMsgFragment("erro ao carregar dados")).commitAllowingStateLoss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                // Network failures get their own message, distinct from the parse-error text
                // above.
                fragmentManager.beginTransaction().replace(contentFragment, new ShowMsgFragment("erro ao conectar a internet")).commitAllowingStateLoss();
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

        // The timeout is 30 seconds with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }
}
