/*
 * Sends a single call about one event to module "show" on a background thread, with the server
 * function chosen by the caller. doInBackground opens the connection through ConexaoHttps, adds
 * the event id as "eid", writes the query and reads the reply. The pre- and post-execute steps are
 * empty, so the reply is never used.
 */
package br.com.eltafen.load;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import br.com.eltafen.classes.ConexaoHttps;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class LoadLikeShow extends AsyncTask<String, String, String> {

    Context context;
    String eventId;
    String function;
    Integer contentFragment;
    Activity activity;
    HttpsURLConnection conn;
    URL url = null;

    public LoadLikeShow(Context context, String eventId, String function)
    {
        this.context = context;
        this.eventId  = eventId;
        this.function = function;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params)
    {
        try
        {
            ConexaoHttps conex = new ConexaoHttps();

            // The function name comes straight from the constructor, so one class serves whatever
            // "show" function the caller names.
            conn = conex.getConn(this.context, "show", this.function);
            conex.addParam("eid", this.eventId);

            String query = conex.getBuilder().build().getEncodedQuery();

            OutputStream os = conn.getOutputStream();

            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));

            conex.conectar(conn, query, os, writer);

            return conex.getResult(conn);
        }
        catch(IOException ex)
        {
            // Only IOException is caught here. Its text becomes the result and is dropped in the
            // same way as a normal reply.
            return ex.toString();

        } finally {
            if (conn != null) conn.disconnect();
        }

    }

    @Override
    protected void onPostExecute(String result)
    {
    }


}
