/*
 * Loads the shows the user has marked as liked in the background and shows them in a
 * ListarEventosLikesFragment. onPreExecute puts a LoadingFragment in R.id.containerId,
 * doInBackground requests "shows"/"listarShowsLike" through ConexaoHttps with no extra parameters,
 * and onPostExecute reads the "show" array and the "url_base" string from the JSON body. The list,
 * or ListaEventosVaziaFragment on any failure, goes into the container whose id the caller passed,
 * which can differ from the one holding the spinner.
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
import br.com.eltafen.fragments.LoadingFragment;
import br.com.eltafen.fragments.favoritos.ListarEventosLikesFragment;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadShowsLikes extends AsyncTask<String, String, String> {

    Activity activity;
    Context context;
    FragmentManager fragmentManager;
    Integer contentFragment;
    ProgressDialog progressDialog;
    String module, function;
    URL url = null;
    HttpsURLConnection conn;

    Boolean exibirProximosEventos;

    public LoadShowsLikes(Context context, FragmentManager fragmentManager, Activity activity, Integer contentFragment, Boolean exibirProximosEventos)
    {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
        this.exibirProximosEventos = exibirProximosEventos;

        progressDialog = new ProgressDialog(this.activity);
    }

    @Override
    protected void onPreExecute() {
        // Wrapped so a failed commit, such as one after the activity saved its state, is only
        // logged and the request still runs.
        try {
            fragmentManager.beginTransaction().replace(R.id.containerId, new LoadingFragment()).commit();
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }
    }

    @Override
    protected String doInBackground(String... params) {

        try {

            ConexaoHttps conexaoHttps   = new ConexaoHttps();
            conn                        = conexaoHttps.getConn(this.context, "shows", "listarShowsLike");

            // Nothing is added before this, so the query holds only what getConn placed in the
            // builder.
            String query                = conexaoHttps.getBuilder().build().getEncodedQuery();
            OutputStream os             = conn.getOutputStream();
            BufferedWriter writer       = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            conexaoHttps.conectar(conn, query, os, writer);

            // Exceptions from any earlier step are logged and the method returns an empty string
            // instead.
            return conexaoHttps.getResult(conn);

        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        } finally {
            // Disconnects on both paths, after the result string has been built.
            if (conn != null) conn.disconnect();
        }

        return "";
    }

    @Override
    protected void onPostExecute(String result)
    {
        try {

            // The empty string returned after a network failure throws JSONException here, as does
            // a missing "show" array or "url_base" string.
            JSONObject jsonObject   = new JSONObject(result);
            JSONArray shows         = jsonObject.getJSONArray("show");
            String urlFoto          = jsonObject.getString("url_base");

            // Uses the caller's container id; commitAllowingStateLoss keeps this from throwing if
            // the activity has saved its state since the task started.
            fragmentManager.beginTransaction()
                    .replace(contentFragment, new ListarEventosLikesFragment(activity, shows, urlFoto))
                    .commitAllowingStateLoss();

        } catch (Exception e) {
            Log.e("Erro", e.getMessage());

            // Every failure above ends here, so the user sees the empty-list screen whether the
            // network, the JSON or the commit failed.
            fragmentManager.beginTransaction()
                    .replace(contentFragment, new ListaEventosVaziaFragment())
                    .commitAllowingStateLoss();
        }

    }
}
