/*
 * Entry screen that routes the user on launch. When the intent carries a URI whose encoded path is
 * neither empty nor "/m.php", EventActivity is opened with that path. Otherwise carregarTela opens
 * LoginActivity when no user key is stored, or MainActivity when one is. The splash finishes
 * itself in onStop, so it does not stay on the back stack.
 */
package br.com.eltafen.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import br.com.eltafen.R;
import br.com.eltafen.classes.Method;

public class SplashActivity extends AppCompatActivity {

    String url = "";

    private static final int SPLASH_TIME_OUT = 1;
    Uri data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_splash);
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }

        try {
            Intent intent = getIntent();
            data = intent.getData();
            if(data != null)
            {
                // getEncodedPath keeps only the path part of the link, so for a link ending in
                // "/m.php" url becomes "/m.php".
                url = data.getEncodedPath();

            }
            
            // With no intent data url keeps its initial "", which leads to the normal login/main
            // routing.
            if(url.equals(""))
            {
                carregarTela();
            }
            else
            {
                Context context = SplashActivity.this;
                if(!url.equals("/m.php"))
                {
                    Intent intentTemp = new Intent(SplashActivity.this, EventActivity.class);
                    intentTemp.putExtra("url",url);
                    context.startActivity(intentTemp);
                }
                else{carregarTela();}

            }

        }catch (Exception e) {Log.e("Erro: ",e.getMessage());}

    }

    private void carregarTela(){
        try {

            String user = Method.getUserKey(getBaseContext());
            Method.getUserEstado(getBaseContext());

            // A null or zero-length key counts as not logged in and sends the user to
            // LoginActivity.
            if (user == null || user == "" || user.length() == 0) {
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        }catch (Exception e){Log.e("Erro: ",e.getMessage());}
    }

    @Override
    protected void onStop() {
        super.onStop();
        try
        {
            // Finishing on stop removes the splash once the next screen covers it, so Back from
            // that screen does not return here.
            finish();
        }catch (Exception e){
            Log.e("Erro: ",e.getMessage());
        }
    }
}
