/*
 * Drives the app's event screens under Robolectric against the seeded data. It covers the home
 * date rows and top lists, the event page with its comments, like, share, call and map, the
 * ticket-type list and buy page, the agenda tab, and whether screens come back after a rotation or
 * a stop. Each test stores a user as ANA and opens an activity through the AppTest helpers. It
 * then follows the app's own taps by reading the next started Intent with next and starting that
 * activity. Dates are compared as dd/MM/yyyy strings built from today plus seed day offsets, so
 * the assertions hold on any run date.
 */
package br.com.eltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.classes.Metodo;

import br.com.eltafen.controller.ComprarActivity;
import br.com.eltafen.controller.EventActivity;
import br.com.eltafen.controller.LocalMapaActivity;
import br.com.eltafen.controller.MainActivity;
import br.com.eltafen.controller.ShowIngressosActivity;
import br.com.eltafen.controller.ShowsLikesActivity;
import br.com.eltafen.fragments.LoadingFragment;
import br.com.eltafen.fragments.agenda.AgendaFragment;
import br.com.eltafen.load.LoadAgendaDias;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ThreadPoolExecutor;

/** Home rows, event page, like, share and call, map, ticket types and buy page, agenda. */
public class EventJobsTest extends AppTest {
    /**
     * Day/month/year pattern that t() uses to print dates the way the screens show them.
     */
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @Test
    public void homeRowsHoldEachEventInItsDateRowAndOpenIt() {
        storeUser(ANA, null, null);
        MainActivity main = start(MainActivity.class);
        // seed.txt: day offsets of events 1..12 (13 is past)
        int[] offsets = {0, 0, 1, 2, 3, 6, 9, 12, 20, 35, 50, 90};
        // Each event goes to the first row whose end date it does not pass. In row order, ends
        // holds today, tomorrow, the coming Sunday (today itself on a Sunday), the Sunday after,
        // the last day of this month, the last day of next month and LocalDate.MAX, so the scan
        // below always stops.
        LocalDate t = LocalDate.now(), sunday = t.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        LocalDate[] ends = {t, t.plusDays(1), sunday, sunday.plusWeeks(1), t.with(TemporalAdjusters.lastDayOfMonth()),
                t.plusMonths(1).with(TemporalAdjusters.lastDayOfMonth()), LocalDate.MAX};
        // dateRows runs parallel to ends: index k names the row that collects the events whose day
        // falls up to ends[k].
        int[] dateRows = {R.id.listaHoje, R.id.listaOnline, R.id.listaEstaSemana, R.id.listaProxSemana,
                R.id.listaEsteMes, R.id.listaProxMes, R.id.listaOutrosEventos};
        Map<Integer, Set<String>> expected = new HashMap<>();
        for (int row : dateRows) expected.put(row, new TreeSet<>());
        // Trace: event 3 has offset 1, so its day passes ends[0] (today) but not ends[1]
        // (tomorrow); k stops at 1 and "3" goes into listaOnline. Event 12, at offset 90, passes
        // every finite end and lands in listaOutrosEventos.
        for (int e = 0; e < offsets.length; e++) {
            int k = 0;
            while (t.plusDays(offsets[e]).isAfter(ends[k])) k++;
            expected.get(dateRows[k]).add(String.valueOf(e + 1));
        }
        Set<String> topEight = Set.of("1", "2", "3", "5", "6", "7", "9", "11"); // most sold and most searched alike
        expected.put(R.id.listaMaisVendidos, topEight);
        expected.put(R.id.listaEmAlta, topEight);
        expected.put(R.id.listaRecentes, Set.of("3", "4", "7", "10", "11"));
        // Every item of a row is tapped in turn, and each tap must start EventActivity. The id
        // extras are gathered in a TreeSet, so the comparison ignores display order.
        for (Map.Entry<Integer, Set<String>> row : expected.entrySet()) {
            RecyclerView list = list(main, row.getKey());
            Set<String> ids = new TreeSet<>();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                clickRow(list, i, R.id.parent_layout);
                Intent opened = next(main);
                assertEquals(EventActivity.class.getName(), opened.getComponent().getClassName());
                ids.add(opened.getStringExtra("id"));
            }
            // The row's resource entry name is the assertion message, so a failure says which row
            // differs.
            assertEquals(main.getResources().getResourceEntryName(row.getKey()), row.getValue(), ids);
        }
        queuesStopped();
    }

    @Test
    public void homeWithStandInDownSaysNoConnection() {
        // StandIn is stopped before the activity starts, so the home load has nothing to reach and
        // the screen must show its connection error text.
        StandIn.stop();
        storeUser(ANA, "1", null);
        MainActivity main = start(MainActivity.class);
        waitFor("message", () -> screen(main).contains("erro ao conectar a internet"));
    }

    @Test
    public void eventPageShowsTheEventAndItsComments() {
        storeUser(ANA, "1", null);
        EventActivity page = event("3");
        assertEquals("Baile da Ilha", page.getTitle().toString());
        String shown = screen(page);
        // t(1) matches event 3's seed offset of one day, so the page must show tomorrow's date
        // with the 23:00 time.
        for (String s : new String[] {"Baile da Ilha", "Orquestra Maré Alta", "Espaço Guanabara",
                t(1) + " às 23:00", "Baile à beira-mar com \"traje branco\".", "Av. Atlântica, 1702 - Copacabana - Rio de Janeiro"}) {
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }
        RecyclerView comments = list(page, R.id.listViewComentarios);
        assertEquals(1, comments.getAdapter().getItemCount());
        String row = row(comments, 0);
        // In these Java literals, \" and \\ are a plain quote and a single backslash, so the row
        // must show the comment with those characters as stored.
        assertTrue(row, row.contains("Diego Simões") && row.contains("Bora pro Rio! \"Baile\" imperdível \\ traje branco"));
        queuesStopped();
    }

    @Test
    public void eventPageCommentWithoutPhotoShowsNoReusedRowsPhoto() {
        storeUser(ANA, "1", null);
        RecyclerView comments = list(event("6"), R.id.listViewComentarios);
        assertEquals(2, comments.getAdapter().getItemCount()); // Carla's, then one of a closed account
        // The photo view that reused gives after rows 0 and 1 are bound must hold img_placeholder,
        // so the photoless second comment shows nothing left over from the first.
        assertEquals(R.drawable.img_placeholder, shadowOf(reused(comments, 0, 1, R.id.showComentarioFoto).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unknownEventShowsTheErrorDialog() {
        storeUser(ANA, "1", null);
        // Id 999 is outside the seeded events, so the page cannot load, and only the start of the
        // error dialog's message is checked.
        start(EventActivity.class, new Intent(RuntimeEnvironment.getApplication(), EventActivity.class).putExtra("id", "999"));
        waitFor("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Erro ao exibir a tela de evento"));
    }

    @Test
    public void heartLikesKeepsAndUnlikes() {
        storeUser(ANA, "1", null);
        EventActivity page = event("3");
        // The heart starts empty because the stored user has not liked event 3.
        assertEquals(R.drawable.heart_empty, heart(page));
        tapHeart(page);
        assertEquals(R.drawable.heart_full, heart(page));

        // A freshly opened page for the same event shows the full heart, so the like outlived the
        // first page.
        assertEquals(R.drawable.heart_full, heart(event("3")));
        ShowsLikesActivity favoritos = start(ShowsLikesActivity.class);
        waitFor("favourites", () -> favoritos.findViewById(R.id.listarEventosId) != null);
        ListView likes = favoritos.findViewById(R.id.listarEventosId);
        List<String> names = new ArrayList<>();
        // Each row is inflated anew with getView(i, null, likes), and its txtComprador text is
        // read, giving the liked events' names.
        for (int i = 0; i < likes.getAdapter().getCount(); i++) {
            names.add(((TextView) likes.getAdapter().getView(i, null, likes).findViewById(R.id.txtComprador)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("Baile da Ilha"));

        // Unliking goes through another fresh page and is checked on yet another, so the removal
        // persists too.
        EventActivity again = event("3");
        tapHeart(again);
        assertEquals(R.drawable.heart_empty, heart(again));
        assertEquals(R.drawable.heart_empty, heart(event("3")));
    }

    @Test
    public void shareSendsTheLinkAndCallDialsTheVenue() {
        storeUser(ANA, "1", null);
        EventActivity page = event("3");
        page.findViewById(R.id.imgShare).performClick();
        // The share tap starts a chooser whose EXTRA_INTENT is the ACTION_SEND Intent, carrying
        // the event link as text and a subject that opens with the event name and " - ".
        Intent chooser = next(page);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://app-backend.example/evento/baile-da-ilha", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Baile da Ilha - "));

        // CALL_PHONE is granted before the tap so the call icon goes on to start ACTION_CALL. The
        // tel data is compared exactly as the app builds it, space included.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.findViewById(R.id.iconCall).performClick();
        Intent call = next(page);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: 2125256666", call.getData().toString());
    }

    @Test
    public void mapButtonPutsMarkerAndCameraAtTheEvent() {
        storeUser(ANA, "1", null);
        EventActivity page = event("3");
        page.findViewById(R.id.showLocalMapaBtn).performClick();
        LocalMapaActivity mapa = start(LocalMapaActivity.class, next(page));

        Object[] marker = new Object[1], camera = new Object[1];
        // The camera factory proxy makes newLatLng return its LatLng argument wrapped, so the
        // resulting CameraUpdate carries the point itself; every other call yields null.
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ICameraUpdateFactoryDelegate.class}, (p, m, a) -> m.getName().equals("newLatLng") ? ObjectWrapper.wrap(a[0]) : null));
        // The map proxy keeps the MarkerOptions passed to addMarker and unwraps the moveCamera
        // argument back to a LatLng. onMapReady is called directly, so both holders are filled
        // before the asserts run.
        mapa.onMapReady(new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IGoogleMapDelegate.class}, (p, m, a) -> {
                    if (m.getName().equals("addMarker")) marker[0] = a[0];
                    if (m.getName().equals("moveCamera")) camera[0] = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                    return null;
                })));
        // Event 3's seeded coordinates: the marker and the camera must both sit on them.
        LatLng local = new LatLng(-22.9711, -43.1822);
        assertEquals(local, ((MarkerOptions) marker[0]).getPosition());
        assertEquals(local, camera[0]);
    }

    @Test
    public void buyButtonListsTicketTypesThenOpensTheBuyPage() {
        storeUser(ANA, "1", null);
        // Event 5 is at seed offset 3 (offsets[4]), which is why its ticket rows carry t(3).
        EventActivity page = event("5");
        page.findViewById(R.id.buttonComprarId).performClick();
        ShowIngressosActivity ingressos = start(ShowIngressosActivity.class, next(page));
        // The title joins "Ingressos " with the event's name.
        assertEquals("Ingressos Rock na Praça", ingressos.getSupportActionBar().getTitle().toString());
        RecyclerView tipos = list(ingressos, R.id.showIngressosRecyclerView);
        assertEquals(2, tipos.getAdapter().getItemCount());
        // Each row reads type, price, payment mode and date, one per line, in seed order.
        assertEquals("Inteira\nR$ 50,00\nÀ vista\n" + t(3) + "\n", row(tipos, 0));
        assertEquals("Meia-entrada\nR$ 25,00\nÀ vista\n" + t(3) + "\n", row(tipos, 1));

        // Buying opens ComprarActivity, whose WebView must have loaded the buy address for event
        // 5's slug.
        ingressos.findViewById(R.id.showIngressosBtnComprar).performClick();
        ComprarActivity comprar = start(ComprarActivity.class, next(ingressos));
        assertEquals("https://app-backend.example/comprar/rock-na-praca",
                shadowOf((WebView) comprar.findViewById(R.id.webViewId)).getLastLoadedUrl());
    }

    @Test
    public void homeAgendaEventAndTicketScreensComeBackAfterARotation() {
        storeUser(ANA, "1", "1");
        ActivityController<MainActivity> main = controller(MainActivity.class);
        // rotated gets the text expected before and after recreation; here Home shows the
        // top-sellers row on both sides.
        rotated(main, "Mais Vendidos", "Mais Vendidos");
        // The dashboard tab shows the agenda, which lists event 1 before the rotation.
        main.get().findViewById(R.id.navigation_dashboard).performClick();
        rotated(main, "Festa de Abertura", "Mais Vendidos"); // MainActivity starts on Home
        rotated(controller(EventActivity.class, new Intent(RuntimeEnvironment.getApplication(), EventActivity.class).putExtra("id", "1")),
                "A festa que abre a temporada.", "A festa que abre a temporada.");
        rotated(controller(ShowIngressosActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShowIngressosActivity.class)
                .putExtra("id", "1")), "R$ 40,00", "R$ 40,00");
        // Event 4 has no ticket types, so its screen shows the empty message both before and after
        // recreation.
        rotated(controller(ShowIngressosActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShowIngressosActivity.class)
                .putExtra("id", "4")), "Nenhum ingresso", "Nenhum ingresso");
    }

    @Test
    public void ticketTypesArrivingWhileTheScreenIsStoppedShowOnReturn() throws Exception {
        storeUser(ANA, "1", null);
        // hold(true) is set before the screen is built, so the screen is paused and stopped while
        // still loading. After hold(false), the wait ends once the content is no longer a
        // LoadingFragment, meaning the answer was handled while the activity was stopped.
        StandIn.hold(true);
        ActivityController<ShowIngressosActivity> screen = controller(ShowIngressosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowIngressosActivity.class).putExtra("id", "5").putExtra("nome", "Rock na Praça"));
        ShowIngressosActivity ingressos = screen.get();
        screen.pause().stop();
        StandIn.hold(false);
        waitFor("the answer", () -> !(ingressos.getSupportFragmentManager().findFragmentById(R.id.showIngressosContent) instanceof LoadingFragment));
        screen.restart().resume();
        assertEquals(2, list(ingressos, R.id.showIngressosRecyclerView).getAdapter().getItemCount());
    }

    @Test
    public void eventWithoutTicketTypesSaysNoneFound() {
        storeUser(ANA, "1", null);
        // Event 4 has no ticket types, so this buy path ends on the not-found message.
        EventActivity page = event("4");
        page.findViewById(R.id.buttonComprarId).performClick();
        ShowIngressosActivity ingressos = start(ShowIngressosActivity.class, next(page));
        waitFor("message", () -> screen(ingressos).contains("Nenhum ingresso foi encontrado para este evento"));
    }

    @Test
    public void agendaOptionsArrivingAfterTheScreenStoppedAreStillTaken() {
        storeUser(ANA, "1", null);
        // A bare AppCompatActivity with one FrameLayout carrying agendaOpcoesDataId is enough of a
        // host for LoadAgendaDias, which places its fragment in that container.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = screen.get();
        FrameLayout container = new FrameLayout(host);
        container.setId(R.id.agendaOpcoesDataId);
        host.setContentView(container);
        FragmentManager fm = host.getSupportFragmentManager();
        // Pausing before load() and stopping right after means the answer arrives once the
        // activity may have saved its state. The wait passes only if AgendaFragment is still put
        // in the container.
        screen.pause();
        new LoadAgendaDias(host, fm, host, R.id.agendaOpcoesDataId, new Metodo(host), true).load();
        screen.stop(); // the user leaves before the answer comes
        waitFor("options", () -> fm.findFragmentById(R.id.agendaOpcoesDataId) instanceof AgendaFragment);
    }

    @Test
    public void agendaDateOptionListsItsEventsAndOpensOne() {
        storeUser(ANA, "1", null);
        MainActivity main = start(MainActivity.class);
        // Waiting for home's today row lets the first load finish before the tab switch.
        list(main, R.id.listaHoje);
        main.findViewById(R.id.navigation_dashboard).performClick();

        RecyclerView periodos = list(main, R.id.recyclerv_view), datas = list(main, R.id.recyclerv_view_datas);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < periodos.getAdapter().getItemCount(); i++) names.add(row(periodos, i));
        assertEquals(List.of("Hoje\n", "Amanhã\n", "Esta semana\n", "Próxima semana\n", "Este mês\n", "Próximo mês\n"), names);
        int[] days = {0, 2, 3, 6, 9, 12, 50}; // São Paulo's events (seed.txt)
        assertEquals(days.length, datas.getAdapter().getItemCount());
        // substring(0, 5) keeps the dd/MM part of a t() string, so each date row must show its day
        // and month. days lists the seed offsets in the order the rows appear.
        for (int i = 0; i < days.length; i++) assertTrue(row(datas, i).contains(t(days[i]).substring(0, 5)));

        // Row 1 is offset 2, the day of event 4 (offsets[3] above), so exactly one event is
        // expected, and tapping it must open id "4".
        clickRow(datas, 1, R.id.parent_layout);
        waitFor("events of that day", () -> {
            View v = main.findViewById(R.id.listaAgendaEventos);
            return v instanceof RecyclerView && ((RecyclerView) v).getAdapter().getItemCount() == 1;
        });
        RecyclerView eventos = main.findViewById(R.id.listaAgendaEventos);
        assertEquals("Jazz no Terraço\nQuarteto Lua Nova\nTerraço Itália\n" + t(2) + "\n", row(eventos, 0));

        clickRow(eventos, 0, R.id.linhaAgendaEventoId);
        Intent opened = next(main);
        assertEquals(EventActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("4", opened.getStringExtra("id"));
    }

    /** Taps the heart and waits for the app's AsyncTask that tells the server. */
    private static void tapHeart(EventActivity page) {
        // The completed-task count is taken before the click, and the wait lasts until it grows.
        // This lets the test wait for the like request without a handle on the task itself.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = pool.getCompletedTaskCount();
        page.findViewById(R.id.imgHeart).performClick();
        waitFor("like sent", () -> pool.getCompletedTaskCount() > done);
    }

    /** dd/MM/yyyy of today plus some days. */
    private static String t(int days) {
        return LocalDate.now().plusDays(days).format(DMY);
    }
}
