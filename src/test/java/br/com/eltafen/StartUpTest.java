/*
 * With no stored user, the splash must hand over to LoginActivity, whose screen shows its sign-in
 * texts and both input fields.
 */
package br.com.eltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import br.com.eltafen.controller.LoginActivity;
import br.com.eltafen.controller.SplashActivity;

import org.junit.Test;

public class StartUpTest extends AppTest {
    @Test
    public void withoutUserSplashOpensLoginWithItsFields() {
        // Unlike the other tests, this one stores no user before starting the splash, and the
        // login check depends on that.
        Intent next = next(start(SplashActivity.class));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, next);
        String shown = screen(login);
        assertTrue(shown, shown.contains("Entrar") && shown.contains("Cadastrar") && shown.contains("Esqueceu a senha?"));
        assertTrue(login.findViewById(R.id.loginId).isShown() && login.findViewById(R.id.senhaId).isShown());
    }
}
