/*
 * Checks the Social tab and a person's profile against the people and comments the backend serves.
 * social() stores ana with a third argument "1", waits for the home rows, taps the Social tab and
 * waits for the comments list. people() taps every row of one list and joins the chosen extra of
 * each launched intent with ';', so both order and count are checked. profile() starts a new
 * MainActivity on each call, so it sees the backend's current reply, which lets the heart test
 * confirm a like was kept.
 */
package br.com.eltafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.controller.MainActivity;
import br.com.eltafen.controller.social.SocialPerfilController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The social tab's rows of people and a person's profile. */
public class SocialTest extends AppTest {
    private static MainActivity social() {
        storeUser(ANA, "1", "1");
        MainActivity main = start(MainActivity.class);
        list(main, R.id.listaHoje); // the home tab first, as a user sees it
        main.findViewById(R.id.navigation_likes).performClick();
        // The comments list is waited for here, so callers can read the other lists of the tab.
        list(main, R.id.listaComentarios);
        return main;
    }

    /** Taps each person of a row; returns that extra of each profile it opens. */
    private static String people(MainActivity main, int listId, String extra) {
        RecyclerView list = list(main, listId);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            clickRow(list, i, R.id.parent_layout);
            // Each tap is expected to launch one intent. Every entry is followed by ';', so one
            // person gives "Diego Simões;" and an empty row gives "".
            out.append(next(main).getStringExtra(extra)).append(';');
        }
        return out.toString();
    }

    /** Opens the Social tab afresh and taps the person in row listId, place i. */
    private static SocialPerfilController profile(int listId, int i) {
        MainActivity main = social();
        clickRow(list(main, listId), i, R.id.parent_layout);
        Intent open = next(main);
        // The tap must open SocialPerfilController before the test starts it with the same intent.
        assertEquals(SocialPerfilController.class.getName(), open.getComponent().getClassName());
        return start(SocialPerfilController.class, open);
    }

    @Test
    public void socialTabRowsComeFromTheStoredPeople() {
        MainActivity main = social();
        assertEquals("Social", main.getSupportActionBar().getTitle());
        assertEquals("Élisa Prado;Carla Gonçalves;", people(main, R.id.listaNovos, "nome"));
        assertEquals("Diego Simões;", people(main, R.id.listaOutros, "nome"));
        assertEquals("Bruno Araújo;Élisa Prado;", people(main, R.id.listaPorPerto, "nome"));
        assertEquals("Élisa Prado;Carla Gonçalves;", people(main, R.id.listaOnline, "nome"));
        // In the backend's socialHome reply, the comments row holds people, one per commenter,
        // ordered by their latest comment. These are therefore user ids, not comment ids.
        assertEquals("5;4;3;2;", people(main, R.id.listaComentarios, "id"));
    }

    @Test
    public void profileShowsThePersonAndTheHeartIsKept() {
        // Place 1 of listaNovos is Carla Gonçalves, as the first test asserts.
        SocialPerfilController perfil = profile(R.id.listaNovos, 1);
        assertEquals("Carla Gonçalves", perfil.getTitle());
        assertEquals("Carla Gonçalves", ((TextView) perfil.findViewById(R.id.txtPerfilNome)).getText().toString());
        // The photo loads after the screen opens, so the test waits for a bitmap drawable.
        waitFor("her photo", () -> ((ImageView) perfil.findViewById(R.id.imgPerfil)).getDrawable() instanceof BitmapDrawable);
        assertEquals(R.drawable.heart_empty, heart(perfil));

        perfil.findViewById(R.id.imgHeart).performClick();
        // The heart changes at once on tap, before any reply from the backend.
        assertEquals(R.drawable.heart_full, heart(perfil));
        // Each try opens a fresh profile, so the full heart must come from the backend's reply
        // ("lk" of 1 after marcarCurtida), not from the tapped screen.
        waitFor("the stand-in to keep the like", () -> heart(profile(R.id.listaNovos, 1)) == R.drawable.heart_full);

        SocialPerfilController again = profile(R.id.listaNovos, 1);
        again.findViewById(R.id.imgHeart).performClick();
        assertEquals(R.drawable.heart_empty, heart(again));
        // Undoes the like from a new profile screen, so the next run of the test starts from an
        // empty heart.
        waitFor("the stand-in to drop the like", () -> heart(profile(R.id.listaNovos, 1)) == R.drawable.heart_empty);
    }

    @Test
    public void upFromAProfileLinkOpensMain() {
        storeUser(ANA, "1", "1");
        // Started directly with extras, as from a link, with no MainActivity beneath it; Up must
        // then launch MainActivity itself.
        SocialPerfilController perfil = start(SocialPerfilController.class, new Intent(RuntimeEnvironment.getApplication(),
                SocialPerfilController.class).putExtra("id", "3").putExtra("nome", "Carla Gonçalves").putExtra("url", "/perfil/3"));
        shadowOf(perfil).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), next(perfil).getComponent().getClassName());
    }

    @Test
    public void instagramOpensTheHandleOrSaysThereIsNone() {
        // Bruno is place 0 of listaPorPerto and has an Instagram handle, while Carla has none. The
        // two cases take the two branches of the button.
        SocialPerfilController bruno = profile(R.id.listaPorPerto, 0);
        bruno.findViewById(R.id.buttonAbrirInstagram).performClick();
        Intent view = next(bruno);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.instagram.com/bruno.araujo", view.getDataString());

        SocialPerfilController carla = profile(R.id.listaNovos, 1);
        carla.findViewById(R.id.buttonAbrirInstagram).performClick();
        // With no handle, the screen shows a dialog instead of launching an intent, and its
        // message text is checked.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Esta pessoa não possui Instagram cadastrado.", message.getText().toString());
    }

    @Test
    public void socialTabAndAProfileComeBackAfterARotation() {
        storeUser(ANA, "1", "1");
        ActivityController<MainActivity> main = controller(MainActivity.class);
        list(main.get(), R.id.listaHoje);
        main.get().findViewById(R.id.navigation_likes).performClick();
        rotated(main, "Comentaram Recentemente", "Mais Vendidos"); // MainActivity starts on Home
        // A profile started with only id and nome, without a url extra, must still show its
        // Instagram button after rotating.
        rotated(controller(SocialPerfilController.class, new Intent(RuntimeEnvironment.getApplication(), SocialPerfilController.class)
                .putExtra("id", "3").putExtra("nome", "Carla Gonçalves")), "Abrir Instagram", "Abrir Instagram");
    }
}
