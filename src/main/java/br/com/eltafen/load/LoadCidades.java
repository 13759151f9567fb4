/*
 * Lists the cities of one state on a background thread and shows them in R.id.containerCidades.
 * onPreExecute puts LoadingFragment there on the UI thread. doInBackground posts module "estados",
 * function "listarCidades", with the state id through ConexaoHttps and returns the body.
 * onPostExecute parses its "cidade" array into ListarCidadesFragment, and any failure on either
 * thread ends in ListaEventosVaziaFragment.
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
import br.com.eltafen.fragments.main.ListarCidadesFragment;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadCidades extends AsyncTask<String, String, String> {
    FragmentManager fragmentManager;
    Activity activity;
    Context context;
    String module;
    String function;
    Integer contentFragment;
    Boolean exibirProximosEventos;
    String estadoId;
    HttpsURLConnection conn;
    URL url = null;
    ProgressDialog progressDialog;

    public LoadCidades(Context context, FragmentManager fragmentManager, Activity activity, Integer contentFragment, String estadoId)
    {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
        this.exibirProximosEventos = exibirProximosEventos;
        this.estadoId = estadoId;
        this.progressDialog = new ProgressDialog(this.activity);
    }

    @Override
    protected void onPreExecute()
    {
        fragmentManager.beginTransaction().
                replace(R.id.containerCidades, new LoadingFragment()).commit();
    }

    @Override
    protected String doInBackground(String... params)
    {
        try
        {
            ConexaoHttps conex = new ConexaoHttps();

            // Kept in the field rather than a local, so the finally block can disconnect it after
            // either return.
            conn = conex.getConn(this.context, "estados", "listarCidades");

            conex.addParam("estado", estadoId);

            // Built only after addParam, so the encoded query carries "estado".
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

            // An empty result makes new JSONObject("") throw in onPostExecute, which turns a
            // network failure into the empty-list view.
            return "";

        } finally {
            // This runs after the return value has been computed, so getResult has read the reply
            // before the connection closes.
            if (conn != null) conn.disconnect();
        }

    }

    @Override
    protected void onPostExecute(String result)
    {

        try
        {
            JSONObject root = new JSONObject(result);
            // A reply whose "cidade" key is missing or not an array throws here and also reaches
            // the catch.
            JSONArray cidades = root.getJSONArray("cidade");

            fragmentManager.beginTransaction().
                    replace(R.id.containerCidades, new ListarCidadesFragment(activity, fragmentManager, cidades)).commitAllowingStateLoss();

        }
        catch(Exception ex)
        {
            Log.e("Erro", ex.getMessage());

            fragmentManager.beginTransaction().
                    replace(R.id.containerCidades, new ListaEventosVaziaFragment()).commitAllowingStateLoss();

        }
    }
}
