/*
 * Lets the user type a comment, posts it to the server, then reloads the comment list. The button
 * listener reads and clears the text field, hides the keyboard and calls inserirComentario. That
 * method shows a LoadingFragment in the contentFragment container and sends a Volley POST built
 * from a Conexao, with the text as parameter "comm". On success it starts LoadSocialComentarios;
 * on a network error, or if starting the reload throws, ListaEventosVaziaFragment replaces the
 * loading screen.
 */
package br.com.eltafen.fragments.social;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.eltafen.R;
import br.com.eltafen.classes.Conexao;
import br.com.eltafen.controller.ListaActivity;
import br.com.eltafen.fragments.ListaEventosVaziaFragment;
import br.com.eltafen.fragments.LoadingFragment;
import br.com.eltafen.load.LoadSocialComentarios;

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

public class SocialFragment extends Fragment {

    View view;
    FragmentManager fragmentManager;
    Activity activity;
    Context context;
    Integer contentFragment;

    public SocialFragment() {
        // Required empty public constructor
    }

    /**
     * The context is kept apart from the activity because the Volley queue and the reload task are
     * built from it.
     */
    public SocialFragment(FragmentManager fragmentManager, Activity activity, Context context,Integer contentFragment) {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_social, container, false);

        final  Button button = view.findViewById(R.id.socialComentariosEnviarButtonId);
        final  EditText comentario = view.findViewById(R.id.socialComentariosComentarioId);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the field is cleared; an empty string is still sent,
                // since no check is made here.
                final String msg = comentario.getText().toString();
                comentario.setText("");
                ListaActivity.hideSoftKeyboard(activity);

                inserirComentario(msg);
            }
        });

        return view;
    }

    public void inserirComentario(final String comentario) {
        try {
            // Replacing first shows the loading screen while the request runs; a failed commit is
            // only logged, and the request is still sent.
            fragmentManager.beginTransaction().replace(contentFragment, new LoadingFragment()).commit();
        } catch (Exception e) {
            Log.e("Erro",e.getMessage());
        }

        // The URL and the parameter map both come from this Conexao. Parameters added to it before
        // the request is queued form the POST body through getParams below.
        final Conexao conn = new Conexao(activity, "social", "inserirComentario");
        conn.addParam("comm", comentario);

        // A new request queue is created for every comment sent, and stopped once it is answered.
        RequestQueue queue = Volley.newRequestQueue(context);
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stopping the per-call queue in both listeners ends its worker threads
                        // once the single request is answered.
                        queue.stop();
                        try {
                            URLDecoder.decode(URLEncoder.encode(response,"iso8859-1"),"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }
                        try {
                            // The new list loads into contentSocialComentariosId, a different
                            // container from contentFragment; the empty-list fragment appears only
                            // if starting that load throws.
                            new LoadSocialComentarios(context,fragmentManager,activity,R.id.contentSocialComentariosId,"").execute();
                        } catch (Exception e) {
                            Log.e("Erro", e.getMessage());
                            fragmentManager.beginTransaction().replace(contentFragment, new ListaEventosVaziaFragment()).commit();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                fragmentManager.beginTransaction().replace(contentFragment, new ListaEventosVaziaFragment()).commit();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        // Each attempt has a 30000 ms timeout, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the queue
        queue.add(stringRequest);
    }
}
