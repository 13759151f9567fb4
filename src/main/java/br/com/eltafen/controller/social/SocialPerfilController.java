/*
 * Activity that shows one profile. It reads id, name, image, Instagram, like and url from the
 * intent and hosts SocialPerfilFragment in the event layout's content container. The up arrow
 * closes the screen. When a "url" extra is present, MainActivity is started first, so the user
 * returning from a deep-linked profile lands in the app rather than leaving it.
 */
package br.com.eltafen.controller.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import br.com.eltafen.R;
import br.com.eltafen.classes.Metodo;
import br.com.eltafen.controller.MainActivity;
import br.com.eltafen.fragments.social.SocialPerfilFragment;

public class SocialPerfilController extends AppCompatActivity
{
    FragmentManager fragmentManager;
    Metodo metodo;
    Context context;
    String perfilNome;

    String perfilInstagram;
    String perfilLike;

    String perfilFoto;
    String perfilId;
    Integer contentFragment;
    String urlDeepLink;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set outside the try blocks because the fragment transaction further down depends on it.
        fragmentManager = getSupportFragmentManager();

        try
        {
            Intent intent = getIntent();
            perfilId = intent.getStringExtra("id");
            perfilNome = intent.getStringExtra("nome");
            perfilFoto = intent.getStringExtra("imagem");
            perfilInstagram = intent.getStringExtra("instagram");
            perfilLike = intent.getStringExtra("like");
            urlDeepLink = intent.getStringExtra("url");

        }catch (Exception e){}

        try {
            // The event screen's layout is reused here, so the fragment goes into
            // R.id.contentEventId.
            setContentView(R.layout.activity_event);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            metodo = new Metodo(getBaseContext());

        }catch (Exception e){Log.e("Erro: ",e.getMessage());}

        try {
            context = getBaseContext();

            contentFragment = R.id.contentEventId;
            fragmentManager.beginTransaction().replace(contentFragment, new SocialPerfilFragment(SocialPerfilController.this, perfilId, perfilNome, perfilFoto, perfilInstagram, perfilLike, getSupportFragmentManager(), context)).commit();


        }catch (Exception e){Log.e("Erro: ",e.getMessage());}

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        try
        {
            int id = item.getItemId();

            if(id == android.R.id.home)
            {
                try
                {
                    // TextUtils.isEmpty treats null and "" alike, so only a real deep-link url
                    // opens MainActivity.
                    if(!TextUtils.isEmpty(urlDeepLink))
                    {
                        Intent intent = new Intent(SocialPerfilController.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }

                }catch (Exception e){Log.e("erro",e.getMessage());}

                // finish runs whether or not MainActivity was started, so the profile always
                // closes on the up arrow.
                finish();
            }
        }catch (Exception e){Log.e("Erro: ",e.getMessage());}

        // Returns true for every item, marking each selection as handled.
        return true;
    }
}
