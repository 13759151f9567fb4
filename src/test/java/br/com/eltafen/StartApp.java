/*
 * Walks the app as a user would: splash, login with ana's credentials, then home. For each screen
 * it prints the text shown and saves a PNG under target/screens. The login's intent is started as
 * MainActivity, and home's list is awaited before the last shot.
 */
package br.com.eltafen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.widget.TextView;

import br.com.eltafen.controller.LoginActivity;
import br.com.eltafen.controller.MainActivity;
import br.com.eltafen.controller.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a user would, under Robolectric, its host here (see README): prints what
 * each screen shows and saves it as target/screens/NAME.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void run() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        show("1-splash", splash);
        // The login screen is started with the intent the splash asked for, as the real hand-over
        // would.
        LoginActivity login = start(LoginActivity.class, next(splash));
        ((TextView) login.findViewById(R.id.loginId)).setText("ana@example.com");
        ((TextView) login.findViewById(R.id.senhaId)).setText("ana123");
        show("2-login", login);
        login.findViewById(R.id.btnEntrarId).performClick();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled; waiting ends once
        // next(login) gives one.
        waitFor("MainActivity", () -> (started[0] = next(login)) != null);
        MainActivity main = start(MainActivity.class, started[0]);
        list(main, R.id.listaHoje);
        Thread.sleep(1500); // lets Picasso fetch the flyers, then the looper's clock runs their fade-in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show("3-home", main);
    }

    private static void show(String name, Activity activity) throws Exception {
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")\n" + screen(activity));
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the shot covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(activity.getWindow(), bitmap, result -> { }, new Handler(Looper.getMainLooper()));
        // The main looper is idled after the request, so work posted to the main-looper handler
        // has run before the bitmap is written.
        shadowOf(Looper.getMainLooper()).idle();
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use; it does nothing if the folder exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
