package com.game.earnmoney.scratchforcash.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.game.earnmoney.scratchforcash.R;

@SuppressWarnings("ALL")
public class SplashActivity extends Activity {

    /**
     * Splash delay in milliseconds before moving on.
     */
    private final int SPLASH_DISPLAY_LENGTH = 1000;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    String struserid;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splash);

        pref = getApplicationContext().getSharedPreferences("EarnMoney", MODE_PRIVATE);
        edit = pref.edit();

        struserid = pref.getString("UserId","");

        // Sound is set to "On" only on the first launch. After that, the user's stored choice is
        // kept.
        if (isFirstTime()){
            edit.putString("Sound", "On");
            edit.commit();
        }

        // With no connection, the app shows a toast and leaves without opening any other screen.
        if (isNetworkAvailable(SplashActivity.this)) {

            // A stored user id goes to MainActivity; an empty one goes to the login screen.
            if(!struserid.equals("")) {
                new Handler().postDelayed(new Runnable() {

                    /*  Showing splash with a timer. */

                    @Override

                    public void run() {
                        // This method will be executed once the timer is over
                        // Start your app main activity
                        MainActivity.start(SplashActivity.this);
                        // close this activity

                        finish();

                    }

                }, SPLASH_DISPLAY_LENGTH);


            }else {
                new Handler().postDelayed(new Runnable() {

                    /*  Showing splash with a timer. */

                    @Override

                    public void run() {

                        // This method will be executed once the timer is over
                        // Start the login screen
                        LoginActivity.start(SplashActivity.this);
                        // close this activity

                        finish();

                    }

                }, SPLASH_DISPLAY_LENGTH);
            }
        }
        else {
            Toast.makeText(SplashActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            // finish, not System.exit, so the process lives on to show the toast
            finish();
        }

    }

    /**
     * True if any network reports CONNECTED. A missing connectivity service or network list counts
     * as offline.
     */
    public static boolean isNetworkAvailable(Context ctx) {

        ConnectivityManager connMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr == null) {
            return false;
        }else {
            NetworkInfo[] allNetworkInfo = connMgr.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (int i = 0; i < allNetworkInfo.length; i++) {
                    if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * The flag lives in this activity's own preferences file, separate from "EarnMoney". It is
     * written on the first call, so only that call returns true.
     */
    private boolean isFirstTime() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("RanBeforeData", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBeforeData", true);
            editor.apply();
        }
        return !ranBefore;
    }
}
