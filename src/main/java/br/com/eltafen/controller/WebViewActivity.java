/*
 * Displays one web page in a WebView, taking the address from the "url" extra and the action-bar
 * title from the "titulo" extra. The up arrow closes the activity.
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

public class WebViewActivity extends AppCompatActivity {

    String url;
    String titulo;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try
        {
            setContentView(R.layout.activity_web_view);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            Intent intent = getIntent();

            url = intent.getStringExtra("url");
            titulo = intent.getStringExtra("titulo");

            actionBar.setTitle(titulo);

            webView = (WebView) findViewById(R.id.webViewId);
            webView.loadUrl(url);



            webView.getSettings().setJavaScriptEnabled(true);


        }catch (Exception e){Log.e("Erro",e.getMessage());}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if(id == android.R.id.home)
        {
            finish();
        }
        // Returns true for every item, so each menu selection counts as handled even when it is
        // not the up arrow.
        return true;
    }

}
