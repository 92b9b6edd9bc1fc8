package com.game.earnmoney.scratchforcash;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.game.earnmoney.scratchforcash.activities.ReferralActivity;
import com.game.earnmoney.scratchforcash.activities.WalletActivity;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

public class ReferralActivityTest extends AppTestBase {

    /** Applies a referral code as the Invite screen posts it. */
    private static void applyCode(String userId, String code) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(backend.url() + "PromoCode.php").openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(("user_id=" + userId + "&code=" + code).getBytes());
        conn.getInputStream().readAllBytes();
    }

    @Test
    public void showsReferralMadeWithOwnersCode() throws Exception {
        String owner = signIn("olive");
        applyCode(backend.register("fred", "fred@example.com", "secret"), owner);
        ReferralActivity screen = launch(ReferralActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Referral Bonus From fred", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("50", ((TextView) row.findViewById(R.id.totalcoin)).getText().toString());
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
