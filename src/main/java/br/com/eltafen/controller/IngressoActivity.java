/*
 * Shows one purchased ingresso entirely from Intent extras: text fields, a payment status line and
 * a QR image fetched with Picasso. Nothing is loaded from the server here. The options menu adds
 * an edit entry that opens IngressoEditarActivity with the same id read from the extras.
 */
package br.com.eltafen.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.eltafen.R;

import com.squareup.picasso.Picasso;

public class IngressoActivity extends AppCompatActivity {
    TextView localNome;
    TextView eventoNome;
    TextView atracoes;
    /**
     * Kept in a field, but only read during onCreate.
     */
    Intent intent;
    Activity activity;

    /**
     * The "0" default is replaced by getStringExtra in onCreate, which returns null when the "id"
     * extra is absent.
     */
    String ingressoId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_ingresso);
            activity = this;

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("Ingresso");

            intent = getIntent();
            ingressoId = intent.getStringExtra("id");

            TextView txtNumeroIngresso = (TextView) this.findViewById(R.id.txtIngressoNumero);
            // Each setText shows an empty field when its extra is missing.
            txtNumeroIngresso.setText(intent.getStringExtra("compra"));

            TextView txtEventoNome = (TextView) this.findViewById(R.id.txtEventoNome);
            txtEventoNome.setText(intent.getStringExtra("nome"));

            TextView txtAtracoes = (TextView) this.findViewById(R.id.txtAtracoes);
            txtAtracoes.setText(intent.getStringExtra("atracoes"));

            TextView txtLocal = (TextView) this.findViewById(R.id.txtLocal);
            txtLocal.setText(intent.getStringExtra("local"));

            TextView txtData = (TextView) this.findViewById(R.id.txtData);
            txtData.setText(intent.getStringExtra("data"));

            TextView txtCompradorNome = (TextView) this.findViewById(R.id.txtCompradorNome);
            txtCompradorNome.setText(intent.getStringExtra("comprador"));

            TextView txtCompradorCPF = (TextView) this.findViewById(R.id.txtCompradorCPF);
            txtCompradorCPF.setText(intent.getStringExtra("cpf"));

            TextView txtIngressoNome = (TextView) this.findViewById(R.id.txtIngressoNome);
            txtIngressoNome.setText(intent.getStringExtra("ingresso"));

            TextView txtCodigoIngresso = (TextView) this.findViewById(R.id.txtCodigoIngresso);
            txtCodigoIngresso.setText(intent.getStringExtra("codigo"));

            TextView txtPagamentoStatus = (TextView) this.findViewById(R.id.txtPagamentoStatus);
            // The label is joined with plain string concatenation. For example, status "aprovado"
            // shows "Pagamento: aprovado", and a missing extra shows "Pagamento: null".
            txtPagamentoStatus.setText("Pagamento: " + intent.getStringExtra("status"));

            // A separate try, so a failure with the image is logged while the text already set
            // stays on screen.
            try {
                ImageView imageView = (ImageView) this.findViewById(R.id.imageView2);
                String url = intent.getStringExtra("qrcode");
                // Picasso fetches the image in the background and puts it into the view when it
                // arrives.
                Picasso.get().load(url).into(imageView);
            } catch (Exception e) {
                Log.e("Erro: ", e.getMessage());
            }
        }catch(Exception e){
            Log.e("Erro: ", e.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ingresso_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item. Home closes the screen, edit opens the editor, and any
        // other item is consumed with no action.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
            case R.id.ingresso_menu_editar_id:
                try {
                    Intent in_editar = new Intent(IngressoActivity.this, IngressoEditarActivity.class);
                    // Passes the id read in onCreate, which can be null if the starting Intent had
                    // none.
                    in_editar.putExtra("id", ingressoId);
                    startActivity(in_editar);
                } catch(Exception e){
                    Log.e("Erro", e.getMessage());
                }
                break;
            default:
                break;
        }

        return true;
    }
}
