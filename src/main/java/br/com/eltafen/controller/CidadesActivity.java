/*
 * Shows the cities for one entry chosen earlier. It reads "id" and "nome" from the starting
 * Intent, sets the title to nome, and hands id to LoadCidades, which fills the container
 * R.id.listarCidades.
 */
package br.com.eltafen.controller;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.eltafen.R;
import br.com.eltafen.load.LoadCidades;

public class CidadesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_cidades);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            Intent intent = getIntent();
            // getStringExtra returns null when the extra is absent, and that null is passed on
            // unchanged.
            String id = intent.getStringExtra("id");

            String nome = intent.getStringExtra("nome");
            actionBar.setTitle(nome);

            LoadCidades loadCidades = new LoadCidades(getBaseContext(), getSupportFragmentManager(), this, R.id.listarCidades, id);
            // Any exception during setup or this call is logged, and the screen stays as laid out.
            loadCidades.execute();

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
}
