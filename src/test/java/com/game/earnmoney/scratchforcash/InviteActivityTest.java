/*
 * Robolectric tests of the invite screen: sharing the user's own code, applying another user's
 * code, and refusing an empty field or the user's own code. One user is registered directly on the
 * test backend and another is signed in, so the code applied belongs to a separate account.
 */
package com.game.earnmoney.scratchforcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.game.earnmoney.scratchforcash.activities.InviteActivity;
import com.game.earnmoney.scratchforcash.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InviteActivityTest extends AppTestBase {

    private void apply(InviteActivity invite, String code) {
        ((TextView) invite.findViewById(R.id.promocode)).setText(code);
        invite.findViewById(R.id.apply).performClick();
        idle();
    }

    @Test
    public void sharesOwnCodeAndAppliesFriendsCodeForBothBonuses() throws Exception {
        String ann = backend.register("invann", "invann@example.com", "secret");
        String ben = signIn("invben");
        InviteActivity invite = launch(InviteActivity.class);
        // The referral code shown is the user's own id, as returned by signIn.
        assertEquals(ben, text(invite, R.id.code));

        invite.findViewById(R.id.share).performClick();
        Intent send = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(ben));

        apply(invite, ann);
        assertEquals("Referral Code Applied Successfully", ShadowToast.getTextOfLatestToast());
        // The new user starts at 0, so the stored 50 is the whole bonus.
        assertEquals("50", prefs.getString("TotalCoins", null));
        assertEquals("50 Coins", text(invite, R.id.coins));

        // The other user's referral history, fetched directly from the backend, must record the
        // bonus from this user.
        assertTrue(post("getReferralHistory.php", "user_id=" + ann).contains("Referral Bonus From invben"));

        invite.onBackPressed();
        assertTrue(next(invite) instanceof MainActivity);
    }

    @Test
    public void refusesEmptyFieldAndOwnCode() {
        String cal = signIn("invcal");
        InviteActivity invite = launch(InviteActivity.class);
        apply(invite, "");
        assertEquals("Please Enter Referral Code", ShadowToast.getTextOfLatestToast());
        apply(invite, cal);
        assertEquals("You Can Not Use Your Own Code", ShadowToast.getTextOfLatestToast());
        assertEquals("0", prefs.getString("TotalCoins", null));
    }
}
