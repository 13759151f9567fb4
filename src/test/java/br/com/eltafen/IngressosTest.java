/*
 * Checks the Ingressos tab, a single ticket's screen with its QR code, that each user sees only
 * their own tickets, and the ticket holder edit form. Tests reach the tab from MainActivity once
 * home has loaded, then read the screen text and the pixels of served images. The edit form is
 * compared as one pipe-joined string of name, CPF, email and checked sex button, and it is
 * reopened after each save to see what came back. A depth-first search finds a shown view by its
 * text, so action bar items can be tapped.
 */
package br.com.eltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.eltafen.controller.IngressoActivity;
import br.com.eltafen.controller.IngressoEditarActivity;
import br.com.eltafen.controller.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class IngressosTest extends AppTest {
    /**
     * Keys of two more users, passed to storeUser as they are.
     */
    static final String BRUNO = "b2e8d1f4c3a5469788b9a0c1d2e3f4a5", CARLA = "c9d8e7f6a5b44c3d2e1f0a9b8c7d6e5f";

    @Test
    @Config(qualifiers = "h800dp") // a common phone's height, so both rows, attractions and all, are on screen
    public void ingressosTabListsMyTicketsAndOneOpensWithItsQrCode() {
        storeUser(ANA, "1", null);
        ListView list = ingressos(start(MainActivity.class));
        MainActivity main = (MainActivity) list.getContext();
        // The pt-BR full weekday name comes out lowercase, so its first letter is raised before "
        // às 22:00" is appended.
        String day = LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE, dd/MM/yyyy", new Locale("pt", "BR")));
        String today = Character.toUpperCase(day.charAt(0)) + day.substring(1) + " às 22:00";
        String shown = screen(main);
        // Two children means both ticket rows were laid out, which the 800dp height allows.
        assertEquals(2, list.getChildCount());
        for (String s : new String[] {"Festa de Abertura", "DJ Marina Costa e Banda Sol Nascente", "Clube Aurora", today, "Pista - R$ 40,00",
                "Eletrônica Sunset", "DJ Kaê e Nina Beats", "Rooftop Pinheiros", "VIP - R$ 120,00"}) {
            // Matching s plus a line break requires each value to end a line of the screen text.
            assertTrue(s + " in\n" + shown, shown.contains(s + "\n"));
        }
        View row = list.getChildAt(0);
        // The first row's flyer pixel must equal the one served for that flyer's path.
        assertEquals(served("/img/flyers/festa-de-abertura.png"), pixel(row.findViewById(R.id.imgImagem)));

        row.findViewById(R.id.linhaEventoId).performClick();
        IngressoActivity ingresso = start(IngressoActivity.class, next(main));
        assertEquals("Ingresso", ingresso.getSupportActionBar().getTitle());
        // Only the text before the "Ingresso" title line is compared: number, event, artists,
        // venue, date, holder, CPF, ticket type, code and payment state.
        assertEquals(String.join("\n", "100231", "Festa de Abertura", "DJ Marina Costa e Banda Sol Nascente", "Clube Aurora", today,
                "Ana Conceição", "123.456.789-09", "Pista - R$ 40,00", "7423019581", "Pagamento: Aprovado") + "\n",
                screen(ingresso).substring(0, screen(ingresso).indexOf("Ingresso\n")));
        // The QR image is checked against the one served for the ticket code's path.
        assertEquals(served("/img/qrcode/7423019581.png"), pixel(ingresso.findViewById(R.id.imageView2)));
        queuesStopped();
    }

    @Test
    public void anotherUserSeesOnlyTheirTicketsAndOneWithoutSeesNone() {
        storeUser(BRUNO, "2", null);
        ListView bruno = ingressos(start(MainActivity.class));
        // The second user has a single ticket, for Baile da Ilha, in their own name, and none of
        // ANA's data shows.
        assertEquals(1, bruno.getChildCount());
        String shown = screen((Activity) bruno.getContext());
        assertTrue(shown, shown.contains("Baile da Ilha\n") && shown.contains("Bruno Araújo\n") && !shown.contains("Ana Conceição"));

        storeUser(CARLA, "1", null);
        // The third user has no tickets, so the adapter is empty.
        assertEquals(0, ingressos(start(MainActivity.class)).getAdapter().getCount());
    }

    @Test
    public void editarFromTheTicketMenuSavesTheHolderAndReopensWithIt() {
        storeUser(ANA, "1", null);
        IngressoActivity ingresso = start(IngressoActivity.class, new Intent(RuntimeEnvironment.getApplication(), IngressoActivity.class).putExtra("id", "1"));
        // The Editar item is tapped by its text, so the test waits until that text is on screen.
        waitFor("menu Editar", () -> screen(ingresso).contains("Editar\n"));
        click(ingresso, "Editar");
        Intent editar = next(ingresso);
        assertEquals(IngressoEditarActivity.class.getName(), editar.getComponent().getClassName());

        IngressoEditarActivity form = opened(editar);
        // The checked radio button is compared by its id, which the expected string takes from R.
        assertEquals("Ana Conceição|123.456.789-09|ana@example.com|" + R.id.ingressoEditarSexoFemininoId, fields(form));
        // The CPF is entered digits only and is expected back the same way on reopening.
        fill(form, "Marina Lopes", "98765432100", "marina@example.com");
        form.findViewById(R.id.ingressoEditarSexoMasculinoId).performClick();
        form.findViewById(R.id.btnIngressoEditarSalvar).performClick();
        waitFor("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // dialog() joins title and message with "|".
        assertEquals("Salvo|Participante Salvo", dialog());

        // Reopening with the same Intent loads the holder again, so the saved values must show.
        assertEquals("Marina Lopes|98765432100|marina@example.com|" + R.id.ingressoEditarSexoMasculinoId, fields(opened(editar)));
    }

    @Test
    public void aCpfWithoutElevenDigitsShowsTheServersMsgAndChangesNothing() {
        storeUser(ANA, "1", null);
        Intent editar = new Intent(RuntimeEnvironment.getApplication(), IngressoEditarActivity.class).putExtra("id", "1");
        IngressoEditarActivity form = opened(editar);
        // "123.456.789" holds nine digits, so saving ends on the server's CPF message.
        fill(form, "Marina Lopes", "123.456.789", "marina@example.com");
        form.findViewById(R.id.btnIngressoEditarSalvar).performClick();
        waitFor("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Erro|CPF inválido: informe os 11 dígitos.", dialog());

        // Reopening shows the original holder, so nothing was stored.
        assertEquals("Ana Conceição|123.456.789-09|ana@example.com|" + R.id.ingressoEditarSexoFemininoId, fields(opened(editar)));
    }

    /** Taps the Ingressos tab once home has loaded and returns its list once the rows are laid out. */
    private static ListView ingressos(MainActivity main) {
        // Home's today row is waited for first, so the tab tap comes after the first load.
        list(main, R.id.listaHoje);
        main.findViewById(R.id.navigation_ingressos).performClick();
        // The wait lasts until the ListView exists and has as many children as items, meaning
        // every ticket row is laid out.
        waitFor("tickets", () -> main.findViewById(R.id.listarEventosId) instanceof ListView
                && ((ListView) main.findViewById(R.id.listarEventosId)).getChildCount() == ((ListView) main.findViewById(R.id.listarEventosId)).getCount());
        return main.findViewById(R.id.listarEventosId);
    }

    private static IngressoEditarActivity opened(Intent editar) {
        IngressoEditarActivity form = start(IngressoEditarActivity.class, editar);
        // A non-empty holder name shows that the ticket's data has filled the form.
        waitFor("holder", () -> ((TextView) form.findViewById(R.id.txtIngressoEditarNomeTitular)).length() > 0);
        return form;
    }

    private static String fields(IngressoEditarActivity form) {
        return text(form, R.id.txtIngressoEditarNomeTitular) + "|" + text(form, R.id.txtIngressoEditarCpfTitular) + "|"
                + text(form, R.id.txtIngressoEditarEmailTitular) + "|" + ((RadioGroup) form.findViewById(R.id.radioGroup)).getCheckedRadioButtonId();
    }

    private static void fill(IngressoEditarActivity form, String nome, String cpf, String email) {
        ((TextView) form.findViewById(R.id.txtIngressoEditarNomeTitular)).setText(nome);
        ((TextView) form.findViewById(R.id.txtIngressoEditarCpfTitular)).setText(cpf);
        ((TextView) form.findViewById(R.id.txtIngressoEditarEmailTitular)).setText(email);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialog() {
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return d.getTitle() + "|" + d.getMessage();
    }

    /** Clicks the shown view whose text is that (an action bar item, for one). */
    private static void click(Activity a, String text) {
        find(a.getWindow().getDecorView(), text).performClick();
    }

    private static View find(View v, String text) {
        // Depth-first in child order: the first shown TextView whose text equals the given one
        // wins. contentEquals compares against any CharSequence, and null is returned when none
        // matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void ingressosTabComesBackAsHomeAfterARotation() {
        storeUser(ANA, "1", null);
        ActivityController<MainActivity> main = controller(MainActivity.class);
        // The tab is opened first, so the CPF line is on screen before the rotation.
        ingressos(main.get());
        rotated(main, "123.456.789-09", "Mais Vendidos"); // MainActivity starts on Home
    }
}
