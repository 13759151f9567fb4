/*
 * Sends one "socialAcoes" request whose action is the given function name, with the profile id as
 * "pid", and reports the parsed JSON reply or an error message to an optional listener instead of
 * swapping fragments. A JSON parse failure and a Volley error both call onError and then show an
 * alert dialog on the activity, so the alert appears even when no listener is set. Each load call
 * builds its own request queue, which is stopped in the callback that runs.
 */
package br.com.eltafen.load.social;

import android.app.Activity;
import android.content.Context;

import br.com.eltafen.classes.Conexao;
import br.com.eltafen.classes.Metodo;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadSocialLike {
    private final Context context;
    private final Activity activity;
    private final String perfilId;
    private final String function;
    private final Metodo metodo;
    /**
     * May be null; every use is guarded.
     */
    private final OnLikeListener listener;

    public LoadSocialLike(Context context, Activity activity, String perfilId, String function, Metodo metodo, OnLikeListener listener) {
        this.context = context;
        this.activity = activity;
        this.perfilId = perfilId;
        this.function = function;
        this.metodo = metodo;
        this.listener = listener;
    }

    public void load() {
        Conexao dataConexao = new Conexao(activity, "socialAcoes", function);
        dataConexao.addParam("pid", perfilId);

        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest sr = new StringRequest(
                Request.Method.POST,
                dataConexao.getUrlConexao(),
                response -> {
                    // Stopping here frees the queue made just for this request.
                    queue.stop();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (listener != null) {
                            // The whole reply object is passed on; the listener is left to
                            // interpret its content.
                            listener.onSuccess(jsonObject);
                        }
                    } catch (JSONException e) {
                        // The listener hears of the failure before the alert is shown.
                        if (listener != null) listener.onError("Erro ao carregar dados.");
                        Metodo.showAlert(activity, "Erro", "Erro ao carregar dados.");
                    }
                },
                error -> {
                    queue.stop();
                    if (listener != null) listener.onError("Erro ao conectar à internet.");
                    Metodo.showAlert(activity, "Erro", "Erro ao conectar à internet.");
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return dataConexao.getParams();
            }
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        queue.add(sr);
    }

    /**
     * Callback for the outcome of load: onSuccess gets the parsed reply, and onError gets the
     * user-facing message that is also shown in the alert.
     */
    public interface OnLikeListener {
        void onSuccess(JSONObject response);
        void onError(String message);
    }
}
