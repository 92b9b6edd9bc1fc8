/*
 * Shows the terms page with a banner ad. Back returns a signed-in user to the main screen, and
 * simply closes the page when no user id is stored.
 */
package com.game.earnmoney.scratchforcash.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.game.earnmoney.scratchforcash.R;

@SuppressWarnings("ALL")
public class TermsActivity extends Activity {

    SharedPreferences pref;
    SharedPreferences.Editor edit;
    String struserid,sound;
    EarnCode earnCode;

    public static void start(Context context) {
        Intent starter = new Intent(context, TermsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms);
        earnCode = new EarnCode();
        LinearLayout adLayout = findViewById(R.id.linear_add);
        earnCode.loadGoogleBannerAds(TermsActivity.this, adLayout);

        // The same preferences file as the other screens, read here for the user id and the sound
        // setting.
        pref = getApplicationContext().getSharedPreferences("EarnMoney", MODE_PRIVATE);
        edit = pref.edit();
        struserid = pref.getString("UserId","");
        sound = pref.getString("Sound", null);
    }

    @Override
    public void onBackPressed() {
        playbeep();
        // An empty user id means no stored user, so finish() leaves the user on whatever screen
        // opened this one.
        if(struserid.equals("")) {
            finish();
        }
        else {
            MainActivity.start(TermsActivity.this);
            finish();
        }
    }

    /**
     * Plays the click sound only when Sound is "On", and releases the player when it finishes.
     */
    private void playbeep() {
        if("On".equals(sound)) {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.clickmp);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }
}
