/*
 * Hosts the main screen, a bottom navigation bar with five tabs. Each tab sets the action bar
 * title and passes a container (R.id.containerId, or the agenda's inner containers) to a loader
 * class that fills it. onCreate wires the listener and loads Home directly. Every tab switch goes
 * through the same private load methods, whether it comes from a tap, from setHomeItem or from the
 * back button. Each step sits in its own try, so a failure is logged and does not stop the next
 * step.
 */
package br.com.eltafen.controller;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import br.com.eltafen.R;
import br.com.eltafen.classes.Metodo;
import br.com.eltafen.fragments.agenda.AgendaPageFragment;
import br.com.eltafen.load.LoadAgenda;
import br.com.eltafen.load.LoadAgendaEventos;
import br.com.eltafen.load.LoadMainEvents;
import br.com.eltafen.load.LoadPerfil;
import br.com.eltafen.load.LoadUserIngressos;
import br.com.eltafen.load.social.LoadSocialHome;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

public class MainActivity extends AppCompatActivity {
    ActionBar actionBar;
    Metodo metodo;
    /**
     * Id of the tab selected before the latest one; the listener rewrites it on each selection.
     */
    int lastTab = R.id.navigation_home;
    /**
     * Id of the latest selected tab; it starts at Home, the tab that onCreate loads.
     */
    int currentTab = R.id.navigation_home;
    private TextView mTextMessage;

    private void loadIngressos() {
        try {
            actionBar.setTitle("Ingressos");
            new LoadUserIngressos(getBaseContext(), getSupportFragmentManager(), this, R.id.containerId, true).execute();
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }
    }

    private void loadAgenda() {
        try {
            actionBar.setTitle("Agenda");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.containerId, new AgendaPageFragment()).commit();
            // The agenda page fragment goes into the main container first. The two loaders that
            // follow target R.id.agendaOpcoesDataId and R.id.agendaContentId rather than the main
            // container, and the second one gets an empty string argument.
            new LoadAgenda(getBaseContext(), getSupportFragmentManager(), this, R.id.agendaOpcoesDataId, true).load();
            new LoadAgendaEventos(getBaseContext(), this, fragmentManager, R.id.agendaContentId, "").load();
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }
    }

    private void loadSocial() {
        try {
            actionBar.setTitle("Social");
            // A new Metodo is built on each visit to Social or Home and replaces the one held in
            // the field.
            metodo = new Metodo(getBaseContext());
            new LoadSocialHome(getBaseContext(), getSupportFragmentManager(), this, R.id.containerId, metodo, true).load();
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }
    }

    private void loadPerfil() {
        try {
            actionBar.setTitle("Perfil");
            new LoadPerfil(getBaseContext(), getSupportFragmentManager(), this, R.id.containerId).execute();
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }
    }

    private void loadMain() {
        try {
            actionBar.setTitle("partik");
            metodo = new Metodo(getBaseContext());
            new LoadMainEvents(getBaseContext(), getSupportFragmentManager(), this, R.id.containerId, metodo, true).load();
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    try {
                        // Both fields are updated before loading, so they reflect the tap even if
                        // the loader below throws.
                        lastTab = currentTab;
                        currentTab = item.getItemId();

                        switch (item.getItemId()) {
                            case R.id.navigation_home:
                                loadMain();
                                return true;
                            case R.id.navigation_dashboard:
                                loadAgenda();
                                return true;
                            case R.id.navigation_likes:
                                loadSocial();
                                return true;
                            case R.id.navigation_ingressos:
                                loadIngressos();
                                return true;
                            case R.id.navigation_perfil:
                                loadPerfil();
                                return true;
                        }
                    } catch (Exception e) {
                        Log.e("Erro: ", e.getMessage());
                    }
                    // Returning true makes the bar show the tapped item as selected. False is
                    // reached only for an unknown id or after an exception, and it leaves the
                    // previous item highlighted.
                    return false;
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }

        try {
            // getSupportActionBar returns null when the theme has no action bar. Each load method
            // would then fail at setTitle and only log the error.
            actionBar = getSupportActionBar();
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }

        try {
            mTextMessage = (TextView) findViewById(R.id.message);
            BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
            // The listener field is already set here, because field initialisers run when the
            // object is constructed, before onCreate.
            navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
            // oculta os títulos abaixo dos ícones
            navigation.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_UNLABELED);
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }
        try {
            // Home content is loaded explicitly because the bar starts on Home and attaching the
            // listener does not replay that selection.
            loadMain();
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }
    }

    /**
     * Ao apertar o botão back, o menu será direcionado para a HOME
     */
    @Override
    public void onBackPressed() {
        // setHomeItem selects Home first (its listener already loads the home tab). The selected
        // item is read after it, so the switch loads Home again rather than the tab that was
        // selected. Only an id outside the five tabs reaches the default back behaviour.
        try {
            BottomNavigationView navigationView = (BottomNavigationView) findViewById(R.id.navigation);
            setHomeItem(this);
            // This local currentTab hides the field of the same name, which the listener has just
            // set to Home.
            int currentTab = navigationView.getSelectedItemId();
            switch (currentTab) {
                case R.id.navigation_home:
                    loadMain();
                    break;
                case R.id.navigation_dashboard:
                    loadAgenda();
                    break;
                case R.id.navigation_likes:
                    loadSocial();
                    break;
                case R.id.navigation_ingressos:
                    loadIngressos();
                    break;
                case R.id.navigation_perfil:
                    loadPerfil();
                    break;
                default:
                    super.onBackPressed();
            }
        } catch (Exception e) {
            Log.e("Erro: ", e.getMessage());
        }
    }

    /**
     * Selects Home on the bar found in the given activity's layout, which also runs that bar's
     * selection listener. For an activity without R.id.navigation, the lookup is null and the
     * resulting exception is only logged.
     */
    public static void setHomeItem(Activity activity) {
        try {
            BottomNavigationView navigationView = (BottomNavigationView) activity.findViewById(R.id.navigation);
            navigationView.setSelectedItemId(R.id.navigation_home);
        } catch (Exception e) {
            Log.e("Erro: ", e.getMessage());
        }
    }
}
