/*
 * A sign-up form that posts six typed fields to the server with Volley and reacts to a JSON reply.
 * When the reply has erro "false" and a non-empty userkey, the key, name and e-mail go into the
 * same preferences file Metodo reads, and EstadosActivity opens. Any other reply, a parse failure
 * or a network error dismisses the progress dialog and shows an error that ends with the typed
 * e-mail.
 */
package br.com.eltafen.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.eltafen.R;
import br.com.eltafen.classes.Conexao;
import br.com.eltafen.classes.Method;
import br.com.eltafen.classes.Metodo;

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
import java.util.Map;

import org.json.JSONObject;

public class CadastroLoginActivity extends AppCompatActivity {

    /**
     * Created in onCreate and shown for the whole request. Every response path dismisses it.
     */
    ProgressDialog progressDialog;
    Button btnCadastro;
    TextView txtNome;
    TextView txtSobrenome;
    TextView txtEmail;
    TextView txtEmailConf;
    TextView txtSenha;
    TextView txtSenhaConf;
    /**
     * Kept so the Intent built inside the anonymous listener can name this activity, because there
     * `this` means the listener.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure here is only logged. Any later view lookups and the click listener are then
        // skipped.
        try{
            setContentView(R.layout.activity_cadastro_login);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            progressDialog = new ProgressDialog(this);

            activity = this;

            txtNome = (TextView) findViewById(R.id.txtNomeId);
            txtSobrenome = (TextView) findViewById(R.id.txtSobrenomeId);
            txtEmail = (TextView) findViewById(R.id.txtEmailId);
            txtEmailConf = (TextView) findViewById(R.id.txtEmailConfId);
            txtSenha = (TextView) findViewById(R.id.txtSenhaId);
            txtSenhaConf = (TextView) findViewById(R.id.txtSenhaConfId);
            btnCadastro = (Button) findViewById(R.id.btnCadastroId);

            btnCadastro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fazerCadastro();
                }
            });
        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    public void hideKeyboard(View v) {
        try {
            InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Uses the window token of the given view, so any view attached to this window works.
            mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }
    }

    /**
     * The text fields are read when the button is tapped, so the request carries what was typed at
     * that moment.
     */
    public void fazerCadastro(){
        Conexao conn = new Conexao(this, "login", "cadastrarUsuario");
        conn.addParam("nome", txtNome.getText().toString());
        conn.addParam("sobrenome", txtSobrenome.getText().toString());
        conn.addParam("email", txtEmail.getText().toString() );
        conn.addParam("email_conf", txtEmailConf.getText().toString());
        conn.addParam("senha", txtSenha.getText().toString());
        conn.addParam("senha_conf", txtSenhaConf.getText().toString());

        // Each tap builds its own queue. Each callback stops that queue once its single request
        // has finished.
        RequestQueue queue = Volley.newRequestQueue(this);

        progressDialog.setMessage("processando...");
        // Not cancelable, so the user cannot close the dialog and submit again while a request is
        // in flight.
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                try {
                    try {
                        // Repairs UTF-8 text that arrived decoded as ISO-8859-1. For example, "é"
                        // is sent as bytes C3 A9, read as "Ã©", encoded here as "%C3%A9", then
                        // decoded as UTF-8 back to "é". If the charset name is rejected, the raw
                        // response is kept.
                        response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }

                    // A reply that is not JSON, or lacks "msg" or "erro", throws here and ends in
                    // the generic error dialog below.
                    JSONObject object = new org.json.JSONObject(response);

                    String msg = object.getString("msg");
                    // getString turns a JSON boolean into text, so both false and "false" from the
                    // server compare equal to "false" below.
                    String erro = object.getString("erro");

                    String userKey = "";
                    String userName = "";
                    String userMail = "";

                    if (erro.equals("false")) {
                        // On success all three fields are required; a missing one throws and leads
                        // to the generic error.
                        userKey = object.getString("userkey");
                        userName = object.getString("username");
                        userMail = object.getString("usermail");
                    }

                    progressDialog.dismiss();

                    if (erro.equals("false") && userKey != null && !userKey.equals("")) {

                        // Same file and keys that Metodo.setUser uses, so Metodo's getters return
                        // these values afterwards.
                        SharedPreferences pref = getSharedPreferences(Metodo.SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString(Metodo.SHARED_PREFERENCES_USER_KEY, userKey); // Salva a userKey do usuário autenticado
                        editor.putString(Metodo.SHARED_PREFERENCES_USER_NAME, userName); // Salva o nome do usuário autenticado
                        editor.putString(Metodo.SHARED_PREFERENCES_USER_MAIL, userMail); // Salva o e-mail do usuário autenticado
                        // commit writes synchronously, so the values are stored before the next
                        // screen starts.
                        editor.commit(); // commit changes

                        // This activity is not finished, so going back from EstadosActivity
                        // returns to the filled form.
                        Intent intent = new Intent(activity, EstadosActivity.class);
                        startActivity(intent);
                    } else {
                        progressDialog.dismiss();
                        // The server message is shown with a space and the typed e-mail. For
                        // example, msg "X" and e-mail field "Y" give "X Y".
                        Method.showDialogError(CadastroLoginActivity.this, msg.toString()+" "+txtEmail.getText().toString());
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    Method.showDialogError(CadastroLoginActivity.this, "Erro ao fazer cadastro. "+txtEmail.getText().toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on timeouts, connection failures and error status codes.
                queue.stop();
                progressDialog.dismiss();
                Method.showDialogError(CadastroLoginActivity.this, "Erro ao fazer cadastro. "+txtEmail.getText().toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }
        };

        // The one attempt waits 30 s. There is no retry, so a slow attempt does not send the
        // POST twice.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Volley sends the request on its own threads and runs both listeners on the main thread.
        queue.add(request);
    }
}
