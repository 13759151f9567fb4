/*
 * Collects the POST parameters for one backend call: the constructor adds module, function and
 * user session values, addParam adds request fields, and callers read the map and fixed endpoint.
 */
package br.com.eltafen.classes;

import android.content.Context;

import java.util.HashMap;

public class Conexao {
    String urlConexao = "https://app-backend.example/app/pb/v1.8/m.php";
    HashMap<String, String> parametros = new HashMap<String, String>();

    public static final int READ_TIMEOUT = 15000;
    public static final int CONNECTION_TIMEOUT = 10000;

    public Conexao(Context context, String modulo, String funcao){
        addParam("m", modulo);
        addParam("f", funcao);
        Metodo met = new Metodo(context);
        addParam("pbuserkey", met.getUserKey());
        addParam("pbuserestado", met.getUserEstado());
        addParam("pbusercidade", met.getUserCidade());
    }

    public String getUrlConexao(){
        return urlConexao;
    }

    public void addParam(String key, String value){
        // Null or empty values are dropped, so a missing user key means no pbuserkey is sent; a
        // repeated key replaces the earlier value.
        if(value == null || value.isEmpty()) return;
        this.parametros.put(key, value);
    }

    public HashMap<String, String> getParams(){
        return this.parametros;
    }

    public void removerParams(String key, String value){
        this.parametros = new HashMap<String, String>();
    }
}
