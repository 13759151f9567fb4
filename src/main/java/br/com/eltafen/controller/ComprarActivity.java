/*
 * Opens the address passed as the "url" extra in a WebView with JavaScript enabled. The action bar
 * setup and the page load sit in separate try blocks, so a failure in one is logged and does not
 * stop the other.
 */
package br.com.eltafen.controller;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.eltafen.R;

public class ComprarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            setContentView(R.layout.activity_comprar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }

        try {
            Intent intent = getIntent();
            String url = intent.getStringExtra("url");
            WebView view = (WebView) this.findViewById(R.id.webViewId);
            // A missing "url" extra makes url.toString() throw; the error is logged and the
            // WebView stays empty.
            view.loadUrl(url.toString());
            view.getSettings().setJavaScriptEnabled(true);
        }catch (Exception e){
            Log.e("Erro: ", e.getMessage());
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
