/*
 * Tests an event's guest list, an event's comment screen and the comment feed under Robolectric,
 * driving them with taps, typed text and hand-fed swipes. Helpers open the comment screen by event
 * id and name, mask dates and times in screen text, send touch sequences for swipes, and host the
 * feed fragment in a bare activity as another screen would. Several tests hold and release StandIn
 * around pause and stop to check that answers landing while a screen is stopped show once it
 * resumes. Swipe tests keep reopening the screen until the removal also shows on reload.
 */
package br.com.eltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.controller.EventActivity;
import br.com.eltafen.controller.ListaActivity;
import br.com.eltafen.controller.SocialComentariosShowActivity;
import br.com.eltafen.fragments.LoadingFragment;
import br.com.eltafen.fragments.social.SocialComentariosShowFragment;
import br.com.eltafen.fragments.social.SocialFragment;
import br.com.eltafen.load.LoadSocialComentarios;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** An event's guest list, an event's comments, the comment feed. */
public class GuestListAndCommentsTest extends AppTest {
    /**
     * "id" picks the event, and "nome" is the name the screen shows in its title.
     */
    private static Intent open(String id, String nome) {
        return new Intent(RuntimeEnvironment.getApplication(), SocialComentariosShowActivity.class)
                .putExtra("id", id).putExtra("nome", nome);
    }

    /** Opens an event's comments and waits until they or a message are shown. */
    private static SocialComentariosShowActivity comments(Intent open) {
        SocialComentariosShowActivity c = start(SocialComentariosShowActivity.class, open);
        // Either the list or the message view ends the wait, so events without comments return
        // too.
        waitFor("comments", () -> c.findViewById(R.id.socialComentariosShowRecyclerViewId) != null
                || c.findViewById(R.id.fragmentShowMsgTextId) != null);
        return c;
    }

    /** The screen's texts with each comment's date and time as <dt>. */
    private static String shown(Activity a) {
        // Every "dd/MM/yyyy HH:mm" stamp becomes <dt>, so expected strings do not depend on when
        // comments were posted.
        return screen(a).replaceAll("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d", "<dt>");
    }

