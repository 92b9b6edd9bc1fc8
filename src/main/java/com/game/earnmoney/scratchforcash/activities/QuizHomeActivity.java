/*
 * Runs an arithmetic quiz generated on the device, with no server call. The start button resets
 * the shared Constant.answeredQuestions list and QUESTION_COUNTER, then showQuestion draws a sum,
 * fills the four option views and starts a countdown. An option tap cancels that countdown; the
 * tap or the countdown's finish then calls addAnswer. addAnswer records Correct, Wrong or Missed
 * and either draws the next question or opens QuizResultActivity.
 */
package com.game.earnmoney.scratchforcash.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.game.earnmoney.scratchforcash.R;
import com.game.earnmoney.scratchforcash.custom.TextViewCustom;
import com.game.earnmoney.scratchforcash.utils.DataQuiz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The quiz: a start screen with the stored coins, then a round of ten sums made on the device,
 * each with four choices and ten seconds to answer. After the tenth, the result screen counts
 * Constant.answeredQuestions.
 */
public class QuizHomeActivity extends Activity {

    /**
     * The option views hold only number text, and answer holds the current correct sum that a
     * tapped option is compared with.
     */
    TextViewCustom totalcoin, start, counter, timer, question;
    TextViewCustom[] options = new TextViewCustom[4];
    LinearLayout quiz;
    EarnCode earnCode;
    SharedPreferences pref;
    String sound;
    /**
     * One Random draws the operands, the other choices and the shuffle order.
     */
    Random rand = new Random();
    CountDownTimer countDownTimer;
    int answer;

    public static void start(Context context) {
        Intent starter = new Intent(context, QuizHomeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quizhome);
        earnCode = new EarnCode();
        earnCode.loadGoogleBannerAds(this, findViewById(R.id.linear_add));

        pref = getApplicationContext().getSharedPreferences("EarnMoney", MODE_PRIVATE);
        sound = pref.getString("Sound", null);

        totalcoin = findViewById(R.id.totalcoin);
        totalcoin.setText(pref.getString("TotalCoins", "") + " Coins");
        quiz = findViewById(R.id.quiz);
        counter = findViewById(R.id.counter);
        timer = findViewById(R.id.timer);
        question = findViewById(R.id.question);
        options[0] = findViewById(R.id.option1);
        options[1] = findViewById(R.id.option2);
        options[2] = findViewById(R.id.option3);
        options[3] = findViewById(R.id.option4);

        start = findViewById(R.id.start);
        start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playbeep();
                // These statics outlive the screen, so they are reset on every start; without this
                // a previous round's answers would be counted again.
                Constant.answeredQuestions.clear();
                Constant.QUESTION_COUNTER = 1;
                start.setVisibility(View.GONE);
                quiz.setVisibility(View.VISIBLE);
                showQuestion();
            }
        });

        for (final TextViewCustom option : options) {
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playbeep();
                    // Cancelling first stops onFinish from adding a second "Missed" entry for the
                    // same question.
                    countDownTimer.cancel();
                    // Compares the option's text with the sum as text: with answer 13, only the
                    // option showing "13" counts as correct.
                    if (option.getText().toString().equals(String.valueOf(answer))) {
                        addAnswer("Correct");
                    } else {
                        addAnswer("Wrong");
                    }
                }
            });
        }
    }

    private void showQuestion() {
        // Each operand is 1 to 10, so the sum is 2 to 20, e.g. 7 + 6 gives answer 13.
        int a = rand.nextInt(10) + 1;
        int b = rand.nextInt(10) + 1;
        answer = a + b;
        counter.setText("Question " + Constant.QUESTION_COUNTER + "/10");
        question.setText(a + " + " + b + " = ?");

        // The answer and three other sums from 2 to 20, shuffled.
        List<Integer> choices = new ArrayList<>();
        choices.add(answer);
        while (choices.size() < 4) {
            // The range 2 to 20 holds 19 values, so the loop always finds three others; contains
            // rejects repeats, including the answer itself.
            int choice = rand.nextInt(19) + 2;
            if (!choices.contains(choice)) {
                choices.add(choice);
            }
        }
        Collections.shuffle(choices, rand);
        for (int i = 0; i < 4; i++) {
            options[i].setText(String.valueOf(choices.get(i)));
        }

        countDownTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds up, so 9400 ms left shows "10 s" and 1 ms left shows "1 s".
                timer.setText((millisUntilFinished + 999) / 1000 + " s");
            }

            public void onFinish() {
                addAnswer("Missed");
            }
        }.start();
    }

    private void addAnswer(String message) {
        DataQuiz dataQuiz = new DataQuiz();
        dataQuiz.setMessage(message);
        Constant.answeredQuestions.add(dataQuiz);
        // The counter is 1-based, so the tenth answer leaves ten entries in the list when the
        // result screen opens.
        if (Constant.QUESTION_COUNTER == 10) {
            QuizResultActivity.start(this);
            finish();
        } else {
            // Otherwise the counter moves on and showQuestion starts a fresh timer for the next
            // question.
            Constant.QUESTION_COUNTER++;
            showQuestion();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until a round starts.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        playbeep();
        MainActivity.start(this);
        finish();
    }

    private void playbeep() {
        if ("On".equals(sound)) {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.clickmp);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }
}
