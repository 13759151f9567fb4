/*
 * Lists the states on a background thread and shows them in R.id.containerEstados. onPreExecute
 * shows LoadingFragment there. doInBackground posts module "estados", function "listarEstados",
 * with no extra parameters and returns the body. onPostExecute turns its "estado" array into
 * ListarEstadosFragment, and if the request or parsing fails the empty-list fragment is shown.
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
import br.com.eltafen.fragments.main.ListarEstadosFragment;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadEstados extends AsyncTask<String, String, String> {
    FragmentManager fragmentManager;
    Activity activity;
    Context context;
    String module;
    String function;
    Integer contentFragment;
    Boolean exibirProximosEventos;
    HttpsURLConnection conn;
    URL url = null;
    ProgressDialog progressDialog;

    public LoadEstados(Context context, FragmentManager fragmentManager, Activity activity, Integer contentFragment)
    {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
        this.exibirProximosEventos = exibirProximosEventos;
        this.progressDialog = new ProgressDialog(this.activity);
    }

    @Override
    protected void onPreExecute()
    {
        // This uses the fixed container id rather than the contentFragment passed in, and the
        // result fragments go to the same container.
        fragmentManager.beginTransaction().
                replace(R.id.containerEstados, new LoadingFragment()).commit();
    }

    @Override
    protected String doInBackground(String... params)
    {
        try
        {
            ConexaoHttps conex = new ConexaoHttps();

            conn = conex.getConn(this.context, "estados", "listarEstados");

            // With no addParam call before it, the query holds only what the builder already
            // contains.
            String query = conex.getBuilder().build().getEncodedQuery();

            OutputStream os = conn.getOutputStream();

            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));

            conex.conectar(conn, query, os, writer);

            return conex.getResult(conn);
        }
        catch(Exception ex)
        {
            Log.e("Erro", ex.getMessage());

            // The empty string is not valid JSON, so onPostExecute falls into its catch and shows
            // the empty-list view.
            return "";

        } finally {
            // conn stays null when getConn failed before assigning it, and this check keeps the
            // finally block from throwing in that case.
            if (conn != null) conn.disconnect();
        }

    }

    @Override
    protected void onPostExecute(String result)
    {

        try
        {
            JSONObject root = new JSONObject(result);
            // This throws when "estado" is absent or not an array, which leads to the same
            // fallback.
            JSONArray estados = root.getJSONArray("estado");

            fragmentManager.beginTransaction().
                    replace(R.id.containerEstados, new ListarEstadosFragment(activity, fragmentManager, estados)).commitAllowingStateLoss();

        }
        catch(Exception ex)
        {
            Log.e("Erro", ex.getMessage());

            fragmentManager.beginTransaction().
                    replace(R.id.containerEstados, new ListaEventosVaziaFragment()).commitAllowingStateLoss();

        }
    }
}