    /** Drags row i sideways by dx as a finger would, then lets the swipe animation end. */
    private static void swipe(RecyclerView list, int i, float dx) {
        // Scrolling first and idling 100 ms lays row i out, so findViewByPosition can find it.
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.getLayoutManager().findViewByPosition(i);
        // The drag starts at the list's horizontal middle and the row's vertical middle.
        float x = list.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, each add dx/10. A dx of -480 steps left 48 pixels at a time and
        // reaches x - 480 at 100 ms; the up event follows at 110 ms at the full offset.
        for (int s = 1; s <= 10; s++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 10, MotionEvent.ACTION_MOVE, x + dx * s / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Ten idles of 100 ms let about one second of animation and removal callbacks run.
        for (int s = 0; s < 10; s++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Hosts the feed as a caller would: SocialFragment in a container, the list loaded into its own container. */
    private static AppCompatActivity feed() {
        // The user is stored on every call, so each later feed() builds a fresh host whose list
        // loads again.
        storeUser(ANA, "1", "1");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(R.id.containerId);
        host.setContentView(container);
        FragmentManager fm = host.getSupportFragmentManager();
        // commitNow puts SocialFragment in place at once, so the container that
        // LoadSocialComentarios fills already exists.
        fm.beginTransaction().replace(R.id.containerId, new SocialFragment(fm, host, host, R.id.contentSocialComentariosId)).commitNow();
        new LoadSocialComentarios(host, fm, host, R.id.contentSocialComentariosId, "").execute();
        list(host, R.id.socialComentariosRecyclerViewId);
        return host;
    }

    /** The comment text of row i, bound through the app's adapter. */
    private static String text(RecyclerView list, int i) {
        return ((TextView) holder(list, i).itemView.findViewById(R.id.showComentarioDescricao)).getText().toString();
    }

    @Test
    public void listButtonOpensTheGuestListWhereANameIsAddedAndRemoved() {
        storeUser(ANA, "1", "1");
        EventActivity event = event("1");
        // The buttonAbrirInstagram button opens ListaActivity for this event.
        event.findViewById(R.id.buttonAbrirInstagram).performClick();
        Intent open = next(event);
        assertEquals(ListaActivity.class.getName(), open.getComponent().getClassName());

        ListaActivity lista = start(ListaActivity.class, open);
        waitFor("the names", () -> screen(lista).contains("Marina Lopes"));
        // Screen text lists the field hint, each name in order, then the label; exact equality
        // therefore also checks order.
        assertEquals("Inserir Nome\nMarina Lopes\nJoão Pedro Souza\nNome na Lista\n", screen(lista));

        ((TextView) lista.findViewById(R.id.txtNomeLista)).setText("Zoë Araújo");
        // A new name goes to the end of the list.
        lista.findViewById(R.id.btnInserirNome).performClick();
        waitFor("the new name", () -> screen(lista).contains("Zoë Araújo"));
        assertEquals("Inserir Nome\nMarina Lopes\nJoão Pedro Souza\nZoë Araújo\nNome na Lista\n", screen(lista));

        // Tapping the first name asks whether to delete it. The message carries that name, and the
        // positive button, SIM, removes it.
        clickRow(list(lista, R.id.listarListaNomes), 0, R.id.linhaNome);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja excluir Marina Lopes?", shadowOf(ask).getMessage().toString());
        assertEquals("SIM", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the list without her", () -> screen(lista).contains("João") && !screen(lista).contains("Marina"));
        assertEquals("Inserir Nome\nJoão Pedro Souza\nZoë Araújo\nNome na Lista\n", screen(lista));
    }

    @Test
    public void eventWithoutGuestListHidesTheButtonAndItsLabel() {
        storeUser(ANA, "1", "1");
        EventActivity event = event("2");
        // Event 2 has no guest list, so the button and its label are both hidden while the buy
        // button stays.
        assertFalse(event.findViewById(R.id.buttonAbrirInstagram).isShown());
        assertFalse(event.findViewById(R.id.textNomeNaLista).isShown());
        assertTrue(event.findViewById(R.id.buttonComprarId).isShown());
    }

    @Test
    public void commentsButtonListsThemAndAPostComesBackUnderMyName() {
        storeUser(ANA, "1", "1");
        EventActivity event = event("1");
        event.findViewById(R.id.showComentariosBtn).performClick();
        Intent open = next(event);
        assertEquals(SocialComentariosShowActivity.class.getName(), open.getComponent().getClassName());

        SocialComentariosShowActivity c = comments(open);
        // The two existing comments come first, each as author, text and masked stamp, followed by
        // the send button and the title.
        assertEquals("Ana Conceição\nVai ser incrível! Quem mais vai?\n<dt>\nBruno Araújo\nJá comprei meu ingresso!\n<dt>\n"
                + "Enviar\nComentários Festa de Abertura\n", shown(c));

        ((TextView) c.findViewById(R.id.socialComentariosShowComentarioId)).setText("Até lá, pessoal!");
        // After sending, the new comment heads the list under the stored user's name, above the
        // older ones.
        c.findViewById(R.id.socialComentariosShowEnviarButtonId).performClick();
        waitFor("my comment", () -> screen(c).startsWith("Ana Conceição\nAté lá, pessoal!\n"));
        assertEquals("Ana Conceição\nAté lá, pessoal!\n<dt>\nAna Conceição\nVai ser incrível! Quem mais vai?\n<dt>\n"
                + "Bruno Araújo\nJá comprei meu ingresso!\n<dt>\nEnviar\nComentários Festa de Abertura\n", shown(c));
    }

    @Test
    public void ownCommentSwipesAwayAnotherPersonsStays() {
        storeUser(ANA, "1", "1");
        SocialComentariosShowActivity c = comments(open("1", "Festa de Abertura"));
        RecyclerView list = list(c, R.id.socialComentariosShowRecyclerViewId);
        // A full-width left swipe on the user's own comment removes its row at once.
        swipe(list, 0, -list.getWidth()); // Ana's own
        assertEquals(1, list.getAdapter().getItemCount());
        // Another person's comment stays after a swipe in either direction, so it remains first on
        // screen.
        swipe(list, 0, list.getWidth()); // Bruno's, both ways
        swipe(list, 0, -list.getWidth());
        assertTrue(screen(c), screen(c).startsWith("Bruno Araújo\nJá comprei meu ingresso!\n"));

        // Each check reopens the screen, so the wait ends only when the reloaded comments lack the
        // removed one and still hold the other.
        waitFor("the stand-in to drop only Ana's", () -> {
            String again = screen(comments(open("1", "Festa de Abertura")));
            return !again.contains("Vai ser incrível!") && again.contains("Já comprei meu ingresso!");
        });
    }

    @Test
    public void commentWithoutPhotoShowsNoReusedRowsPhoto() {
        storeUser(ANA, "1", "1");
        RecyclerView list = list(comments(open("6", "Sertanejo Universitário")), R.id.socialComentariosShowRecyclerViewId);
        assertEquals(2, list.getAdapter().getItemCount()); // Carla's, then one of a closed account
        // The photo view that reused gives after rows 0 and 1 must hold img_placeholder, not the
        // first comment's photo.
        assertEquals(R.drawable.img_placeholder, shadowOf(reused(list, 0, 1, R.id.socialComentarioShowFotoId).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void commentsAndAPostArrivingWhileTheScreenIsStoppedShowOnReturn() throws Exception {
        storeUser(ANA, "1", "1");
        // Answers are held before the screen is built, so it is paused and stopped while loading.
        // The wait for a non-LoadingFragment content proves they were handled while stopped.
        StandIn.hold(true);
        ActivityController<SocialComentariosShowActivity> screen = controller(SocialComentariosShowActivity.class, open("1", "Festa de Abertura"));
        SocialComentariosShowActivity c = screen.get();
        FragmentManager fm = c.getSupportFragmentManager();
        screen.pause().stop();
        StandIn.hold(false);
        waitFor("the comments", () -> !(fm.findFragmentById(R.id.contentSocialComentariosShowId) instanceof LoadingFragment));
        screen.restart().resume();
        waitFor("the comments shown", () -> screen(c).startsWith("Ana Conceição\nVai ser incrível! Quem mais vai?\n"));

        ((TextView) c.findViewById(R.id.socialComentariosShowComentarioId)).setText("Até lá, pessoal!");
        // The post is sent while held and the screen is stopped. After release, the wait ends once
        // a SocialComentariosShowFragment fills the content, meaning the list reloaded while
        // stopped; on resume, the new comment must come first.
        StandIn.hold(true);
        c.findViewById(R.id.socialComentariosShowEnviarButtonId).performClick();
        screen.pause().stop();
        StandIn.hold(false);
        waitFor("the reloaded comments", () -> fm.findFragmentById(R.id.contentSocialComentariosShowId) instanceof SocialComentariosShowFragment);
        screen.restart().resume();
        waitFor("my comment", () -> screen(c).startsWith("Ana Conceição\nAté lá, pessoal!\n"));
    }

    @Test
    public void eventWithoutCommentsSaysSo() {
        storeUser(ANA, "1", "1");
        SocialComentariosShowActivity c = comments(open("2", "Noite do Samba"));
        // Without comments, the not-found message takes the list's place, followed by the send
        // button and the title.
        assertEquals("Nenhum comentário foi encontrado para este evento\nEnviar\nComentários Noite do Samba\n", screen(c));
    }

    @Test
    public void feedShowsTheLatestCommentsAPostAndOpensAnEventsComments() {
        AppCompatActivity host = feed();
        // The feed starts with the send button, then rows of author, "sobre", event name, text and
        // stamp.
        assertTrue(shown(host), shown(host).startsWith("Enviar\nÉlisa Prado\nsobre\nEletrônica Sunset\nMelhor pôr do sol da cidade.\n<dt>\n"
                + "Diego Simões\nsobre\nBaile da Ilha\nBora pro Rio! \"Baile\" imperdível \\ traje branco\n<dt>\n"));
        queuesStopped();

        ((TextView) host.findViewById(R.id.socialComentariosComentarioId)).setText("Boa noite, galera!");
        host.findViewById(R.id.socialComentariosEnviarButtonId).performClick();
        // The post appears at the top under the stored user's name, with no event part.
        waitFor("my post", () -> screen(host).startsWith("Enviar\nAna Conceição\nBoa noite, galera!\n"));

        // After the post, the former first row, about Eletrônica Sunset, is row 1, so tapping it
        // opens that event's comments.
        clickRow(list(host, R.id.socialComentariosRecyclerViewId), 1, R.id.celulaIngresso);
        SocialComentariosShowActivity c = comments(next(host));
        assertEquals("Élisa Prado\nMelhor pôr do sol da cidade.\n<dt>\nBruno Araújo\nAno passado foi ótimo.\n<dt>\n"
                + "Enviar\nComentários Eletrônica Sunset\n", shown(c));
    }

    @Test
    public void feedScrolledNearTheEndAppendsTheNextPages() {
        AppCompatActivity host = feed();
        RecyclerView list = list(host, R.id.socialComentariosRecyclerViewId);
        // The first page holds ten rows.
        assertEquals(10, list.getAdapter().getItemCount());
        // Each check scrolls 200 pixels further. It stops once more than ten rows are loaded and
        // the list cannot scroll any lower.
        waitFor("the end of the feed", () -> {
            list.scrollBy(0, 200);
            return list.getAdapter().getItemCount() > 10 && !list.canScrollVertically(1);
        });
        // Thirteen rows means three more arrived after the first ten.
        assertEquals(13, list.getAdapter().getItemCount());
        assertTrue(screen(host), screen(host).contains("Bruno Araújo\nsobre\nRock na Praça\nSantos em peso!\n")
                && screen(host).contains("Ana Conceição\nsobre\nJazz no Terraço\nAlguém sabe se tem estacionamento?\n"));
        // the next page's first, of a closed account, has no photo: a reused row shows none of its own
        assertTrue(row(list, 10), row(list, 10).startsWith("sobre\nSertanejo Universitário\nVendo dois ingressos.\n"));
        // The photo view that reused gives after binding rows 0 and 10 must be the placeholder.
        assertEquals(R.drawable.img_placeholder, shadowOf(reused(list, 0, 10, R.id.showComentarioFoto).getDrawable()).getCreatedFromResId());
        queuesStopped();
    }

    @Test
    public void feedOwnCommentSwipesAway() {
        RecyclerView list = list(feed(), R.id.socialComentariosRecyclerViewId);
        swipe(list, 2, -list.getWidth()); // Ana's "Vai ser incrível!"
        // Removing row 2 leaves nine rows, and the row that was fourth moves up into index 2.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("Alguém indica um bar em Campinas?", text(list, 2));
        // Each check builds a new feed, so it passes only once a reload also lacks the removed
        // comment.
        waitFor("the stand-in to drop it", () -> text(list(feed(), R.id.socialComentariosRecyclerViewId), 2)
                .equals("Alguém indica um bar em Campinas?"));
    }

    @Test
    public void guestListAndCommentsComeBackAfterARotation() {
        storeUser(ANA, "1", "1");
        // ListaActivity takes its event from the "eid" extra, not "id".
        rotated(controller(ListaActivity.class, new Intent(RuntimeEnvironment.getApplication(), ListaActivity.class).putExtra("eid", "1")),
                "Marina Lopes", "Marina Lopes");
        rotated(controller(SocialComentariosShowActivity.class, new Intent(RuntimeEnvironment.getApplication(), SocialComentariosShowActivity.class)
                .putExtra("id", "1").putExtra("nome", "Festa de Abertura")), "Já comprei meu ingresso!", "Já comprei meu ingresso!");
    }
}
