/*
 * Exercises the Perfil tab of MainActivity against the backend: the header and photo, the three
 * web pages, the favourites list, picking a photo (crop, upload and reload), a cancelled pick,
 * back navigation and rotation. Most tests reach the tab through perfil(), which stores ana as the
 * user, waits for the home rows, taps Perfil and waits for a non-empty name. The two photo tests
 * share the file STORED and delete it first, so its presence at the end can only come from their
 * own upload.
 */
package br.com.eltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.eltafen.controller.EventActivity;
import br.com.eltafen.controller.MainActivity;
import br.com.eltafen.controller.ShowsLikesActivity;
import br.com.eltafen.controller.WebViewActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.regex.Pattern;

/** Native graphics: the profile photo is drawn on a Canvas (CircleTransform), which legacy graphics leaves blank. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerfilTest extends AppTest {
    /**
     * Passed to storeUser in place of ANA for a user who is expected to have no liked events.
     */
    static final String CARLA = "c9d8e7f6a5b44c3d2e1f0a9b8c7d6e5f";
    /**
     * The path where the uploaded photo is checked, under the JVM's temp directory; it is shared
     * by the two photo tests.
     */
    static final File STORED = new File(System.getProperty("java.io.tmpdir"), "firebase-storage/imagens/perfil/1_g.jpg");

    @Test
    public void perfilTabShowsMeAndOpensItsPages() {
        MainActivity main = perfil();
        String shown = screen(main);
        // The name and the e-mail must each be followed by a newline and be adjacent in the screen
        // text, so a missing or reordered line fails.
        assertTrue(shown, shown.contains("Ana Conceição\nana@example.com\n"));
        // The photo is identified by comparing a pixel with the image served for ana's photo path,
        // not by its URL.
        assertEquals(served("/img/fotos/ana.png"), pixel(main.findViewById(R.id.imgFoto)));

        // ids, titles and pages are parallel arrays. Entry i gives the text tapped, the expected
        // action bar title and the page name under the base URL.
        int[] ids = {R.id.txtCadastrarEventoId, R.id.txtPoliticaPrivacidade, R.id.txtTermosDeUso};
        String[] titles = {"Cadastrar Evento", "Política de Privacidade", "Termos de Uso"}, pages = {"novoevento", "politica", "termos"};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            WebViewActivity web = start(WebViewActivity.class, next(main));
            assertEquals(titles[i], web.getSupportActionBar().getTitle());
            // The base URL matches the default BASE of the backend, whose perfil/getPerfil reply
            // lists these same three page URLs.
            assertEquals("https://app-backend.example/pages/" + pages[i] + ".html", shadowOf((WebView) web.findViewById(R.id.webViewId)).getLastLoadedUrl());
        }
    }

    @Test
    public void meusFavoritosListsTheEventsILikedAndOneOpens() {
        MainActivity main = perfil();
        main.findViewById(R.id.txtMeusFavoritos).performClick();
        // rows() returns once every item has a child view, so getChildAt works below. The list's
        // context is the ShowsLikesActivity; it is cast back to read its screen and, later, its
        // next intent.
        ListView list = rows(start(ShowsLikesActivity.class, next(main)));
        Activity likes = (Activity) list.getContext();
        String shown = screen(likes);
        assertEquals(2, list.getChildCount());
        // The weekday comes in Brazilian Portuguese with only its first letter raised, because the
        // row shows it that way. For example, on a Friday the pattern ends with "- Sexta-feira".
        // The day of the month has no padding ("5 / ") and the month is matched by \w+, so its
        // spelling is not fixed. The first favourite must therefore be dated today.
        String weekday = LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, new Locale("pt", "BR"));
        assertTrue(shown, Pattern.compile("Festa de Abertura\nDJ Marina Costa e Banda Sol Nascente\nClube Aurora\n" + LocalDate.now().getDayOfMonth()
                + " / \\w+ - " + Character.toUpperCase(weekday.charAt(0)) + weekday.substring(1) + "\n").matcher(shown).find());
        // The second favourite is checked by name and venue only, so its date does not matter.
        assertTrue(shown, shown.contains("Eletrônica Sunset\n") && shown.contains("Rooftop Pinheiros\n"));
        assertEquals(served("/img/flyers/festa-de-abertura.png"), pixel(list.getChildAt(0).findViewById(R.id.imgImagem)));

        list.getChildAt(0).findViewById(R.id.linhaEvento).performClick();
        EventActivity event = start(EventActivity.class, next(likes));
        // The event screen fills in after its reply arrives, so the test waits for the description
        // text instead of checking at once.
        waitFor("the event", () -> screen(event).contains("A festa que abre a temporada."));
    }

    @Test
    public void aUserWithoutFavouritesSeesNone() {
        storeUser(CARLA, "1", null);
        assertEquals(0, rows(start(ShowsLikesActivity.class)).getCount());
    }

    @Test
    public void aPickedPhotoIsCroppedShownUploadedAndKeptByTheProfile() throws Exception {
        // Deleting first means a file left by an earlier run cannot satisfy the size check further
        // down.
        STORED.delete();
        MainActivity main = perfil();
        // Before any pick, the photo is 64 pixels wide, the size at which the backend draws every
        // /img/ placeholder in png().
        assertEquals(64, bitmap(main.findViewById(R.id.imgFoto)).getWidth());
        main.findViewById(R.id.imgFoto).performClick();
        // Delivers the picker's result straight to the activity, as though the user had chosen the
        // image from picked().
        shadowOf(main).receiveResult(picker(main), Activity.RESULT_OK, new Intent().setData(picked()));

        // The picked image is 400x200 with red only in x 100..300. A 200x200 result whose corner
        // pixel is red shows it was cut to its centre square. Scaling the whole image would have
        // left blue at the left edge.
        Bitmap shown = bitmap(main.findViewById(R.id.imgFoto));
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(0, 0));
        // A dialog stays open while the upload runs, and its closing is taken as the end of the
        // upload.
        waitFor("upload", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        // The file saved at STORED must be the cropped 200-pixel image, not the 400-pixel
        // original.
        assertEquals(200, android.graphics.BitmapFactory.decodeFile(STORED.getPath()).getWidth());

        // The old ImageView is kept so the wait can tell when tapping Perfil again has built a new
        // view instead of reusing this one.
        ImageView old = main.findViewById(R.id.imgFoto);
        main.findViewById(R.id.navigation_perfil).performClick();
        waitFor("profile again", () -> main.findViewById(R.id.imgFoto) != null && main.findViewById(R.id.imgFoto) != old);
        Bitmap again = bitmap(main.findViewById(R.id.imgFoto));
        int centre = again.getPixel(100, 100);
        // After the reload, the centre pixel is checked against wide margins of red rather than an
        // exact colour. Its hex value is the failure message.
        assertTrue(Integer.toHexString(centre), again.getWidth() == 200 && Color.red(centre) > 220 && Color.green(centre) < 40 && Color.blue(centre) < 40);
    }

    @Test
    public void closingThePickerWithoutAChoiceChangesNothing() {
        STORED.delete();
        MainActivity main = perfil();
        ImageView foto = main.findViewById(R.id.imgFoto);
        bitmap(foto);
        Drawable before = foto.getDrawable();
        main.findViewById(R.id.btnAlterarFotoId).performClick();
        // A cancel with null data, as when the picker is closed without a choice.
        shadowOf(main).receiveResult(picker(main), Activity.RESULT_CANCELED, null);
        // Runs the main looper a second ahead so that any work delayed after the cancel would have
        // happened before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The same drawable object, no dialog ever created and no stored file together show the
        // cancel was ignored.
        assertSame(before, foto.getDrawable());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(STORED.exists());
    }

    @Test
    public void backFromAnotherTabSelectsHomeAndShowsItsRows() {
        MainActivity main = perfil();
        main.onBackPressed();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // Done only when Home is selected, its today list is present and the profile's name view
        // is gone, that is, the profile view has been replaced.
        waitFor("home rows", () -> navigation.getSelectedItemId() == R.id.navigation_home && main.findViewById(R.id.listaHoje) != null
                && main.findViewById(R.id.txtNome) == null);
        // "partik" is the title the action bar shows on Home.
        assertEquals("partik", main.getSupportActionBar().getTitle());
        list(main, R.id.listaHoje);
    }

    /** MainActivity of ana once home has loaded, then its Perfil tab tapped and shown. */
    private static MainActivity perfil() {
        storeUser(ANA, "1", null);
        MainActivity main = start(MainActivity.class);
        // Home is loaded first, as a user would see it, before the Perfil tab is tapped.
        list(main, R.id.listaHoje);
        main.findViewById(R.id.navigation_perfil).performClick();
        // The name view exists as soon as the tab is shown, so the wait also requires text, which
        // arrives with the profile reply.
        waitFor("perfil", () -> main.findViewById(R.id.txtNome) != null && ((TextView) main.findViewById(R.id.txtNome)).length() > 0);
        return main;
    }

    /** The image picker the screen launched for a result. */
    private static Intent picker(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("image picker", started);
        assertEquals("image/*", started.intent.getType());
        return started.intent;
    }

    private static ListView rows(ShowsLikesActivity likes) {
        // Waits until the view is a ListView whose laid-out child count equals its item count, so
        // every row can be reached through getChildAt.
        waitFor("favourites", () -> likes.findViewById(R.id.listarEventosId) instanceof ListView
                && ((ListView) likes.findViewById(R.id.listarEventosId)).getChildCount() == ((ListView) likes.findViewById(R.id.listarEventosId)).getCount());
        return likes.findViewById(R.id.listarEventosId);
    }

    /** A picked image: 400x200, its middle 200x200 red and its sides blue. */
    private static Uri picked() throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // A red rectangle from x 100 to 300 over the full height forms the 200x200 middle, leaving
        // 100 blue pixels on each side.
        new Canvas(b).drawRect(100, 0, 300, 200, red);
        File f = File.createTempFile("picked", ".png");
        f.deleteOnExit();
        // PNG is lossless, so the crop checks see exact red and blue; Bitmap.compress ignores the
        // quality value for PNG.
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return Uri.fromFile(f);
    }

    @Test
    public void perfilTabAndFavouritesComeBackAfterARotation() {
        storeUser(ANA, "1", null);
        // A controller is used instead of start() so that rotated() can drive the activity's
        // lifecycle.
        ActivityController<MainActivity> main = controller(MainActivity.class);
        list(main.get(), R.id.listaHoje);
        main.get().findViewById(R.id.navigation_perfil).performClick();
        rotated(main, "ana@example.com", "Mais Vendidos"); // MainActivity starts on Home
        rotated(controller(ShowsLikesActivity.class),
                "Eletrônica Sunset", "Eletrônica Sunset");
    }
}
