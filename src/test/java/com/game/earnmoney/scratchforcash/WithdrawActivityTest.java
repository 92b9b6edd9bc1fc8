/*
 * Tests payouts. A user who earned coins by applying a friend's promo code withdraws part of them,
 * and the app must refuse an empty amount or an amount larger than the balance. The withdraw
 * helper fills the amount and number fields, taps withdraw and idles for the reply. After that,
 * the toast, the stored coins and the transaction list can be checked.
 */
package com.game.earnmoney.scratchforcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.game.earnmoney.scratchforcash.activities.Constant;
import com.game.earnmoney.scratchforcash.activities.InviteActivity;
import com.game.earnmoney.scratchforcash.activities.TransactionActivity;
import com.game.earnmoney.scratchforcash.activities.WalletActivity;
import com.game.earnmoney.scratchforcash.activities.WithdrawActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WithdrawActivityTest extends AppTestBase {

    private WithdrawActivity withdraw(String payment, String number) {
        WithdrawActivity withdraw = launch(WithdrawActivity.class);
        ((TextView) withdraw.findViewById(R.id.payment)).setText(payment);
        ((TextView) withdraw.findViewById(R.id.number)).setText(number);
        withdraw.findViewById(R.id.withdraw).performClick();
        idle();
        return withdraw;
    }

    @Test
    public void withdrawsPartOfTheCoinsAsPendingPayout() throws Exception {
        String friend = backend.register("wdrfriend", "wdrfriend@example.com", "secret");
        signIn("wdrdan");
        // Applying the friend's id as a promo code gives this user coins before the withdrawal.
        // Withdrawing 20 and having 30 left shows that the bonus was 50.
        InviteActivity invite = launch(InviteActivity.class);
        ((TextView) invite.findViewById(R.id.promocode)).setText(friend);
        invite.findViewById(R.id.apply).performClick();
        idle();

        WithdrawActivity withdraw = withdraw("20", "5550100");
        assertEquals("Payout Request Sent Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("30", prefs.getString("TotalCoins", null));
        assertEquals("30 Coins", text(withdraw, R.id.coins));
        assertEquals("5550100", Constant.PHONE_NUMBER);

        TransactionActivity transactions = launch(TransactionActivity.class);
        RecyclerView list = transactions.findViewById(R.id.recyclerView);
        // The payout must be the only transaction and must still be Pending.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Pending", text(list.getChildAt(0), R.id.totalcoin));

        withdraw.onBackPressed();
        assertTrue(next(withdraw) instanceof WalletActivity);
    }

    @Test
    public void refusesEmptyCoinsAndPayoutLargerThanCoins() {
        signIn("wdreve");
        // The empty amount is refused with its own message before any balance check. Then 10
        // against a balance of 0 is refused, and the balance stays 0 both in preferences and on
        // screen.
        withdraw("", "5550100");
        assertEquals("Please Enter Coins", ShadowToast.getTextOfLatestToast());
        WithdrawActivity withdraw = withdraw("10", "5550100");
        assertEquals("Insufficient Coins", ShadowToast.getTextOfLatestToast());
        assertEquals("0", prefs.getString("TotalCoins", null));
        assertEquals("0 Coins", text(withdraw, R.id.coins));
    }
}
