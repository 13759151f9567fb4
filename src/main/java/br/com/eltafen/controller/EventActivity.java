/*
 * Shows one event, taking its id and an optional deep-link address from the starting Intent. It
 * passes both, with a Metodo for user data, to LoadEvent, which fills R.id.contentEventId. The up
 * arrow finishes the screen; when a deep link was given it first starts MainActivity, because no
 * earlier screen sits below this one.
 */
package br.com.eltafen.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.eltafen.R;
import br.com.eltafen.classes.Metodo;
import br.com.eltafen.load.LoadEvent;

public class EventActivity extends AppCompatActivity {

    String eventId;
    String urlDeepLink;
    String eventName;
    Context context;
    Metodo metodo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            // Missing extras come back as null. The empty catch lets setup go on in any case.
            Intent intent = getIntent();
            eventId = intent.getStringExtra("id");
            urlDeepLink = intent.getStringExtra("url");
        }catch (Exception e){
        }

        try {
            setContentView(R.layout.activity_event);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            // If setup above throws first, metodo stays null, and that null is what LoadEvent
            // receives.
            metodo = new Metodo(getBaseContext());

        }catch (Exception e){
            Log.e("Erro: ", e.getMessage());
        }

        try{
            context = getBaseContext();
            LoadEvent loadEvent = new LoadEvent(context, this, R.id.contentEventId, eventId, urlDeepLink, getSupportFragmentManager(), metodo);
            // Runs after setContentView, so the container id can be found in the layout.
            loadEvent.load();
        }catch (Exception e){
            Log.e("Erro: ", e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {

                try {
                    // Opened from a deep link: go back to the main screen
                    if(!TextUtils.isEmpty(urlDeepLink)){
                        Intent i = new Intent(EventActivity.this, MainActivity.class);
                        // No animation, because this activity finishes right after and only the
                        // main screen should appear.
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                    }
                } catch (Exception e){
                    Log.e("erro", e.getMessage());
                }

                // Reached whether or not MainActivity was started.
                finish();
            }

        }catch (Exception e){
            Log.e("Erro: ", e.getMessage());
        }

        return true;
    }
}
