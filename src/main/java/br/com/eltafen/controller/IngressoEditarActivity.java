/*
 * Shows and edits the holder's name, CPF, e-mail and sex for the ticket whose id comes in the
 * launching Intent's "id" extra. onCreate finds the views, wires the save button, then calls
 * carregarDados, which POSTs the id through a Conexao built with "ingresso" and
 * "getIngressoEditar" and fills the fields from the JSON reply. salvarDados reads the same fields
 * back and POSTs them through a Conexao built with "editarParticipante". Both calls create their
 * own Volley queue, stop it in whichever listener runs, and report failures through Method
 * dialogs.
 */
package br.com.eltafen.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.eltafen.R;
import br.com.eltafen.classes.Conexao;
import br.com.eltafen.classes.Method;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IngressoEditarActivity extends AppCompatActivity  {

    TextView ingressoNomeTitular ;
    TextView ingressoCpfTitular ;
    TextView ingressoEmailTitular ;
    RadioGroup ingressoEditarSexo;

    TextView eventoNome;
    TextView atracoes;
    TextView localNome;


    Activity activity;
    Calendar myCalendar;
    EditText ingressoEditarDataNascimento;

    ProgressDialog progressDialog;
    private HashMap<String, String> params;
    Intent intent;
    /**
     * Ticket id from the "id" extra. carregarDados sends it as "ingressoId" and salvarDados sends
     * it as "id", so loading and saving target the same record.
     */
    String ingressoId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is caught and logged, and the steps after it are skipped,
        // including the first carregarDados call.
        try {

            setContentView(R.layout.activity_ingresso_editar);
            activity = this;
            progressDialog = new ProgressDialog(this);
            intent = getIntent();
            ingressoId = intent.getStringExtra("id");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("Ingresso Editar");
            getIntent();

            ingressoNomeTitular =   findViewById(R.id.txtIngressoEditarNomeTitular);
            ingressoCpfTitular=     findViewById(R.id.txtIngressoEditarCpfTitular);
            ingressoEmailTitular=   findViewById(R.id.txtIngressoEditarEmailTitular);
            ingressoEditarSexo=     findViewById(R.id.radioGroup);

            ingressoEditarSexo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                }   });

            Button btnIngressoEditarSalvar = findViewById(R.id.btnIngressoEditarSalvar);

            btnIngressoEditarSalvar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    salvarDados();
                }
            });

            // Loading starts only after every view reference is assigned, because the response
            // listener writes straight into those fields.
            carregarDados();
        } catch (Exception e) {
            Log.e("Erro: ", e.getMessage());
        }
    }

    /**
     * Only the up arrow does anything: it closes this screen. Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Returning true without adding items leaves the options menu empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    public void carregarDados() {

        // Conexao holds the POST parameters and supplies the URL. The getParams override below
        // returns this same object's map, so the parameters added here become the request's form
        // body.
        Conexao conexao = new Conexao(this, "ingresso", "getIngressoEditar");
        conexao.addParam("ingressoId", ingressoId);

        params = conexao.getParams();

        // A new queue is made for each call and stopped inside whichever listener fires, so it
        // does not outlive its single request.
        RequestQueue rq = Volley.newRequestQueue(this);

        StringRequest request =
                new StringRequest(com.android.volley.Request.Method.POST, conexao.getUrlConexao(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        rq.stop();
                        // Re-read the ISO-8859-1 decoded response as UTF-8
                        try {
                            // For example, a server-sent "é" arrives as the two characters "Ã©".
                            // Encoding them with ISO-8859-1 gives "%C3%A9", and decoding that as
                            // UTF-8 gives "é" again. If the charset is unsupported, the response
                            // is left unchanged.
                            response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }
                        try {

                            JSONObject jsonRootOject = new JSONObject(response);
                            // getString throws JSONException when a key is absent. That sends the
                            // reply to the catch branch and its error dialog, while fields already
                            // set keep their new text.
                            ingressoNomeTitular.setText(jsonRootOject.getString("nome").toString());
                            ingressoCpfTitular.setText(jsonRootOject.getString("cpf").toString());
                            ingressoEmailTitular.setText(jsonRootOject.getString("email").toString());

                            String sexo = jsonRootOject.getString("sexo");
                            // Only lowercase "f" and "m" select a specific button. Any other
                            // value, including an empty string, checks the third option. This
                            // matches salvarDados, which sends an empty string for that option, so
                            // a load-save round trip keeps the choice.
                            switch (sexo) {
                                case "f" :
                                    ingressoEditarSexo.check(R.id.ingressoEditarSexoFemininoId);
                                    break;
                                case "m" :
                                    ingressoEditarSexo.check(R.id.ingressoEditarSexoMasculinoId);
                                    break;
                                default :
                                    ingressoEditarSexo.check(R.id.ingressoEditarSexoOutroId);
                                    break;
                            }

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            Method.showDialogError(IngressoEditarActivity.this, "Erro ao obter dados. " );
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        rq.stop();
                        progressDialog.dismiss();
                        Method.showDialogError(IngressoEditarActivity.this, "Erro ao conectar com a internet. " );
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return conexao.getParams();
                    }
                };

        // Each attempt starts with a 30000 ms timeout, and the retry count and backoff multiplier
        // keep Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        rq.add(request);
    }

    public void salvarDados() {
        String sexoTxt = "";
        // Maps the checked button back to the server's codes. The third option and the case with
        // nothing checked both leave sexoTxt empty.
        switch (ingressoEditarSexo.getCheckedRadioButtonId()) {
            case R.id.ingressoEditarSexoFemininoId :
                sexoTxt = "f";
                break;
            case R.id.ingressoEditarSexoMasculinoId :
                sexoTxt = "m";
                break;
        }

        // Field values are read when the button is pressed, so edits made while the request is in
        // flight are not sent.
        Conexao conexao = new Conexao(this, "ingresso", "editarParticipante");
        conexao.addParam("id", ingressoId);
        conexao.addParam("nome", ingressoNomeTitular.getText().toString());
        conexao.addParam("cpf", ingressoCpfTitular.getText().toString());
        conexao.addParam("email", ingressoEmailTitular.getText().toString());
        conexao.addParam("sexo", sexoTxt);

        params = conexao.getParams();

        RequestQueue rq = Volley.newRequestQueue(this);

        StringRequest request =
                new StringRequest(com.android.volley.Request.Method.POST, conexao.getUrlConexao(), new Response.Listener<String>() {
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
                            // Only the exact string "true" counts as a server-side error, and its
                            // "msg" is shown. Any other value, such as "false", counts as saved. A
                            // reply missing "erro" or, in the error case, "msg" goes to the catch
                            // branch.
                            String erro = jsonRootOject.getString("erro");
                            if (erro.equals("true")) {

                                Method.showDialogError(IngressoEditarActivity.this, jsonRootOject.getString("msg").toString());
                            } else {

                                Method.showDialogOk(IngressoEditarActivity.this, "Salvo", "Participante Salvo", 0);

                            }

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            Method.showDialogError(IngressoEditarActivity.this, "Erro ao salvar dados. " );
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        rq.stop();
                        progressDialog.dismiss();
                        Method.showDialogError(IngressoEditarActivity.this, "Erro ao conectar com a internet. " );
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return conexao.getParams();
                    }
                };

        // Each attempt starts with a 30-second timeout, with Volley's default retries and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        rq.add(request);
    }
}
