/*
 * Tests the referral list in two cases. In one, a second account redeems the signed-in user's code
 * through PromoCode.php and a single bonus row appears. In the other, there are no referrals, so
 * the empty-state view shows in place of the list and back leads to the wallet.
 */
package com.game.earnmoney.scratchforcash;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.game.earnmoney.scratchforcash.activities.ReferralActivity;
import com.game.earnmoney.scratchforcash.activities.WalletActivity;

import org.junit.Test;

public class ReferralActivityTest extends AppTestBase {

    @Test
    public void showsReferralMadeWithOwnersCode() throws Exception {
        String owner = signIn("olive");
        // The value returned by signIn is posted as the promo code together with the new account's
        // id. The row must then name fred and show a 50-coin bonus.
        post("PromoCode.php", "user_id=" + backend.register("fred", "fred@example.com", "secret") + "&code=" + owner);
        ReferralActivity screen = launch(ReferralActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Referral Bonus From fred", text(row, R.id.title));
        assertEquals("50", text(row, R.id.totalcoin));
        assertEquals(View.GONE, screen.findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void noReferralsShowsNoDataAndBackOpensWallet() throws Exception {
        signIn("nora");
        ReferralActivity screen = launch(ReferralActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nodata).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView).getVisibility());
        screen.onBackPressed();
        assertEquals(WalletActivity.class, next(screen).getClass());
    }
}
