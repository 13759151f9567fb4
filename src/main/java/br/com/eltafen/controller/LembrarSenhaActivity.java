/*
 * Asks the server to send a password reminder for the login typed into loginId. The button's
 * listener calls ConectarLembrarSenhaVolley. That method shows a blocking progress dialog, POSTs
 * the login as "l" through a Conexao built with "login" and "rememberPassword", and dismisses the
 * dialog on every outcome, showing the server's "msg", a parse error or the Volley error.
 */
package br.com.eltafen.controller;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.eltafen.R;
import br.com.eltafen.classes.Conexao;
import br.com.eltafen.classes.Method;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class  LembrarSenhaActivity extends AppCompatActivity {

    EditText loginId;
    Button btnEntrarId;
    ProgressDialog progressDialog;
    Method method;
    private HashMap<String, String> params;

    public void LembrarSenhaActivity() {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lembrar_senha);
        new Method();
        progressDialog = new ProgressDialog(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        loginId = findViewById(R.id.loginId);
        btnEntrarId = findViewById(R.id.btnEntrarId);
        btnEntrarId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConectarLembrarSenhaVolley();
            }
        });
    }

    public void ConectarLembrarSenhaVolley() {

        // The login text is read at click time. An empty field is still sent, as an empty "l".
        Conexao conexao = new Conexao(this, "login","rememberPassword");
        conexao.addParam("l", loginId.getText().toString());

        params = conexao.getParams();
        RequestQueue rq = Volley.newRequestQueue(this);
        // setCancelable(false) keeps the user from closing the dialog, so it stays until one of
        // the listeners below dismisses it.
        progressDialog.setMessage("enviando...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest request =
                new StringRequest(Request.Method.POST, conexao.getUrlConexao(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        rq.stop();
                        // Re-read the ISO-8859-1 decoded response as UTF-8
                        try {
                            response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }
                        try {
                            // A reply that is not a JSON object, or lacks "msg", throws here and
                            // lands in the catch branch.
                            JSONObject jsonRootOject = new JSONObject(response);
                            String msg =  jsonRootOject.getString("msg");
                            // The value is not used. Reading it only makes a reply without "erro"
                            // fail into the JSONException branch, so the "E-mail enviado" dialog
                            // appears whatever "erro" holds, carrying the server's "msg".
                            jsonRootOject.getString("erro");
                            progressDialog.dismiss();
                            Method.showDialogOk(LembrarSenhaActivity.this, "E-mail enviado", msg, android.R.drawable.sym_def_app_icon);
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            // The exception text is appended, which tells a parse failure apart
                            // from the network failure reported below.
                            Method.showDialogError(LembrarSenhaActivity.this, "Erro ao conectar com a internet [2] - " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        rq.stop();
                        progressDialog.dismiss();
                        Method.showDialogError(LembrarSenhaActivity.this, "Erro ao conectar com a internet:" + error.toString());
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return conexao.getParams();
                    }
                };

        // Each attempt starts with a 30-second timeout, and retries and backoff keep Volley's
        // defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        rq.add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen. Every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
