/*
 * Robolectric tests of the scratch card, spin wheel and quiz result screens. Each test signs in,
 * drives the screen with touches or clicks, and idles the main looper so backend replies are
 * handled. It then checks shown totals, toasts and stored preferences. Failure cases point
 * Constant.BASE_URL at a port where nothing listens, and quiz tests preload the shared static
 * Constant.answeredQuestions and Constant.QUESTION_COUNTER.
 */
package com.game.earnmoney.scratchforcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.game.earnmoney.scratchforcash.activities.Constant;
import com.game.earnmoney.scratchforcash.activities.MainActivity;
import com.game.earnmoney.scratchforcash.activities.QuizResultActivity;
import com.game.earnmoney.scratchforcash.activities.ScratchActivity;
import com.game.earnmoney.scratchforcash.activities.SpinActivity;
import com.game.earnmoney.scratchforcash.utils.DataQuiz;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class EarnScreensTest extends AppTestBase {

    /** A base URL on this machine where nothing listens, so every request fails. */
    private static final String NO_SERVER = "http://127.0.0.1:1/";

    /**
     * Sends one touch at (x, y) in view coordinates, with no modifier keys.
     */
    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Presses the top-left corner, then moves down in 20-pixel steps, alternating edges: y = 0, 40
     * and 80 go to the right edge, and y = 20, 60 and 100 go to the left. A 100-pixel-high card
     * therefore gets six moves zigzagging across it.
     */
    private void scratchOff(View card) {
        touch(card, MotionEvent.ACTION_DOWN, 0, 0);
        for (int y = 0; y <= card.getHeight(); y += 20) {
            touch(card, MotionEvent.ACTION_MOVE, y % 40 == 0 ? card.getWidth() : 0, y);
        }
        // Idling runs what the scratch posted to the main looper before the caller checks any
        // result.
        idle();
    }

    private static String requestFailed() {
        return RuntimeEnvironment.getApplication().getString(R.string.request_failed);
    }

    @Test
    public void scratchCardPaysOnceADay() {
        signIn("saoirse");
        ScratchActivity scratch = launch(ScratchActivity.class);
        View card = scratch.findViewById(R.id.scratch_view);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(card.getWidth() > 0 && card.getHeight() > 0);
        String coins = text(scratch, R.id.rnd_coins);
        scratchOff(card);
        // The user started from 0 coins, so the amount shown on the card before scratching must
        // become both the stored total and the shown total.
        assertEquals(coins, prefs.getString("TotalCoins", null));
        assertEquals(coins, text(scratch, R.id.totalcoin));
        assertEquals("Congratulations! " + coins + " Coins Added to Your Wallet",
                text(ShadowAlertDialog.getLatestAlertDialog(), R.id.settext));

        ScratchActivity again = launch(ScratchActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.scratch_view).getVisibility());
        assertEquals(coins, text(again, R.id.rnd_coins));
    }

    @Test
    public void scratchRewardThatFailsIsReported() {
        signIn("tadhg");
        ScratchActivity scratch = launch(ScratchActivity.class);
        // The base URL is switched only after the screen has loaded, so only the reward request
        // fails and the stored total must stay at signIn's 0.
        Constant.BASE_URL = NO_SERVER;
        scratchOff(scratch.findViewById(R.id.scratch_view));
        assertEquals(requestFailed(), ShadowToast.getTextOfLatestToast());
        assertEquals("0", prefs.getString("TotalCoins", null));
    }

    @Test
    public void scratchScreenWithoutStoredSoundGoesBackSilently() {
        signIn("oona");
        prefs.edit().remove("Sound").commit();
        ScratchActivity scratch = launch(ScratchActivity.class);
        scratch.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(scratch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noSpinsLeftOffersVideoForThreeSpins() {
        signIn("viggo");
        SpinActivity spin = launch(SpinActivity.class);
        // A new user has no spins, so the arrow opens the no-spins dialog, and its cancel button
        // grants the first three.
        spin.findViewById(R.id.spinArrow).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(text(dialog, R.id.username).startsWith("Sorry! You Have No More Spin."));
        dialog.findViewById(R.id.cancel).performClick();
        idle();
        assertEquals("Watch Complete Video To Get 3 More Spin", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(spin, R.id.counter));
        // Pressing score adds another three, 3 + 3 = 6, both on screen and in the stored
        // SpinCounter.
        spin.findViewById(R.id.score).performClick();
        idle();
        assertEquals("6", text(spin, R.id.counter));
        assertEquals(6, prefs.getInt("SpinCounter", 0));
    }

    @Test
    public void eachSpinUsesOneSpinAndStoresTheServerTotal() {
        signIn("pilar");
        // With 10 stored spins, the loop spins until a nonzero total is stored or the spins run
        // out. Each pass idles 4000 ms so the spin and its request finish, and the counter must
        // drop by exactly one each time.
        prefs.edit().putInt("SpinCounter", 10).commit();
        SpinActivity spin = launch(SpinActivity.class);
        int spins = 0;
        while (spins < 10 && prefs.getString("TotalCoins", null).equals("0")) {
            spin.findViewById(R.id.spinArrow).performClick();
            idle(4000);
            spins++;
            assertEquals(String.valueOf(10 - spins), text(spin, R.id.counter));
            assertEquals(10 - spins, prefs.getInt("SpinCounter", -1));
        }
        String total = prefs.getString("TotalCoins", null);
        assertNotEquals("0", total);
        assertEquals(total, text(spin, R.id.totalcoin));
        launch(MainActivity.class);
        assertEquals(total, prefs.getString("TotalCoins", null));
    }

    @Test
    public void quizResultCountsAnswersAndPaysTwoCoinsPerCorrect() {
        signIn("quentin");
        // Three Correct, one Wrong and one Missed give the three counts, and at two coins per
        // correct answer the score is 3 × 2 = 6.
        for (String mark : new String[] {"Correct", "Correct", "Wrong", "Missed", "Correct"}) {
            DataQuiz q = new DataQuiz();
            q.setMessage(mark);
            Constant.answeredQuestions.add(q);
        }
        Constant.QUESTION_COUNTER = 5;
        QuizResultActivity result = launch(QuizResultActivity.class);
        assertEquals("3", text(result, R.id.question));
        assertEquals("1", text(result, R.id.question1));
        assertEquals("1", text(result, R.id.question2));
        assertEquals("Your Score 6 Coins", text(result, R.id.total));
        assertEquals("6", prefs.getString("TotalCoins", null));
        // The result screen must reset the shared quiz state to counter 1 and an empty answer
        // list, so the next round starts clean.
        assertEquals(1, Constant.QUESTION_COUNTER);
        assertTrue(Constant.answeredQuestions.isEmpty());
    }

    @Test
    public void quizPaymentThatFailsIsReportedAndTheRoundCleared() {
        signIn("ulla");
        DataQuiz q = new DataQuiz();
        q.setMessage("Correct");
        Constant.answeredQuestions.add(q);
        Constant.QUESTION_COUNTER = 2;
        // With no server the one correct answer is never paid, yet the round state must be reset
        // just as after a success.
        Constant.BASE_URL = NO_SERVER;
        launch(QuizResultActivity.class);
        assertEquals(requestFailed(), ShadowToast.getTextOfLatestToast());
        assertEquals("0", prefs.getString("TotalCoins", null));
        assertEquals(1, Constant.QUESTION_COUNTER);
        assertTrue(Constant.answeredQuestions.isEmpty());
    }
}
