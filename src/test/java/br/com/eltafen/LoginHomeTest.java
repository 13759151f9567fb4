/*
 * Logs in through the login screen with seeded credentials and waits until it asks to start
 * MainActivity. It then starts that activity with the same intent, taps each row of the today list
 * and collects the "id" extra each tap launches; those ids must be exactly 1 and 2.
 */
package br.com.eltafen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.controller.LoginActivity;
import br.com.eltafen.controller.MainActivity;

import org.junit.Test;

import java.util.Set;
import java.util.TreeSet;

public class LoginHomeTest extends AppTest {
    @Test
    public void seededLoginLandsOnHomeWithTodaysEvents() {
        LoginActivity login = start(LoginActivity.class);
        ((TextView) login.findViewById(R.id.loginId)).setText("ana@example.com");
        ((TextView) login.findViewById(R.id.senhaId)).setText("ana123");
        login.findViewById(R.id.btnEntrarId).performClick();
        Intent[] main = new Intent[1];
        // A one-element array holds the intent because the lambda can only assign through an
        // effectively final reference. The condition stores each result of next(login) and holds
        // once that result is non-null.
        waitFor("MainActivity", () -> (main[0] = next(login)) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());

        RecyclerView hoje = list(start(MainActivity.class, main[0]), R.id.listaHoje);
        Set<String> ids = new TreeSet<>();
        for (int i = 0; i < hoje.getAdapter().getItemCount(); i++) {
            clickRow(hoje, i, R.id.parent_layout);
            ids.add(next(login).getStringExtra("id"));
        }
        // Set equality compares elements only, so the order of the rows does not matter, and a
        // repeated id would leave the set short.
        assertEquals(Set.of("1", "2"), ids);
    }
}
