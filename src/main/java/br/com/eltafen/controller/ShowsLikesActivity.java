/*
 * Shows the user's favourite events in one container. onCreate sets up the action bar and calls
 * getListaFavoritos. That method places a loading fragment and POSTs the Conexao parameters
 * through a one-off Volley queue. It then replaces the loading fragment with either a list built
 * from the reply or an empty-list fragment.
 */
package br.com.eltafen.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import br.com.eltafen.R;
import br.com.eltafen.classes.Conexao;
import br.com.eltafen.fragments.ListaEventosVaziaFragment;
import br.com.eltafen.fragments.LoadingFragment;
import br.com.eltafen.fragments.favoritos.ListarEventosLikesFragment;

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

public class ShowsLikesActivity extends AppCompatActivity {
    Activity activity;
    Context context;
    FragmentManager fragmentManager;
    /**
     * Id of the container that every fragment on this screen replaces.
     */
    Integer contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shows_likes);

        /**
         * Configurando a ActionBar
         */
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Meus Favoritos");

        activity = this;
        context = getBaseContext();
        fragmentManager = getSupportFragmentManager();
        contentFragment = R.id.showsLikesContainerId;

        getListaFavoritos();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Função para obter uma lista de shows favoritos
     */
    public void getListaFavoritos() {
        // Plain commit suits the call from onCreate; the callbacks use commitAllowingStateLoss
        // because they may run after state is saved.
        fragmentManager.beginTransaction().replace(contentFragment, new LoadingFragment()).commit();
        // No parameter is added here, so the body holds only what Conexao itself supplies.
        final Conexao conn = new Conexao(activity, "shows", "listarShowsLike");
        RequestQueue queue = Volley.newRequestQueue(context);

        StringRequest postRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stopping the one-off queue after its single reply ends its dispatcher
                        // threads; the error listener does the same.
                        queue.stop();
                        try {
                            // Re-reads the text as UTF-8: each char becomes its ISO-8859-1 byte,
                            // percent-encoded, and the result is decoded as UTF-8. Worked example:
                            // "é" arriving as the two chars "Ã©" becomes %C3%A9, which decodes to
                            // "é".
                            response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch(UnsupportedEncodingException e) {
                            // mantém a resposta original
                        }

                        try {
                            JSONObject obj = new JSONObject(response);
                            // Both "show" and "url_base" must be present; if either is missing,
                            // this throws and the empty-list fragment is shown. A present but
                            // empty "show" array still goes to the list fragment.
                            JSONArray jsonArray = obj.getJSONArray("show");
                            String url_base = obj.getString("url_base");

                            fragmentManager.beginTransaction().replace(contentFragment, new ListarEventosLikesFragment(activity, jsonArray, url_base)).commitAllowingStateLoss();

                        } catch (Exception e) {
                            Log.e("Erro", e.getMessage());
                            fragmentManager.beginTransaction().replace(contentFragment, new ListaEventosVaziaFragment()).commitAllowingStateLoss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        // A network or HTTP error shows the same empty-list fragment as a parse
                        // failure.
                        fragmentManager.beginTransaction().replace(contentFragment, new ListaEventosVaziaFragment()).commitAllowingStateLoss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public com.android.volley.Request.Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        // Same policy as the ticket list: 30000 ms, then one retry at 60000 ms under Volley's
        // default retry count and multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }
}
