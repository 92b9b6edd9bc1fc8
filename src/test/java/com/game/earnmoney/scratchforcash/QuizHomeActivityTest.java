/*
 * Tests the quiz screen: a full ten-question round, and the coin display with back navigation. The
 * answer helper reads the shown sum, works it out and clicks either the matching option or a
 * non-matching one. The tests therefore depend on questions having the form "a + b = ?" with the
 * operands separated by spaces.
 */
package com.game.earnmoney.scratchforcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.game.earnmoney.scratchforcash.activities.MainActivity;
import com.game.earnmoney.scratchforcash.activities.QuizHomeActivity;
import com.game.earnmoney.scratchforcash.activities.QuizResultActivity;

import org.junit.Test;

public class QuizHomeActivityTest extends AppTestBase {

    /** Taps the right choice of the shown "a + b = ?", or a wrong one. */
    private static void answer(Activity quiz, boolean right) {
        // Splitting on spaces turns "3 + 4 = ?" into sum[0] = 3 and sum[2] = 4, so the expected
        // answer is 7.
        String[] sum = text(quiz, R.id.question).split(" ");
        String answer = String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[2]));
        for (int id : new int[]{R.id.option1, R.id.option2, R.id.option3, R.id.option4}) {
            // Clicks the first option whose correctness equals the wanted one. If no option fits,
            // nothing is clicked and the round stalls.
            if (text(quiz, id).equals(answer) == right) {
                quiz.findViewById(id).performClick();
                return;
            }
        }
    }

    @Test
    public void roundOfRightWrongAndMissedAnswersAddsCoins() throws Exception {
        signIn("quinn");
        QuizHomeActivity quiz = launch(QuizHomeActivity.class);
        quiz.findViewById(R.id.start).performClick();
        for (int i = 0; i < 10; i++) {
            assertEquals("Question " + (i + 1) + "/10", text(quiz, R.id.counter));
            // Questions 1 to 4 and 6 are answered right. Question 5 is left to time out while 10.5
            // s pass, and questions 7 to 10 are answered wrong. That makes 5 right, 4 wrong and 1
            // missed, which the result screen shows in that order, with 10 coins stored.
            if (i == 4) {
                idle(10500);
            } else {
                answer(quiz, i < 6);
            }
        }
        Activity result = next(quiz);
        assertEquals(QuizResultActivity.class, result.getClass());
        assertEquals("5", text(result, R.id.question));
        assertEquals("4", text(result, R.id.question1));
        assertEquals("1", text(result, R.id.question2));
        assertEquals("10", prefs.getString("TotalCoins", null));
    }

    @Test
    public void showsStoredCoinsAndBackOpensMain() throws Exception {
        signIn("quade");
        prefs.edit().putString("TotalCoins", "40").commit();
        QuizHomeActivity quiz = launch(QuizHomeActivity.class);
        assertEquals("40 Coins", text(quiz, R.id.totalcoin));
        // Back must finish the quiz and open the main screen.
        quiz.onBackPressed();
        assertTrue(quiz.isFinishing());
        assertEquals(MainActivity.class, next(quiz).getClass());
    }
}
