/*
 * Robolectric tests of the main screen: coins refreshed from the server versus coins kept from the
 * cache, the sound and menu toggles, logout, rating, the confirmation on back press, and the
 * buttons that open other screens once the interstitial step has run. Each test either signs a
 * user in or writes preferences directly, then launches the activity. It drives the screen with
 * clicks and checks the result in shared preferences, view state or the next intent the activity
 * started.
 */
package com.game.earnmoney.scratchforcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.game.earnmoney.scratchforcash.activities.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    /**
     * Gives the class name of the intent the activity started most recently. Robolectric's
     * getNextStartedActivity removes that intent from its queue, so a second call sees the intent
     * after it. If nothing was started, the call returns null and this line throws a
     * NullPointerException.
     */
    private String started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void refreshesStoredCoinsFromServer() {
        signIn("ines");
        // The cached 7 is written after sign-in, so the assertions can only pass if the launch
        // replaced it with the server's value, which is 0 for this fresh account.
        prefs.edit().putString("TotalCoins", "7").commit();
        MainActivity main = launch(MainActivity.class);
        assertEquals("0", text(main, R.id.coins));
        assertEquals("0", prefs.getString("TotalCoins", null));
    }

    @Test
    public void unknownUserKeepsCachedCoins() {
        // There is no sign-in here, only a user id that the backend is expected not to know. The
        // screen must then show the cached 7 and leave it stored instead of overwriting it.
        prefs.edit().putString("UserId", "999999").putString("TotalCoins", "7").putString("Sound", "On").commit();
        MainActivity main = launch(MainActivity.class);
        assertEquals("7", text(main, R.id.coins));
        assertEquals("7", prefs.getString("TotalCoins", null));
    }

    @Test
    public void soundMenuTogglesStoredSoundAndIcon() {
        signIn("soren");
        MainActivity main = launch(MainActivity.class);
        View icon = main.findViewById(R.id.sound_image);
        // Two clicks check the toggle in both directions. The stored value goes to Off and back to
        // On, and the icon's drawable resource follows it each time.
        main.findViewById(R.id.sound_menu).performClick();
        assertEquals("Off", prefs.getString("Sound", null));
        assertEquals(R.drawable.sound_off, shadowOf(icon.getBackground()).getCreatedFromResId());
        main.findViewById(R.id.sound_menu).performClick();
        assertEquals("On", prefs.getString("Sound", null));
        assertEquals(R.drawable.sound_on, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void menuOpensAndCloses() {
        signIn("magda");
        MainActivity main = launch(MainActivity.class);
        View area = main.findViewById(R.id.manu_area);
        main.findViewById(R.id.menu).performClick();
        assertEquals(View.VISIBLE, area.getVisibility());
        main.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, area.getVisibility());
    }

    @Test
    public void logOutClearsPrefsAndOpensLogin() {
        signIn("lorcan");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.logout).performClick();
        // Logout has to clear every preference, not only the user id. It must also start the login
        // screen and finish the main one.
        assertTrue(prefs.getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), started(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateOpensStorePage() {
        signIn("rayna");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.rate).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store link has to carry this app's package name as the details id.
        assertEquals("market://details?id=com.game.earnmoney.scratchforcash", intent.getDataString());
    }

    @Test
    public void backAsksToConfirm() {
        signIn("beatrix");
        MainActivity main = launch(MainActivity.class);
        // The first back press is cancelled, which must close only the dialog. The second press is
        // confirmed with ok, and only then may the activity finish. getLatestDialog is read again
        // because the second press shows a new dialog.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void buttonsOpenTheirScreensAfterTheInterstitial() {
        signIn("idris");
        // buttons and screens are parallel arrays: the button at index i must open the screen at
        // index i, so an entry added to one needs its partner in the other.
        int[] buttons = {R.id.invite, R.id.spin, R.id.quiz, R.id.scratch, R.id.leaderboard, R.id.wallet, R.id.profile, R.id.terms};
        Class<?>[] screens = {InviteActivity.class, SpinActivity.class, QuizHomeActivity.class, ScratchActivity.class,
                ScoreBoardActivity.class, WalletActivity.class, ProfileActivity.class, TermsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // The flag is reset before every launch. Without the reset, later rounds would start
            // at offWork and the offWork assertion would pass without the click having set it.
            Constant.IS_FULL_ADS_RUNNABLE = "onWork";
            MainActivity main = launch(MainActivity.class);
            main.findViewById(buttons[i]).performClick();
            // Advances the main looper by 600 ms so that work posted by the click, such as the
            // stub interstitial's callbacks, has run before the started intent is read.
            idle(600);
            assertEquals("offWork", Constant.IS_FULL_ADS_RUNNABLE);
            assertEquals(screens[i].getName(), started(main));
            assertTrue(main.isFinishing());
        }
    }
}
