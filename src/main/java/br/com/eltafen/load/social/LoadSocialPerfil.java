/*
 * Holds profile details, the container id and the fragment manager for a profile screen; load only
 * places a loading fragment in the container and sends no request.
 */
package br.com.eltafen.load.social;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import br.com.eltafen.classes.Metodo;
import br.com.eltafen.fragments.LoadingFragment;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class LoadSocialPerfil {
    Activity activity;
    Context context;
    String module, function, urlDeepLink, perfilInstagram, perfilNome, perfilId, perfilImagem;
    Integer contentFragment;
    FragmentManager fragmentManager;
    Metodo metodo;

    URL url = null;
    HttpsURLConnection conn;

    /**
     * Stores the context, activity, container id, fragment manager, deep-link URL and metodo.
     */
    public LoadSocialPerfil(Context context, Activity activity, Integer contentFragment, String perfilId, String urlDeepLink, FragmentManager fragmentManager, Metodo metodo){
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
        this.fragmentManager = fragmentManager;
        this.urlDeepLink = urlDeepLink;
        this.metodo = metodo;
    }

    public void load(){
        // commit throws IllegalStateException if it is called after the activity has saved its
        // state.
        fragmentManager.beginTransaction().replace(contentFragment, new LoadingFragment()).commit();
    }
}
