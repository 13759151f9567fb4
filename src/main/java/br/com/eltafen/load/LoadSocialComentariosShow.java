/*
 * Holds the same arguments as the comments loader (fragment manager, activity, context, container
 * id and a value) but defines no method that loads or shows anything.
 */
package br.com.eltafen.load;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class LoadSocialComentariosShow {
    FragmentManager fragmentManager;
    Activity activity;
    Context context;
    String value, module, function;
    Integer contentFragment;
    ProgressDialog progressDialog;

    URL url = null;
    HttpsURLConnection conn;

    /**
     * Stores the arguments and builds a ProgressDialog for the activity; module and function stay
     * null.
     */
    public LoadSocialComentariosShow(Context context, FragmentManager fragmentManager, Activity activity, Integer contentFragment, String value){
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
        this.value = value;
        progressDialog = new ProgressDialog(activity);
    }
}
