/*
 * Keeps the signed-in user's key, name and e-mail in a private SharedPreferences file, and shows
 * simple alert dialogs. An instance wraps a Context and reopens the same file on every call, so it
 * caches no values. CadastroLoginActivity writes the same three user keys directly after sign-up,
 * and the getters here read them. The dialog helpers are static and need only an Activity; each
 * builds a cancelable dialog with a single OK button and shows it at once.
 */
package br.com.eltafen.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

public class Metodo {

    /**
     * The file name and every key below form the layout of the data saved on the device; renaming
     * one makes values already stored under the old name unreadable.
     */
    public static final String SHARED_PREFERENCES_FILE_NAME = "pbuserfile";
    public static final String SHARED_PREFERENCES_USER_KEY = "pbuserkey";
    public static final String SHARED_PREFERENCES_USER_NAME = "pbusername";
    public static final String SHARED_PREFERENCES_USER_MAIL = "pbuseremail";
    public static final String SHARED_PREFERENCES_USER_ESTADO = "pbuserestado";
    public static final String SHARED_PREFERENCES_USER_ESTADO_NOME = "pbuserestadonome";
    public static final String SHARED_PREFERENCES_USER_CIDADE = "pbusercidade";
    public static final String SHARED_PREFERENCES_USER_CIDADE_NOME = "pbusercidadenome";

    String firebaseLogin = "aviso@mail.example";
    String firebaseSenha = "FIREBASE_PASSWORD";
    /**
     * Any Context can open the preferences; it is held only to call getSharedPreferences on each
     * read or write.
     */
    Context context;

    public Metodo(Context context){
        this.context = context;
    }

    /**
     * Both Firebase getters return fixed field values; there are no setters, so the values never
     * change after construction.
     */
    public String getFirebaseLogin() {
        return firebaseLogin;
    }

    public String getFirebaseSenha() {
        return firebaseSenha;
    }

    public String getUserMail(){
        // Each getter returns an empty string when nothing has been saved yet, so callers check
        // for "" rather than null.
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        String userMail =  pref.getString(SHARED_PREFERENCES_USER_MAIL, "");
        return userMail;
    }

    public String getUserKey(){
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        String userKey =  pref.getString(SHARED_PREFERENCES_USER_KEY, "");
        return userKey;
    }

    public String getUserName(){
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        String userName =  pref.getString(SHARED_PREFERENCES_USER_NAME, "");
        return userName;
    }

    /**
     * setUser does not write this key, which is not among the constants above; it reads "" until a
     * value is stored under it.
     */
    public String getLoginDireito(){
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        String loginDireito =  pref.getString("logindireito", "");
        return loginDireito;
    }

    /**
     * All three values go through one editor and one commit, so they are stored together, and
     * commit runs synchronously on the calling thread. A null argument removes that key, after
     * which its getter returns "".
     */
    public void setUser(String userKey, String userName, String userMail){
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SHARED_PREFERENCES_USER_KEY, userKey);
        editor.putString(SHARED_PREFERENCES_USER_NAME, userName);
        editor.putString(SHARED_PREFERENCES_USER_MAIL, userMail);
        editor.commit();
    }

    public String getUserEstado(){
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        String userEstado = pref.getString(SHARED_PREFERENCES_USER_ESTADO, "");
        return userEstado;
    }

    public String getUserCidade(){
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        String userCidade = pref.getString(SHARED_PREFERENCES_USER_CIDADE, "");
        return userCidade;
    }

    /**
     * The OK listener is empty because an AlertDialog button dismisses the dialog by itself.
     * setCancelable(true) also lets back or an outside touch close it. The activity must still own
     * a live window, or show() throws.
     */
    public static void showAlert(Activity activity, String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // continue along...
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * This is the only helper wrapped in try. A failure while building or showing, such as an
     * activity that is finishing, is logged instead of thrown. The title and message are fixed.
     */
    public static void showDialogErrorStandard(Activity activity){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Erro");
            builder.setMessage("Erro ao exibir os dados");
            builder.setCancelable(true);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // continue along...
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }catch (Exception e){
            Log.e("Erro", e.getMessage());
        }
    }

    /**
     * icon is a drawable resource id passed to setIcon, and it is drawn next to the title.
     */
    public static void showDialogOk(Activity activity, String title, String message, int icon){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setIcon(icon);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // continue along...
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Works like showAlert with the title fixed to "Erro".
     */
    public static void showDialogError(Activity activity, String menssage){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Erro");
        builder.setMessage(menssage);
        builder.setCancelable(true);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // continue along...
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
