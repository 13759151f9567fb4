/*
 * Shows the names listed for the event whose id comes in the "eid" extra, and lets the user add
 * one. onCreate starts a LoadListaNomes task that renders into the R.id.conteudoListaId container.
 * The insert button starts a LoadListaNomesInserir task for the same event and container, passing
 * the typed name. Tapping the page background or the button hides the soft keyboard first.
 */
package br.com.eltafen.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.eltafen.R;
import br.com.eltafen.load.LoadListaNomes;
import br.com.eltafen.load.LoadListaNomesInserir;

public class ListaActivity extends AppCompatActivity{

    ConstraintLayout contentListaPage;
    EditText txtNomeLista;
    Button btnInserirNome;
    String eventId;
    String nomeInserir;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.activity_lista);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("Nome na Lista");

            Intent intent = getIntent();
            eventId = intent.getStringExtra("eid");

            // The list loads as soon as the screen is created, before the view listeners are
            // attached.
            LoadListaNomes lista = new LoadListaNomes(getBaseContext(),getSupportFragmentManager(),ListaActivity.this, R.id.conteudoListaId, eventId);
            lista.execute();

            txtNomeLista = findViewById(R.id.txtNomeLista);
            btnInserirNome = findViewById(R.id.btnInserirNome);

            // Tapping empty page area hides the keyboard, because the layout itself takes the
            // click.
            contentListaPage = findViewById(R.id.contentListaPage);
            contentListaPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideSoftKeyboard(ListaActivity.this);
                }
            });

            btnInserirNome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideSoftKeyboard(ListaActivity.this);

                    // The name is copied before the field is cleared, so the task gets the typed
                    // text. An empty field is passed on as an empty string.
                    nomeInserir = txtNomeLista.getText().toString();
                    txtNomeLista.setText("");

                    LoadListaNomesInserir listaInserir = new LoadListaNomesInserir(getBaseContext(),getSupportFragmentManager(),ListaActivity.this, R.id.conteudoListaId, eventId, nomeInserir);
                    listaInserir.execute();
                }
            });

        } catch (Exception e) {
            Log.e("Erro: ", e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * If no view has focus, getCurrentFocus returns null. The resulting exception is caught and
     * logged, and the keyboard is left as it is.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);

        } catch (Exception e) {
            Log.e("Erro: ", e.getMessage());
        }
    }
}
