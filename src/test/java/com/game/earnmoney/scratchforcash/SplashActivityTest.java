/*
 * Tests where the splash screen leads: to login, with sound set to On, when no user is stored, and
 * to the main screen for a signed-in user. idle(1000) lets the splash's delayed step run before
 * the started intent is read.
 */
package com.game.earnmoney.scratchforcash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.game.earnmoney.scratchforcash.activities.LoginActivity;
import com.game.earnmoney.scratchforcash.activities.MainActivity;
import com.game.earnmoney.scratchforcash.activities.SplashActivity;

import org.junit.Test;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstStartTurnsSoundOnAndOpensLogin() {
        SplashActivity splash = launch(SplashActivity.class);
        idle(1000);
        assertEquals("On", prefs.getString("Sound", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedUserOpensMainScreen() {
        signIn("sam");
        SplashActivity splash = launch(SplashActivity.class);
        idle(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
