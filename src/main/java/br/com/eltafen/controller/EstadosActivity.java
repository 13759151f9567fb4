/*
 * Titles the screen "Estados" and starts LoadEstados to fill the container R.id.listarEstados. Any
 * failure is only logged.
 */
package br.com.eltafen.controller;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import br.com.eltafen.R;
import br.com.eltafen.load.LoadEstados;

public class EstadosActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_estados);
            getSupportActionBar().setTitle("Estados");

            LoadEstados loadEstados = new LoadEstados(getBaseContext(), getSupportFragmentManager(), this, R.id.listarEstados);
            loadEstados.execute();

        }catch (Exception e){
            Log.e("Erro: ", e.getMessage());
        }
    }
}
