/*
 * Robolectric tests of the scoreboard, transaction history, coin history and the wallet that links
 * to them. Coins are earned through the quiz result screen with every answer correct, so
 * scoreboard and history rows come from the backend.
 */
package com.game.earnmoney.scratchforcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.game.earnmoney.scratchforcash.activities.*;
import com.game.earnmoney.scratchforcash.utils.DataQuiz;

import org.junit.Test;

public class ListScreensTest extends AppTestBase {

    /**
     * Queues the given number of correct answers and opens the result screen, which pays for them.
     * At two coins each, 1000 answers pay 2000 and 2 answers pay 4.
     */
    private void earnQuizCoins(int correct) {
        for (int i = 0; i < correct; i++) {
            DataQuiz q = new DataQuiz();
            q.setMessage("Correct");
            Constant.answeredQuestions.add(q);
        }
        launch(QuizResultActivity.class);
    }

    @Test
    public void scoreboardListsHighestFirst() {
        signIn("topaz");
        // 2000 coins should place this user above accounts created by other tests, so the top row
        // must be theirs and every later row must hold no more.
        earnQuizCoins(1000);
        RecyclerView board = launch(ScoreBoardActivity.class).findViewById(R.id.recyclerView);
        assertTrue(board.getAdapter().getItemCount() >= 2);
        assertEquals("1", text(board.getChildAt(0), R.id.counter));
        assertEquals("topaz", text(board.getChildAt(0), R.id.title));
        assertEquals("2000", text(board.getChildAt(0), R.id.totalcoin));
        assertTrue(Integer.parseInt(text(board.getChildAt(1), R.id.totalcoin)) <= 2000);
    }

    @Test
    public void emptyTransactionHistoryShowsNoData() {
        signIn("tamsin");
        Activity history = launch(TransactionActivity.class);
        // A new user has no transactions, so the empty-state view must show and the list must be
        // hidden.
        assertEquals(View.VISIBLE, history.findViewById(R.id.nodata).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void coinHistoryListsEarnedCoins() {
        signIn("cosima");
        assertEquals(View.VISIBLE, launch(CoinsActivity.class).findViewById(R.id.nodata).getVisibility());
        earnQuizCoins(2);
        RecyclerView history = launch(CoinsActivity.class).findViewById(R.id.recyclerView);
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("Quiz Coins", text(history.getChildAt(0), R.id.title));
        assertEquals("4", text(history.getChildAt(0), R.id.totalcoin));
    }

    @Test
    public void walletShowsCoinsAndOpensItsScreens() {
        signIn("walden");
        prefs.edit().putString("TotalCoins", "40").commit();
        int[] buttons = {R.id.withdrawnow, R.id.transactionhistory, R.id.referralhistory, R.id.coinhistory};
        Class<?>[] screens = {WithdrawActivity.class, TransactionActivity.class, ReferralActivity.class, CoinsActivity.class};
        // Each button is tried from a freshly launched wallet, so the started activity belongs to
        // that click alone. The 600 ms idle lets a start posted with a delay run.
        for (int i = 0; i < buttons.length; i++) {
            WalletActivity wallet = launch(WalletActivity.class);
            assertEquals("40", text(wallet, R.id.totalcoins));
            wallet.findViewById(buttons[i]).performClick();
            idle(600);
            assertEquals(screens[i].getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
