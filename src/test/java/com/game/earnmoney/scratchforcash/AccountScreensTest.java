/*
 * Robolectric tests of the profile, password-change and terms screens, run against the test
 * backend after signIn has registered a user and stored its preferences. Each test drives a screen
 * by clicking views, filling dialog fields or pressing back. It then checks the latest toast, the
 * stored preferences and which activity was started next.
 */
package com.game.earnmoney.scratchforcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.game.earnmoney.scratchforcash.activities.MainActivity;
import com.game.earnmoney.scratchforcash.activities.ProfileActivity;
import com.game.earnmoney.scratchforcash.activities.TermsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class AccountScreensTest extends AppTestBase {

    @Test
    public void profileUpdatesTheName() {
        signIn("perry");
        ProfileActivity profile = launch(ProfileActivity.class);
        EditText name = profile.findViewById(R.id.username);
        // An empty name must be refused at once: the toast is checked without idling the main
        // looper first.
        name.setText("");
        profile.findViewById(R.id.signup).performClick();
        assertEquals("Please Enter User Name", ShadowToast.getTextOfLatestToast());
        name.setText("Perry Mason");
        profile.findViewById(R.id.signup).performClick();
        idle();
        assertEquals("Profile Update Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Perry Mason", prefs.getString("name", null));
        // Removing the stored name and then launching MainActivity checks that the new name comes
        // back from the backend, not only from what the profile screen saved.
        prefs.edit().remove("name").commit();
        launch(MainActivity.class);
        assertEquals("Perry Mason", prefs.getString("name", null));
    }

    /**
     * Opens the change-password dialog and fills it. The new password is always fresh1, so any
     * renew value other than fresh1 makes the retype field mismatch.
     */
    private void changePassword(ProfileActivity profile, String old, String renew) {
        profile.findViewById(R.id.signup_button).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText(old);
        ((EditText) dialog.findViewById(R.id.newpassword)).setText("fresh1");
        ((EditText) dialog.findViewById(R.id.repassword)).setText(renew);
        dialog.findViewById(R.id.ok).performClick();
        idle();
    }

    @Test
    public void profileChangesThePassword() {
        signIn("pippa");
        ProfileActivity profile = launch(ProfileActivity.class);
        // signIn registered the user with the password secret, so the first call fails on the
        // mismatch, the second on the old password, and only the third succeeds.
        changePassword(profile, "secret", "fresh2");
        assertEquals("New Password And Retype Password Do Not Match", ShadowToast.getTextOfLatestToast());
        changePassword(profile, "wrong", "fresh1");
        assertEquals("Old Password Is Wrong", ShadowToast.getTextOfLatestToast());
        changePassword(profile, "secret", "fresh1");
        assertEquals("Password Change Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsShowTextAndBackReturnsToMainWhenSignedIn() {
        signIn("tobin");
        TermsActivity terms = launch(TermsActivity.class);
        ArrayList<View> found = new ArrayList<>();
        terms.getWindow().getDecorView().findViewsWithText(found, "One scratch card can be scratched each day", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        terms.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(terms.isFinishing());
    }

    @Test
    public void termsBackWithoutUserJustFinishes() {
        // Sound is stored but UserId is not, so the screen sees no signed-in user and back only
        // finishes it.
        prefs.edit().putString("Sound", "On").commit();
        TermsActivity terms = launch(TermsActivity.class);
        terms.onBackPressed();
        assertNull(shadowOf(terms).getNextStartedActivity());
        assertTrue(terms.isFinishing());
    }
}
