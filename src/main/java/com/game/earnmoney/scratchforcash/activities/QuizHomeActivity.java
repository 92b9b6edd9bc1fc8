package com.game.earnmoney.scratchforcash.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class QuizHomeActivity extends Activity {

    public static void start(Context context) {
        Intent starter = new Intent(context, QuizHomeActivity.class);
        context.startActivity(starter);
    }
}
