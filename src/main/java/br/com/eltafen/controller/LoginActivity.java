/*
 * Signs the user in and keeps the returned session data. The enter button copies the typed login
 * and password into fields, shows a progress dialog and calls ConectarLoginVolley. That method
 * POSTs them through a Conexao built with "login" and "makeLogin" and reads key, name, mail and
 * msg from the JSON reply. A usable key is saved with the name and e-mail in the "pbuserfile"
 * preferences before MainActivity opens; otherwise the server's message is shown. Two other
 * buttons open LembrarSenhaActivity and CadastroLoginActivity.
 */
package br.com.eltafen.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

public class LoginActivity extends AppCompatActivity {

    TextView loginId;
    TextView senhaId, lembrarSenhaId, esqueceuSenhaId;
    Button btnEntrar, btnCadastro;

    /**
     * Sent as the "facebook" parameter. The enter button resets it to "0" before every login.
     */
    String facebookLogin = "0";
    String aniversario;
    String email;
    String facebookNome;

    ProgressDialog progressDialog;
    private HashMap<String, String> params;

    /**
     * loginEmail and loginSenha hold a copy of the two text fields taken on click. The request and
     * the messages built later in the listener therefore use the submitted values even after the
     * fields change.
     */
    String loginEmail ="";
    String loginSenha ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        progressDialog = new ProgressDialog(this);
        loginId = findViewById(R.id.loginId);
        senhaId = findViewById(R.id.senhaId);
        btnEntrar = findViewById(R.id.btnEntrarId);
        btnEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                facebookLogin = "0";
                loginEmail = loginId.getText().toString();
                loginSenha = senhaId.getText().toString();
                // The dialog is shown before the request is queued and cannot be cancelled. Each
                // listener path in ConectarLoginVolley dismisses it.
                progressDialog.setMessage("processando...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                ConectarLoginVolley();
            }
        });

        lembrarSenhaId = findViewById(R.id.btnLembrarSenha);
        lembrarSenhaId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirPaginaLembrarSenha();
            }
        });

        btnCadastro = findViewById(R.id.buttonCadastro);
        btnCadastro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(LoginActivity.this, CadastroLoginActivity.class);
                LoginActivity.this.startActivity(myIntent);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

     }

    private void abrirPaginaLembrarSenha() {
        Intent myIntent = new Intent(this, LembrarSenhaActivity.class);
        this.startActivity(myIntent);
    }

    public void ConectarLoginVolley() {

        // The getParams override below returns this object's map, so these four parameters form
        // the POST body.
        Conexao conexao = new Conexao(this, "login","makeLogin");
        conexao.addParam("l", loginEmail);
        conexao.addParam("s", loginSenha);
        conexao.addParam("facebook",facebookLogin);
        conexao.addParam("nome",facebookNome);

        params = conexao.getParams();
        // This queue exists for this one request and is stopped in whichever listener fires.
        RequestQueue rq = Volley.newRequestQueue(this);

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

                            JSONObject jsonRootOject = new JSONObject(response);

                            // Each getString throws JSONException if its key is missing, so a
                            // reply lacking any of the five keys goes to the error dialog. The
                            // "erro" value is read only for that check and is otherwise ignored.
                            String key =  jsonRootOject.getString("key");
                            String name =  jsonRootOject.getString("name");
                            String mail =  jsonRootOject.getString("mail");
                            String msg =  jsonRootOject.getString("msg");
                            jsonRootOject.getString("erro");

                            if (key.equals("") || key.equals("null")) {
                                progressDialog.dismiss();
                                Method.showDialogOk(LoginActivity.this, "",  msg + " " + loginEmail.toString(), android.R.drawable.sym_def_app_icon);
                            } else {
                                // The values are stored under pbuserkey, pbusername and
                                // pbuseremail in private mode. commit writes synchronously, so
                                // they are saved before MainActivity starts.
                                SharedPreferences sharedPref = getSharedPreferences("pbuserfile", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("pbuserkey", key );
                                editor.putString("pbusername", name );
                                editor.putString("pbuseremail", mail);
                                editor.commit();
                                // The inputs are cleared before navigating. Since finish is not
                                // called, pressing back from MainActivity returns to this screen
                                // with empty fields.
                                loginId.setText("");
                                senhaId.setText("");
                                progressDialog.dismiss();
                                Intent myIntent = new Intent(LoginActivity.this, MainActivity.class);
                                LoginActivity.this.startActivity(myIntent);

                              }

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            Method.showDialogError(LoginActivity.this, "Erro ao fazer login. " + loginEmail.toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        rq.stop();
                        progressDialog.dismiss();
                        Method.showDialogError(LoginActivity.this, "Erro ao conectar com a internet. - Verifque a conmex\u00e3o de internet do seu celular " );
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return conexao.getParams();
                    }
                };

        // Each attempt starts with a 30-second timeout, with Volley's default retry count and
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        rq.add(request);
    }

    public void hideKeyboard(View view) {

    }

}
