/*
 * Loads the main event lists through Volley and shows them in one ListarEventosFragment. load()
 * first puts a LoadingFragment in R.id.containerId, then sends a POST built from a Conexao for
 * "shows"/"listarMain" on a request queue created for this call. The response listener reads the
 * image base URL, the image suffix and ten event arrays from the JSON body and hands them all to
 * ListarEventosFragment. Parse, fragment-build and connection failures each show a ShowMsgFragment
 * with a message in the container whose id was passed to the constructor. The listeners are the
 * only callers of queue.stop(), so each call to load() has its own queue and stops it itself.
 */
package br.com.eltafen.load;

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

/**
 * Unlike the AsyncTask loaders, nothing runs until load() is called; each call sends a new
 * request.
 */
public class LoadMainEvents {

    Activity activity;
    Context context;
    FragmentManager fragmentManager;
    Integer contentFragment;
    ProgressDialog progressDialog;

    Metodo metodo;
    Boolean exibirProximosEventos;
    String module, function;
    URL url = null;
    HttpsURLConnection conn;

    public LoadMainEvents(Context context, FragmentManager fragmentManager, Activity activity, Integer contentFragment, Metodo metodo, Boolean exibirProximosEventos)
    {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
        this.exibirProximosEventos = exibirProximosEventos;
        this.metodo = metodo;

        progressDialog = new ProgressDialog(this.activity);
    }

    /**
     * Must be called on the main thread, since the loading fragment is committed right away with
     * commit, which throws if the activity state is already saved.
     */
    public void load()
    {
        fragmentManager.beginTransaction()
                .replace(R.id.containerId, new LoadingFragment())
                .commit();

        // Final so the anonymous getParams override can read it; it supplies both the URL and the
        // POST parameters.
        final Conexao conn = new Conexao(activity, "shows", "listarMain");

        // A new queue is built on every call to load; both listeners stop it.
        RequestQueue queue    = Volley.newRequestQueue(this.context);
        // Volley delivers both listeners on the main thread by default, so they can commit
        // fragment transactions directly.
        StringRequest request = new StringRequest(Request.Method.POST
                , conn.getUrlConexao()
                , new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // Stopped first so the queue's threads end whether parsing below succeeds
                        // or fails.
                        queue.stop();
                        // Keys are read in order. The first missing key stops parsing: the
                        // message is shown and no list is built.
                        String urlBase = "";
                        // These start as empty strings and nulls, but the early return in the
                        // catch keeps any of them from reaching the fragment unset.
                        String imgFinal = "";
                        JSONArray vendidos = null;
                        JSONArray procurados = null;
                        JSONArray hoje = null;
                        JSONArray amanha = null;
                        JSONArray novos = null;
                        JSONArray estaSemana = null;
                        JSONArray proxSemana = null;
                        JSONArray esteMes = null;
                        JSONArray proxMes = null;
                        JSONArray outrosEventos = null;

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            urlBase = jsonObject.getString("url_base");
                            imgFinal = jsonObject.getString("img_final");
                            vendidos = jsonObject.getJSONArray("vendidos");
                            procurados = jsonObject.getJSONArray("procurados");
                            hoje = jsonObject.getJSONArray("hoje");
                            amanha = jsonObject.getJSONArray("amanha");
                            novos   = jsonObject.getJSONArray("novos");
                            estaSemana = jsonObject.getJSONArray("esta_semana");
                            proxSemana = jsonObject.getJSONArray("prox_semana");
                            esteMes = jsonObject.getJSONArray("este_mes");
                            proxMes = jsonObject.getJSONArray("prox_mes");
                            outrosEventos = jsonObject.getJSONArray("outros_eventos");

                        } catch (JSONException e) {
                            // Goes to contentFragment, not R.id.containerId where the spinner was
                            // placed, so this relies on the caller passing the container it wants
                            // the message in.
                            fragmentManager.beginTransaction().replace(contentFragment, new ShowMsgFragment("erro ao carregar dados")).commitAllowingStateLoss();
                            return;
                        }

                        // A second try because building ListarEventosFragment can itself raise a
                        // JSONException, which gets the same message as a parse failure.
                        try {

                            // commitAllowingStateLoss lets this run even if the activity saved its
                            // state while the request was in flight; the swap may then be lost on
                            // restore.
                            fragmentManager.beginTransaction()
                                    .replace(R.id.containerId
                                            , new ListarEventosFragment(activity
                                                    , fragmentManager
                                                    , urlBase
                                                    , imgFinal
                                                    , vendidos
                                                    , procurados
                                                    , hoje
                                                    , amanha
                                                    , estaSemana
                                                    , proxSemana
                                                    , novos
                                                    , esteMes
                                                    , proxMes
                                                    , outrosEventos
                                            )
                                    )
                                    .commitAllowingStateLoss();
                        } catch (JSONException e) {
                            fragmentManager.beginTransaction().replace(contentFragment, new ShowMsgFragment("erro ao carregar dados")).commitAllowingStateLoss();
                        }
                    }
                }
                , new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        queue.stop();
                        // Timeouts, lost connections and error HTTP statuses all arrive here and
                        // get the same connection message.
                        fragmentManager.beginTransaction().replace(contentFragment, new ShowMsgFragment("erro ao conectar a internet")).commitAllowingStateLoss();
                    }
                }
        )
        {
            // Volley calls this when it builds the POST body, so the parameters come from Conexao
            // at send time.
            @Override
            protected Map<String,String> getParams() throws AuthFailureError
            {
                return conn.getParams();
            }

            @Override
            public Priority getPriority()
            {
                // Volley dispatches higher-priority requests first from a queue, so this one goes
                // ahead of any lower-priority request added to the same queue.
                return Priority.IMMEDIATE;
            }
        };

        // 30000 ms is the socket timeout for the first attempt; Volley's default retry count and
        // backoff multiplier set how many more tries follow and how each timeout grows.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Nothing is sent until the request is added; the listeners above run later, after load()
        // has returned.
        queue.add(request);
    }
}
