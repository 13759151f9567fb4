/*
 * Fetches the user's profile in the background and passes the raw response to PerfilFragment in
 * R.id.containerId. onPreExecute shows a LoadingFragment, doInBackground sends a request for
 * "perfil"/"getPerfil" through ConexaoHttps with no extra parameters, and onPostExecute hands the
 * body on without parsing it. A network failure therefore reaches PerfilFragment as an empty
 * string, so any handling of a missing profile belongs to that fragment.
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
import br.com.eltafen.fragments.LoadingFragment;
import br.com.eltafen.fragments.perfil.PerfilFragment;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class LoadPerfil extends AsyncTask<String, String, String> {

    Activity activity;
    Context context;
    FragmentManager fragmentManager;
    Integer contentFragment;
    ProgressDialog progressDialog;
    String module, function;
    URL url = null;
    HttpsURLConnection conn;

    Boolean exibirProximosEventos;

    public LoadPerfil(Context context, FragmentManager fragmentManager, Activity activity, Integer contentFragment)
    {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
        this.exibirProximosEventos = exibirProximosEventos;

        progressDialog = new ProgressDialog(this.activity);
    }

    @Override
    protected void onPreExecute()
    {
        // Plain commit, which throws if the activity state has already been saved when the task is
        // executed.
        fragmentManager
                .beginTransaction()
                .replace(R.id.containerId, new LoadingFragment())
                .commit();
    }

    @Override
    protected String doInBackground(String... params) {

        try {

            ConexaoHttps conexaoHttps   = new ConexaoHttps();
            conn                        = conexaoHttps.getConn(this.context, "perfil", "getPerfil");

            // No addParam call comes before this, so the query holds only what getConn put in the
            // builder.
            String query                = conexaoHttps.getBuilder().build().getEncodedQuery();
            OutputStream os             = conn.getOutputStream();
            BufferedWriter writer       = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            conexaoHttps.conectar(conn, query, os, writer);

            // On any exception the error is logged and the empty string below is returned instead
            // of a body.
            return conexaoHttps.getResult(conn);

        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        } finally {
            // Runs on success and on failure, after the result string has been read.
            if (conn != null) conn.disconnect();
        }

        return "";
    }

    @Override
    protected void onPostExecute(String result)
    {
        try {

            // The result is passed on as a string with no check here, including the empty string
            // from a failed request.
            fragmentManager.beginTransaction()
                    .replace(R.id.containerId
                            , new PerfilFragment(
                                    this.activity
                                    , this.context
                                    , this.contentFragment
                                    , result
                            )
                    )
                    .commitAllowingStateLoss();

        } catch (Exception e) {
            // Only logs; no fallback fragment is shown, so if this commit fails the
            // LoadingFragment stays in R.id.containerId.
            Log.e("Erro", e.getMessage());
        }

    }
}
