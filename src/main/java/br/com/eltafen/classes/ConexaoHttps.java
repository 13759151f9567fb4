/*
 * Performs a form-style POST over HttpsURLConnection in steps run in order. getConn opens the
 * connection and starts a query builder with module, function and stored session values. addParam
 * appends fields, and getBuilder returns the builder for the caller to turn into query text.
 * conectar sends that text and getResult reads the reply. The builder and connection are fields,
 * so a second getConn replaces both, and addParam before getConn finds no builder and only logs
 * the failure.
 */
package br.com.eltafen.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ConexaoHttps {
    public static final String URL_WEB_SERVICE = "https://app-backend.example/app/pb/v1.6/m.php";
    public static final int READ_TIMEOUT = 15000;
    public static final int CONNECTION_TIMEOUT = 10000;
    HttpsURLConnection conn;
    Uri.Builder builder;
    URL url;

    public void ConexaoHttps(){}

    //Configurar: Montar a conexao
    public HttpsURLConnection getConn(Context c, String _modulo, String _funcao) throws IOException{

        try{
            // Key, state and city come from the preferences file named in Method and default to
            // empty strings; unlike Conexao, they are sent even when empty.
            SharedPreferences pref =  c.getSharedPreferences(Method.SHARED_PREFERENCES_FILE_NAME, c.MODE_PRIVATE);
            String user_key = pref.getString(Method.SHARED_PREFERENCES_USER_KEY, "");
            String user_estado = pref.getString(Method.SHARED_PREFERENCES_USER_ESTADO, "");
            String user_cidade = pref.getString(Method.SHARED_PREFERENCES_USER_CIDADE, "");
            builder = new Uri.Builder();
            builder.appendQueryParameter("m", _modulo);
            builder.appendQueryParameter("f", _funcao);
            builder.appendQueryParameter("pbuserkey", user_key);
            builder.appendQueryParameter("pbuserestado", user_estado);
            builder.appendQueryParameter("pbusercidade", user_cidade);
            url = new URL(URL_WEB_SERVICE);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            // The charset setting only adds a request header; setDoOutput(true) is what lets the
            // caller write the query as the body.
            conn.setRequestProperty("charset", "utf-8");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            return conn;

        }catch (Exception e){
            return  conn;
        }
    }

    //Metodo para criar os parametros usados na requisicao
    public void addParam(String key, String value){
        try{
            builder.appendQueryParameter(key, value);
        }catch (Exception e){
            Log.e("Erro: ", e.getMessage());
        }
    }

    //Pegar o Builder
    public Uri.Builder getBuilder(){
        return this.builder;
    }

    //Pegar o resultado da conexao
    public String getResult(HttpsURLConnection conn) throws  IOException{
        InputStream input;
        BufferedReader reader;
        StringBuilder result =null;
        try {
            conn.getResponseCode();
            input = conn.getInputStream();
            reader = new BufferedReader(new InputStreamReader(input));
            result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        }catch(Exception e) {
            throw e;
        }
        return result.toString();
    }

    //Metodo que envia a query e conecta
    public void conectar(HttpsURLConnection conn, String query, OutputStream os, BufferedWriter writer) throws IOException{
        try{
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();
            conn.connect();
        }catch (Exception e){
            Log.e("Erro: ", e.getMessage());
            throw e;
        }
    }
}
