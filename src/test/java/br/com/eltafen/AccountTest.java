/*
 * Drives the account screens end to end under Robolectric: each test starts a screen, acts on its
 * views and reads where it went with next, which hands out each started intent once. Server
 * answers land on the main looper, so every check that depends on one runs inside waitFor, and
 * dialogs are found with dialogAfter. The shared state is the pbuserfile preferences: storeUser
 * seeds a user, the screens write to it, and prefs reads it back.
 */
package br.com.eltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.controller.CadastroLoginActivity;
import br.com.eltafen.controller.CidadesActivity;
import br.com.eltafen.controller.EstadosActivity;
import br.com.eltafen.controller.EventActivity;
import br.com.eltafen.controller.LembrarSenhaActivity;
import br.com.eltafen.controller.LoginActivity;
import br.com.eltafen.controller.MainActivity;
import br.com.eltafen.controller.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Set;
import java.util.TreeSet;

/** Account jobs: start-up routing, log in, sign up, password reminder, state and city, log out. */
public class AccountTest extends AppTest {

    @Test
    public void splashWithStoredKeyOpensMain() {
        // Only a key is seeded, with state and city null; that alone sends the splash to
        // MainActivity.
        storeUser(ANA, null, null);
        assertEquals(MainActivity.class.getName(), next(start(SplashActivity.class)).getComponent().getClassName());
    }

    @Test
    public void eventLinkOpensThatEventAndTheServerPathIsNoLink() {
        // An ACTION_VIEW intent aimed at the splash, like one opened from a web link; the splash
        // must pass on just the path as the url extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-backend.example/evento/festa-de-abertura"),
                RuntimeEnvironment.getApplication(), SplashActivity.class);
        Intent event = next(start(SplashActivity.class, link));
        assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("/evento/festa-de-abertura", event.getStringExtra("url"));
        EventActivity page = start(EventActivity.class, event);
        waitFor("the event page", () -> screen(page).contains("Festa de Abertura"));
        shadowOf(page).clickMenuItem(android.R.id.home); // Up from a link lands on the main screen
        assertEquals(MainActivity.class.getName(), next(page).getComponent().getClassName());
        assertTrue(page.isFinishing());

