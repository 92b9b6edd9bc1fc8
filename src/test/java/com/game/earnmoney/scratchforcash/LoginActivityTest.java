/*
 * Robolectric tests of sign-up, sign-in, password reset and the terms link on the login screen,
 * run against the test backend. fill writes the three fields, a button is clicked, and the main
 * looper is idled for the reply. next then opens whatever the login screen started, so each test
 * checks toasts, stored preferences and the screen that follows.
 */
package com.game.earnmoney.scratchforcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.game.earnmoney.scratchforcash.activities.LoginActivity;
import com.game.earnmoney.scratchforcash.activities.MainActivity;
import com.game.earnmoney.scratchforcash.activities.SplashActivity;
import com.game.earnmoney.scratchforcash.activities.TermsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    private void fill(Activity login, String name, String email, String password) {
        ((TextView) login.findViewById(R.id.username)).setText(name);
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText(password);
    }

    @Test
    public void signUpOpensMainAndSignInAgainAfterLogOut() throws Exception {
        SplashActivity splash = launch(SplashActivity.class);
        // The splash screen moves on by itself; idling 1000 ms lets its delayed start run so next
        // can open the login screen.
        idle(1000);
        Activity login = next(splash);
        fill(login, "nora", "nora.login@example.com", "pw1");
        login.findViewById(R.id.signup).performClick();
        idle();
        Activity main = next(login);
        assertTrue(main instanceof MainActivity);
        String id = prefs.getString("UserId", "");
        assertTrue(!id.isEmpty());
        assertEquals("0", prefs.getString("TotalCoins", null));

        // After log-out, signing in with only email and password, the name left empty, must bring
        // back the same id and the name given at sign-up.
        main.findViewById(R.id.logout).performClick();
        login = next(main);
        fill(login, "", "nora.login@example.com", "pw1");
        login.findViewById(R.id.signin).performClick();
        idle();
        assertTrue(next(login) instanceof MainActivity);
        assertEquals(id, prefs.getString("UserId", null));
        assertEquals("nora", prefs.getString("name", null));
    }

    @Test
    public void refusedSignInShowsServerMessage() {
        backend.register("olga", "olga.login@example.com", "right");
        LoginActivity login = launch(LoginActivity.class);
        // The password differs from the registered one, so the server's refusal is shown and
        // nothing is stored or started.
        fill(login, "", "olga.login@example.com", "wrong");
        login.findViewById(R.id.signin).performClick();
        idle();
        assertEquals("Invalid Email Or Password", ShadowToast.getTextOfLatestToast());
        assertNull(prefs.getString("UserId", null));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefusedWithoutRequest() {
        LoginActivity login = launch(LoginActivity.class);
        // The name is empty, so sign-up is refused with a toast and no screen starts.
        fill(login, "", "pia.login@example.com", "pw");
        login.findViewById(R.id.signup).performClick();
        idle();
        assertEquals("Please Enter User Name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordShowsServerMessage() {
        backend.register("rosa", "rosa.login@example.com", "pw");
        LoginActivity login = launch(LoginActivity.class);
        // Only the email is filled; forgot needs no password and shows the server's reply.
        fill(login, "", "rosa.login@example.com", "");
        login.findViewById(R.id.forgot).performClick();
        idle();
        assertEquals("Password Sent To Your Email", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsOpenAndBackReturns() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.terms).performClick();
        Activity terms = next(login);
        assertTrue(terms instanceof TermsActivity);
        // Back from a terms screen opened by the login screen, with no user stored, only finishes
        // it and starts nothing.
        terms.onBackPressed();
        assertTrue(terms.isFinishing());
        assertNull(shadowOf(terms).getNextStartedActivity());
    }
}
