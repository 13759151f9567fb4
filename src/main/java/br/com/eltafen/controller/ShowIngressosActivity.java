/*
 * Lists the tickets of one event and offers a button to buy them. The event id, name and url
 * arrive as Intent extras and are kept in fields. They are used for the ticket request and passed
 * unchanged to the ComprarActivity that the button launches. listarIngressos shows a loading
 * fragment and POSTs the event id through a one-off Volley queue. It then swaps the same container
 * for a ticket list, a no-tickets message or an error message.
 */
package br.com.eltafen.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.eltafen.R;
import br.com.eltafen.classes.Conexao;
import br.com.eltafen.classes.Metodo;
import br.com.eltafen.fragments.LoadingFragment;
import br.com.eltafen.fragments.ShowIngressosFragment;
import br.com.eltafen.fragments.ShowMsgFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowIngressosActivity extends AppCompatActivity {
    /**
     * Event data from the launching Intent; each is null if its extra was absent.
     */
    String eventId, eventName, eventUrl;
    Context context;
    Activity activity;
    FragmentManager fragmentManager;
    /**
     * Id of the container that every fragment of this screen is placed in.
     */
    Integer contentFragment;
    Metodo metodo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ingressos);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        activity = this;
        // The base context backs only the Volley queue; the activity itself is passed to Conexao
        // and the fragments.
        context = getBaseContext();
        fragmentManager = getSupportFragmentManager();
        contentFragment = R.id.showIngressosContent;

        Intent intent = getIntent();
        eventId = intent.getStringExtra("id");
        eventName = intent.getStringExtra("nome");
        eventUrl = intent.getStringExtra("url");
        // Worked example: nome "Show X" gives the title "Ingressos Show X"; a missing extra gives
        // "Ingressos null".
        actionBar.setTitle("Ingressos " + eventName);

        // Runs before the buy button is wired, so the request is already queued while the rest of
        // onCreate finishes.
        listarIngressos();

        try {
            Button btnComprar = (Button) findViewById(R.id.showIngressosBtnComprar);
            btnComprar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(activity, ComprarActivity.class);
                        i.putExtra("id", eventId);
                        i.putExtra("nome", eventName);
                        i.putExtra("url", eventUrl);
                        startActivity(i);
                    } catch (Exception e) {
                        Log.e("Erro", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }
    }

    public void listarIngressos() {
        // Plain commit works here when called from onCreate, before state is saved. The callbacks
        // below use commitAllowingStateLoss because they can arrive after the activity has saved
        // its state, where commit would throw.
        fragmentManager.beginTransaction().replace(contentFragment, new LoadingFragment()).commit();
        final Conexao conn = new Conexao(activity, "show", "getIngressosShow");
        conn.addParam("eid", eventId);

        // A fresh queue is made for each call; whichever callback runs stops it after its single
        // request, ending its dispatcher threads.
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest postRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray jArray = obj.getJSONArray("ingressos");
                            // An empty "ingressos" array shows a message. A missing key or invalid
                            // JSON throws into the catch, which shows the error message instead.
                            if (jArray.length() == 0) {
                                fragmentManager.beginTransaction().replace(contentFragment, new ShowMsgFragment("Nenhum ingresso foi encontrado para este evento")).commitAllowingStateLoss();
                            } else {
                                // The fragment receives the whole response string, not just the
                                // array, together with the manager, container and event data.
                                Fragment fragment = new ShowIngressosFragment(activity, response, fragmentManager, contentFragment, eventId, eventName, eventUrl);
                                fragmentManager.beginTransaction().replace(contentFragment, fragment).commitAllowingStateLoss();
                            }
                        } catch (Exception e) {
                            Log.e("Erro", e.getMessage());
                            fragmentManager.beginTransaction().replace(contentFragment, new ShowMsgFragment("Erro ao obter os dados. Por favor, tente novamente")).commitAllowingStateLoss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        fragmentManager.beginTransaction().replace(contentFragment, new ShowMsgFragment("Erro ao obter os dados. Por favor, tente novamente")).commitAllowingStateLoss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads these as the POST form body; they include the eid added above.
                return conn.getParams();
            }

            @Override
            public com.android.volley.Request.Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        // The first attempt gets 30000 ms. With Volley's default of one retry and a multiplier of
        // 1, the retry gets 30000 + 30000 × 1 = 60000 ms before the error listener runs.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the up arrow finishes the screen, yet every item returns true, so menu selections
        // are consumed here.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }
}
