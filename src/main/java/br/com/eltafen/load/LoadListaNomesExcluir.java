/*
 * Removes one name from an event's list on the server in the background, then redraws the list
 * from the reply. onPreExecute shows a LoadingFragment in R.id.conteudoListaId, doInBackground
 * posts the event id and the id of the name to remove through ConexaoHttps and returns the body,
 * and onPostExecute rebuilds a ListaNomesFragment from that body. The reply is read as the
 * complete "participante" array for the event, not as a single status, so the screen shows the
 * list exactly as the server returns it. Any network or parse failure shows
 * ListaEventosVaziaFragment in the same container.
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

public class LoadListaNomesExcluir extends AsyncTask<String, String, String> {

    Activity activity;
    Context context;
    FragmentManager fragmentManager;
    Integer contentFragment;
    ProgressDialog progressDialog;
    String module, function, eventId, nomeExcluirId;
    URL url = null;
    /**
     * A field so the finally block can disconnect it; it is still null if getConn fails, which the
     * null check there covers.
     */
    HttpsURLConnection conn;

    public LoadListaNomesExcluir(Context context, FragmentManager fragmentManager, Activity activity, Integer contentFragment, String eventId, String nomeExcluirId)
    {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
        this.eventId = eventId;
        this.nomeExcluirId = nomeExcluirId;

        progressDialog = new ProgressDialog(this.activity);
    }

    @Override
    protected void onPreExecute() {
        // commit throws if the activity state is already saved when the task is executed.
        fragmentManager
                .beginTransaction()
                .replace(R.id.conteudoListaId, new LoadingFragment())
                .commit();
    }

    @Override
    protected String doInBackground(String... params) {

        try {

            ConexaoHttps conexaoHttps   = new ConexaoHttps();
            conn                        = conexaoHttps.getConn(this.context, "show", "listaExcluirNome");
            conexaoHttps.addParam("eid", eventId);
            // Both parameters are added before the encoded query is taken from the builder; eid
            // selects the event and slid the name to remove.
            conexaoHttps.addParam("slid", nomeExcluirId);

            String query                = conexaoHttps.getBuilder().build().getEncodedQuery();
            OutputStream os             = conn.getOutputStream();
            BufferedWriter writer       = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            conexaoHttps.conectar(conn, query, os, writer);

            // On any exception the error is logged and the method returns an empty string instead.
            return conexaoHttps.getResult(conn);

        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        } finally {
            // Closes the connection on both paths, after getResult has produced the string.
            if (conn != null) conn.disconnect();
        }

        return "";
    }

    @Override
    protected void onPostExecute(String result)
    {
        try {

            // An empty string from a failed request, or a reply with no "participante" array,
            // throws JSONException and takes the catch path.
            JSONObject jsonObject     = new JSONObject(result);
            JSONArray participantes   = jsonObject.getJSONArray("participante");

            // The fragment is rebuilt from the returned array, so a removed name disappears only
            // if the server leaves it out of the reply.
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

            // Same fallback as the plain list load; it also replaces the loading fragment shown in
            // onPreExecute.
            fragmentManager.beginTransaction().replace(R.id.conteudoListaId, new ListaEventosVaziaFragment()).commitAllowingStateLoss();
        }

    }
}