        // The same intent is reused with a non-event path; with no user stored it ends at
        // LoginActivity, as a plain start does.
        link.setData(Uri.parse("https://app-backend.example/m.php"));
        assertEquals(LoginActivity.class.getName(), next(start(SplashActivity.class, link)).getComponent().getClassName());
    }

    @Test
    public void loginStoresTheUserAndOpensMain() {
        LoginActivity login = start(LoginActivity.class);
        logIn(login, "bruno@example.com", "bruno123");
        Intent[] main = new Intent[1];
        // next hands out a started intent only once, so the result is kept in the array the lambda
        // can write to and checked after the wait.
        waitFor("MainActivity", () -> (main[0] = next(login)) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        // The key, name and email expected from the server's answer for this account, stored under
        // the pbuser keys.
        assertEquals("b2e8d1f4c3a5469788b9a0c1d2e3f4a5", prefs().getString("pbuserkey", null));
        assertEquals("Bruno Araújo", prefs().getString("pbusername", null));
        assertEquals("bruno@example.com", prefs().getString("pbuseremail", null));
    }

    @Test
    public void wrongPasswordShowsServersMessageAndStoresNothing() {
        LoginActivity login = start(LoginActivity.class);
        logIn(login, "ana@example.com", "errada");
        // null as the previous dialog accepts the first message dialog shown.
        assertEquals("Login ou senha inválidos para ana@example.com", message(dialogAfter(null)));
        assertFalse(prefs().contains("pbuserkey"));
        assertNull(next(login));
    }

    @Test
    public void signUpOpensStatesThenTheNewPersonLogsIn() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.buttonCadastro).performClick();
        CadastroLoginActivity cadastro = start(CadastroLoginActivity.class, next(login));
        fill(cadastro, "fabio@example.com", "fabio123", "fabio123");
        Intent[] estados = new Intent[1];
        waitFor("EstadosActivity", () -> (estados[0] = next(cadastro)) != null);
        assertEquals(EstadosActivity.class.getName(), estados[0].getComponent().getClassName());
        // The empty default makes a missing key fail the match rather than throw; the key must be
        // 32 lowercase hex digits.
        String key = prefs().getString("pbuserkey", "");
        assertTrue(key, key.matches("[0-9a-f]{32}"));
        assertEquals("Fábio Dias", prefs().getString("pbusername", null));
        EstadosActivity lista = start(EstadosActivity.class, estados[0]);
        list(lista, R.id.listarEstados);
        waitFor("the states", () -> screen(lista).contains("Paraná") && screen(lista).contains("São Paulo"));

        // Clearing the file forgets the new account locally, so the later login through the same
        // screen has to fetch the key again.
        prefs().edit().clear().commit();
        logIn(login, "fabio@example.com", "fabio123");
        // Equality with the sign-up key shows the login reached the account just created.
        waitFor("login", () -> key.equals(prefs().getString("pbuserkey", "")));
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void signUpErrorsShowServersMessage() {
        CadastroLoginActivity cadastro = start(CadastroLoginActivity.class);
        fill(cadastro, "gil@example.com", "gil123", "gil124");
        // The mismatched confirmation is rejected with the server's message; that dialog is passed
        // on so the next check waits for a new one.
        AlertDialog first = dialogAfter(null);
        assertEquals("A confirmação da senha não confere. E-mail: gil@example.com", message(first));

        fill(cadastro, "ana@example.com", "ana999", "ana999");
        assertEquals("Já existe um cadastro com o e-mail ana@example.com", message(dialogAfter(first)));
        assertFalse(prefs().contains("pbuserkey"));
        assertNull(next(cadastro));
    }

    @Test
    public void passwordReminderShowsServersMessage() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.btnLembrarSenha).performClick();
        LembrarSenhaActivity lembrar = start(LembrarSenhaActivity.class, next(login));
        ((TextView) lembrar.findViewById(R.id.loginId)).setText("carla@example.com");
        lembrar.findViewById(R.id.btnEntrarId).performClick();
        // Both answers arrive as message dialogs: the known address gets a title and instructions,
        // the unknown one an error naming it.
        AlertDialog sent = dialogAfter(null);
        assertEquals("E-mail enviado", shadowOf(sent).getTitle().toString());
        assertEquals("Enviamos para carla@example.com um e-mail com as instruções para recuperar a sua senha.", message(sent));

        ((TextView) lembrar.findViewById(R.id.loginId)).setText("ninguem@example.com");
        lembrar.findViewById(R.id.btnEntrarId).performClick();
        assertEquals("Login não encontrado: ninguem@example.com", message(dialogAfter(sent)));
    }

    @Test
    public void stateChosenFromHomeIsStoredAndShownOnHome() {
        storeUser(ANA, null, null);
        MainActivity main = start(MainActivity.class);
        // The state button only exists once the home has been built, so clicking it right after
        // start could find null.
        waitFor("state button", () -> main.findViewById(R.id.btnEstadoId) != null);
        main.findViewById(R.id.btnEstadoId).performClick();
        EstadosActivity estados = start(EstadosActivity.class, next(main));
        // Row 2 of the state list is Rio de Janeiro with id 2; clicking its name stores both
        // before leaving.
        clickRow(list(estados, R.id.listarEstados), 2, R.id.linhaNome);
        assertEquals("2", prefs().getString("pbuserestado", null));
        assertEquals("Rio de Janeiro", prefs().getString("pbuserestadonome", null));

        // The intent the state screen started leads back to the home, which must now show the
        // chosen state's name on the button.
        MainActivity home = start(MainActivity.class, next(estados));
        waitFor("state name on home", () -> home.findViewById(R.id.btnEstadoId) != null
                && ((TextView) home.findViewById(R.id.btnEstadoId)).getText().toString().equals("Rio de Janeiro"));
    }

    @Test
    public void chosenCityLimitsHomeRowsToItsEvents() {
        storeUser(ANA, "1", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CidadesActivity.class)
                .putExtra("id", "1").putExtra("nome", "São Paulo");
        // The id extra picks the state whose cities are listed, and nome becomes the action bar
        // title.
        CidadesActivity cidades = start(CidadesActivity.class, intent);
        assertEquals("São Paulo", cidades.getSupportActionBar().getTitle().toString());
        clickRow(list(cidades, R.id.listarCidades), 0, R.id.linhaNome);
        assertEquals("Campinas", prefs().getString("pbusercidadenome", null));
        assertEquals("2", prefs().getString("pbusercidade", null));

        MainActivity main = start(MainActivity.class, next(cidades));
        // A sorted set, so an event shown in several lists counts once and the result can be
        // compared to a fixed set.
        Set<String> ids = new TreeSet<>();
        // All ten home lists are walked; clicking every row starts an event screen whose id extra
        // is gathered.
        for (int row : new int[] {R.id.listaMaisVendidos, R.id.listaEmAlta, R.id.listaHoje, R.id.listaOnline,
                R.id.listaRecentes, R.id.listaEstaSemana, R.id.listaProxSemana, R.id.listaEsteMes, R.id.listaProxMes,
                R.id.listaOutrosEventos}) {
            RecyclerView list = list(main, row);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                clickRow(list, i, R.id.parent_layout);
                ids.add(next(main).getStringExtra("id"));
            }
        }
        // Only events 2 and 6 may appear once the city is chosen.
        assertEquals(Set.of("2", "6"), ids);
    }

    @Test
    public void logOutByTextAndByMenuForgetsTheUser() {
        for (boolean byMenu : new boolean[] {false, true}) {
            // The user is stored again on each round because the previous round's log out removed
            // it.
            storeUser(ANA, "1", "1");
            prefs().edit().putString("pbusername", "Ana Conceição").putString("pbuseremail", "ana@example.com").commit();
            MainActivity main = start(MainActivity.class);
            list(main, R.id.listaHoje); // the home has loaded: its late answer would replace the profile
            main.findViewById(R.id.navigation_perfil).performClick();
            waitFor("profile", () -> main.findViewById(R.id.txtBtnSair) != null);
            if (byMenu) shadowOf(main).clickMenuItem(R.id.action_sair);
            else main.findViewById(R.id.txtBtnSair).performClick();

            // Either way the home finishes, the three user values are removed, and a new splash
            // falls back to the login screen.
            assertTrue(main.isFinishing());
            for (String k : new String[] {"pbuserkey", "pbusername", "pbuseremail"}) assertFalse(k, prefs().contains(k));
            assertEquals(LoginActivity.class.getName(), next(start(SplashActivity.class)).getComponent().getClassName());
        }
    }

    /**
     * The same preferences file that storeUser writes, read through the Robolectric application.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pbuserfile", Context.MODE_PRIVATE);
    }

    private static void logIn(LoginActivity login, String email, String senha) {
        ((TextView) login.findViewById(R.id.loginId)).setText(email);
        ((TextView) login.findViewById(R.id.senhaId)).setText(senha);
        login.findViewById(R.id.btnEntrarId).performClick();
    }

    /** Types a new person (Fábio Dias) and presses the button. */
    private static void fill(Activity cadastro, String email, String senha, String senhaConf) {
        // Six fields in form order; the email goes into both email fields, while the password
        // confirmation comes from the caller so a mismatch can be tested.
        int[] ids = {R.id.txtNomeId, R.id.txtSobrenomeId, R.id.txtEmailId, R.id.txtEmailConfId, R.id.txtSenhaId, R.id.txtSenhaConfId};
        String[] values = {"Fábio", "Dias", email, email, senha, senhaConf};
        for (int i = 0; i < ids.length; i++) ((TextView) cadastro.findViewById(ids[i])).setText(values[i]);
        cadastro.findViewById(R.id.btnCadastroId).performClick();
    }

    /** The next message dialog shown after the given one (progress dialogs skipped). */
    private static AlertDialog dialogAfter(AlertDialog previous) {
        AlertDialog[] d = new AlertDialog[1];
        // ShadowAlertDialog reports only the latest dialog, so the loop waits until that is a
        // showing, non-progress dialog other than the previous one.
        waitFor("a dialog", () -> {
            d[0] = ShadowAlertDialog.getLatestAlertDialog();
            return d[0] != null && d[0] != previous && !(d[0] instanceof ProgressDialog) && d[0].isShowing();
        });
        return d[0];
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void stateAndCityListsComeBackAfterARotation() {
        storeUser(ANA, null, null);
        // The state list is rotated once Rio de Janeiro shows and must show it again after being
        // rebuilt; the city list of state 1 is checked the same way with Campinas.
        rotated(controller(EstadosActivity.class),
                "Rio de Janeiro", "Rio de Janeiro");
        rotated(controller(CidadesActivity.class, new Intent(RuntimeEnvironment.getApplication(), CidadesActivity.class)
                .putExtra("id", "1").putExtra("nome", "São Paulo")), "Campinas", "Campinas");
    }
}
