/*
 * Fetches the participant list for one event off the main thread and shows it in the
 * R.id.conteudoListaId container. AsyncTask sets the order: onPreExecute puts a LoadingFragment in
 * place on the UI thread, doInBackground sends the event id through ConexaoHttps and returns the
 * response body, and onPostExecute parses it into a ListaNomesFragment. A failed request returns
 * an empty string, which ends in the same ListaEventosVaziaFragment fallback as a bad or
 * incomplete JSON body.
 */
package br.com.eltafen.load;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import br.com.eltafen.R;
import br.com.eltafen.classes.ConexaoHttps;
import br.com.eltafen.fragments.ListaEventosVaziaFragment;
import br.com.eltafen.fragments.ListaNomesFragment;
import br.com.eltafen.fragments.LoadingFragment;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadListaNomes extends AsyncTask<String, String, String> {

    Activity activity;
    Context context;
    FragmentManager fragmentManager;
    Integer contentFragment;
    ProgressDialog progressDialog;
    String module, function, eventId;
    URL url = null;
    /**
     * Held as a field, not a local, so the finally block in doInBackground can reach it; it stays
     * null if getConn throws before assigning it.
     */
    HttpsURLConnection conn;

    public LoadListaNomes(Context context, FragmentManager fragmentManager, Activity activity, Integer contentFragment, String eventId)
    {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
        this.eventId = eventId;

        progressDialog = new ProgressDialog(this.activity);
    }

    @Override
    protected void onPreExecute() {
        // Uses commit, not commitAllowingStateLoss, so this throws IllegalStateException if the
        // activity state has already been saved when the task starts.
        fragmentManager
                .beginTransaction()
                .replace(R.id.conteudoListaId, new LoadingFragment())
                .commit();
    }

    @Override
    protected String doInBackground(String... params) {

        try {

            ConexaoHttps conexaoHttps   = new ConexaoHttps();
            conn                        = conexaoHttps.getConn(this.context, "show", "listaNomes");
            // The event id is added before getEncodedQuery is read from the builder on the next
            // line, so it can be part of the body that is sent.
            conexaoHttps.addParam("eid", eventId);

            String query                = conexaoHttps.getBuilder().build().getEncodedQuery();
            OutputStream os             = conn.getOutputStream();
            BufferedWriter writer       = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            conexaoHttps.conectar(conn, query, os, writer);

            // Any exception thrown up to here skips this return, is logged, and the method falls
            // through to the empty string below.
            return conexaoHttps.getResult(conn);

        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        } finally {
            // Runs on both paths, after the return value has been computed, so the body is fully
            // read before the connection is closed.
            if (conn != null) conn.disconnect();
        }

        return "";
    }

    @Override
    protected void onPostExecute(String result)
    {
        try {

            // An empty result or a body with no "participante" array throws JSONException, which
            // sends control to the catch below.
            JSONObject jsonObject     = new JSONObject(result);
            JSONArray participantes   = jsonObject.getJSONArray("participante");

            // commitAllowingStateLoss lets the swap go through even if the activity has saved its
            // state since the task started, where commit would throw; the change can then be lost
            // when the state is restored.
            fragmentManager.beginTransaction()
                    .replace(
                            R.id.conteudoListaId
                            , new ListaNomesFragment(
                                    activity
                                    , fragmentManager
                                    , participantes
                                    , eventId
                            )
                    )
                    .commitAllowingStateLoss();

        } catch (Exception e) {
            Log.e("Erro", e.getMessage());

            // Replaces the loading fragment so a failure never leaves the spinner on screen.
            fragmentManager.beginTransaction().replace(R.id.conteudoListaId, new ListaEventosVaziaFragment()).commitAllowingStateLoss();
        }

    }
}
