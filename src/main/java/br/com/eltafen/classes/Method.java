/*
 * Static helpers shared across screens. They cover the key names of the preferences file holding
 * the user's key, name, e-mail and chosen state and city, readers for two of those values, a
 * routine that clips a bitmap to rounded corners, and three OK dialogs. ConexaoHttps reads the
 * same file through these constants, so renaming a key changes what both read.
 */
package br.com.eltafen.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

public class Method {

    /* Chaves para o SharedPreference*/
    public static final String SHARED_PREFERENCES_FILE_NAME = "pbuserfile";
    public static final String SHARED_PREFERENCES_USER_KEY = "pbuserkey";
    public static final String SHARED_PREFERENCES_USER_NAME = "pbusername";
    public static final String SHARED_PREFERENCES_USER_MAIL = "pbuseremail";
    public static final String SHARED_PREFERENCES_USER_ESTADO = "pbuserestado";
    public static final String SHARED_PREFERENCES_USER_CIDADE = "pbusercidade";
    public static final String SHARED_PREFERENCES_USER_ESTADO_NOME = "pbuserestadonome";
    public static final String SHARED_PREFERENCES_USER_CIDADE_NOME = "pbusercidadenome";

    //Funcao para fazer cantos arredondados na imagem
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

        // A new ARGB_8888 bitmap of the same size keeps the clipped corners transparent. If
        // drawing fails, the exception is logged and this bitmap is still returned, possibly
        // blank.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        try{
            Canvas canvas = new Canvas(output);
            int color = 0xff424242;
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            float roundPx = 12;
            paint.setAntiAlias(true);
            // The canvas is cleared to transparent and a rounded rectangle with 12 px radii is
            // painted. SRC_IN then draws the source only where that shape has pixels. The gray
            // never shows, because SRC_IN keeps the source colors and takes only the shape's
            // alpha.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        } catch (Exception e) {
            Log.e("Erro: ", e.getMessage());
        }
        return output;
    }

    /**
     * The OK listener is empty, so pressing the button only closes the cancelable dialog; any
     * failure while building or showing it is logged rather than thrown.
     */
    public static void showDialogOk(Activity activity, String titulo, String mensagem, int icone){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(titulo);
            builder.setMessage(mensagem);
            builder.setCancelable(true);
            builder.setIcon(icone);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
            });
            AlertDialog mensagemDialog = builder.create();
            mensagemDialog.show();

        }catch (Exception e){
            Log.e("Erro: ", e.getMessage());
        }
    }

    /**
     * Same dialog as showDialogOk, with the title fixed to Erro and no icon.
     */
    public static void showDialogError(Activity activity, String mensagem){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Erro");
            builder.setMessage(mensagem);
            builder.setCancelable(true);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
            });
            AlertDialog mensagemDialog = builder.create();
            mensagemDialog.show();

        }catch (Exception e){
            Log.e("Erro", e.getMessage());
        }
    }

    /**
     * Same as showDialogError, but with a fixed message about opening the event screen.
     */
    public static void showDialogErrorStandard(Activity activity){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Erro");
            builder.setMessage("Erro ao exibir a tela de evento. Caso o problema continue entre em contato atraves do whats app (00) 5555-0100");
            builder.setCancelable(true);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
            });
            AlertDialog mensagemDialog = builder.create();
            mensagemDialog.show();

        }catch (Exception e){
            Log.e("Erro", e.getMessage());
        }
    }

    /**
     * Gives the saved user key, an empty string if none was saved, or null if reading the
     * preferences throws, so callers may see either empty or null.
     */
    public static String getUserKey(Context c){
        try{
            SharedPreferences prefs = c.getSharedPreferences(Method.SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
            return prefs.getString(Method.SHARED_PREFERENCES_USER_KEY, "");
        }catch (Exception e){
            Log.e("Erro: ", e.getMessage());
        }
        return null;
    }

    /**
     * Same pattern as getUserKey, applied to the stored state value.
     */
    public static String getUserEstado(Context c){
        try{
            SharedPreferences prefs = c.getSharedPreferences(Method.SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
            return prefs.getString(Method.SHARED_PREFERENCES_USER_ESTADO, "");
        }catch (Exception e){
            Log.e("Erro: ", e.getMessage());
        }
        return null;
    }
}
