package com.game.earnmoney.scratchforcash.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class LoginActivity extends Activity {

    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }
}
