/*
 * Runs the home screen: it shows the stored coin total, refreshes that total from the server in a
 * background task, and sends taps on the game, wallet, profile, leaderboard, invite and terms
 * buttons to their screens. Every navigation tap follows one pattern. It plays a click if sound is
 * on and shows a spinner that cannot be cancelled. After Constant.CHANGE_SCREEN_TIME_OUT it either
 * shows the interstitial ad, whose close listener then opens the target, or opens the target
 * directly when no ad has loaded. Either way this activity then finishes. Shared state lives in
 * the "EarnMoney" preferences, read through pref and written through edit, which the sound toggle,
 * logout and the server refresh all use.
 */
package com.game.earnmoney.scratchforcash.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.earnmoney.scratchforcash.R;
import com.game.earnmoney.scratchforcash.custom.TextViewCustom;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends Activity {
    RelativeLayout wallet,profile,close,rate,leaderboard,logout,terms,manu_area;
    ImageView spin,quiz,scratch,invite;
    EarnCode earnCode;
    TextViewCustom coins;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    RelativeLayout menu;
    RelativeLayout sound_menu;
    /**
     * Holds "On", "Off" or null. Only the exact string "On" turns sound on, so a key that was
     * never set counts as off.
     */
    String sound;
    ImageView sound_image;
    /**
     * One interstitial is shared by every navigation button. Each tap replaces its listener, so
     * closing the ad opens the screen of the most recent tap only.
     */
    InterstitialAd fullScreenAds;

    /**
     * Builds an explicit intent for this activity and starts it from the given context, so callers
     * only need a Context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The banner is loaded into linear_add and the interstitial is created here, before any
        // click listener can use fullScreenAds.
        earnCode=new EarnCode();
        earnCode.loadGoogleBannerAds(this,findViewById(R.id.linear_add));
        fullScreenAds = earnCode.loadGoogleInterstitialAds(this);

        // The keys Sound, TotalCoins, UserId and name used in this screen all live in this one
        // private file, and logout clears all of them.
        pref = getApplicationContext().getSharedPreferences("EarnMoney", MODE_PRIVATE);
        edit = pref.edit();

        sound = pref.getString("Sound",null);
        coins=findViewById(R.id.coins);
        // Shows the cached total at once, or an empty label if none is stored. The background task
        // overwrites it when the server answers.
        coins.setText(pref.getString("TotalCoins",""));

        // Posts the stored user id, which is an empty string when the key is missing. The reply is
        // handled in onPostExecute on the main thread.
        new LongOperation().execute(pref.getString("UserId", ""));

        invite=findViewById(R.id.invite);
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbeep();
                // The spinner cannot be cancelled, so the user waits out the delay. It is
                // dismissed in the delayed runnable before the ad or the next screen appears.
                final KProgressHUD hud = KProgressHUD.create(MainActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setBackgroundColor(Color.parseColor("#80000000"))
                        .show();

                // The listener must be set before show() so that closing the ad opens the invite
                // screen. It sets Constant.IS_FULL_ADS_RUNNABLE to "offWork" and calls
                // earnCode.FullScreenAdsTimer(), as every navigation button does.
                fullScreenAds.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                        earnCode.FullScreenAdsTimer();
                        InviteActivity.start(MainActivity.this);
                        finish();
                    }
                });

                // Runs on the main looper because onClick runs on the UI thread. If the ad has not
                // loaded, its close listener never fires, so the else branch is the only way
                // forward.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hud.dismiss();
                        // Once the ad is shown, navigation waits for onAdClosed. The activity
                        // stays open until the user closes the ad.
                        if (fullScreenAds.isLoaded()) {
                            fullScreenAds.show();
                        } else {
                            InviteActivity.start(MainActivity.this);
                            finish();
                        }
                    }
                }, Constant.CHANGE_SCREEN_TIME_OUT);
            }
        });

        sound_menu=findViewById(R.id.sound_menu);
        sound_image=findViewById(R.id.sound_image);

        // The icon follows the stored setting. A missing setting (null) shows the off icon.
        if("On".equals(sound))
            sound_image.setBackgroundResource( R.drawable.sound_on);
        else
            sound_image.setBackgroundResource( R.drawable.sound_off);

        sound_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When sound is on, the click plays before the switch to off, so the beep is
                // heard. Turning sound on plays nothing. commit() writes synchronously, so the new
                // value is on disk before the next tap.
                if("On".equals(sound)) {
                    playbeep();
                    sound_image.setBackgroundResource( R.drawable.sound_off);
                    edit.putString("Sound","Off");
                    edit.commit();
                    sound="Off";
                }else{
                    sound_image.setBackgroundResource( R.drawable.sound_on);
                    edit.putString("Sound","On");
                    edit.commit();
                    sound="On";
                }
            }
        });

        spin=findViewById(R.id.spin);
        // Same ad-then-navigate pattern as invite, with SpinActivity as the target.
        spin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playbeep();
                final KProgressHUD hud = KProgressHUD.create(MainActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setBackgroundColor(Color.parseColor("#80000000"))
                        .show();

                fullScreenAds.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                        earnCode.FullScreenAdsTimer();
                        SpinActivity.start(MainActivity.this);
                        finish();
                    }
                });

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hud.dismiss();
                        if (fullScreenAds.isLoaded()) {
                            fullScreenAds.show();
                        } else {
                            SpinActivity.start(MainActivity.this);
                            finish();
                        }
                    }
                }, Constant.CHANGE_SCREEN_TIME_OUT);
            }
        });

        quiz=findViewById(R.id.quiz);
        // Same ad-then-navigate pattern, with QuizHomeActivity as the target.
        quiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playbeep();
                final KProgressHUD hud = KProgressHUD.create(MainActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setBackgroundColor(Color.parseColor("#80000000"))
                        .show();

                fullScreenAds.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                        earnCode.FullScreenAdsTimer();
                        QuizHomeActivity.start(MainActivity.this);
                        finish();
                    }
                });

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hud.dismiss();
                        if (fullScreenAds.isLoaded()) {
                            fullScreenAds.show();
                        } else {
                            QuizHomeActivity.start(MainActivity.this);
                            finish();
                        }
                    }
                }, Constant.CHANGE_SCREEN_TIME_OUT);
            }
        });

        scratch=findViewById(R.id.scratch);
        // Same ad-then-navigate pattern, with ScratchActivity as the target.
        scratch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                playbeep();
                final KProgressHUD hud = KProgressHUD.create(MainActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setBackgroundColor(Color.parseColor("#80000000"))
                        .show();

                fullScreenAds.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                        earnCode.FullScreenAdsTimer();
                        ScratchActivity.start(MainActivity.this);
                        finish();
                    }
                });

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hud.dismiss();
                        if (fullScreenAds.isLoaded()) {
                            fullScreenAds.show();
                        } else {
                            ScratchActivity.start(MainActivity.this);
                            finish();
                        }
                    }
                }, Constant.CHANGE_SCREEN_TIME_OUT);
            }
        });

        leaderboard=findViewById(R.id.leaderboard);
        // Same ad-then-navigate pattern, with ScoreBoardActivity as the target.
        leaderboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playbeep();
                final KProgressHUD hud = KProgressHUD.create(MainActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setBackgroundColor(Color.parseColor("#80000000"))
                        .show();

                fullScreenAds.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                        earnCode.FullScreenAdsTimer();
                        ScoreBoardActivity.start(MainActivity.this);
                        finish();
                    }
                });

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hud.dismiss();
                        if (fullScreenAds.isLoaded()) {
                            fullScreenAds.show();
                        } else {
                            ScoreBoardActivity.start(MainActivity.this);
                            finish();
                        }
                    }
                }, Constant.CHANGE_SCREEN_TIME_OUT);
            }
        });

        wallet=findViewById(R.id.wallet);
        // Same ad-then-navigate pattern, with WalletActivity as the target.
        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                playbeep();
                final KProgressHUD hud = KProgressHUD.create(MainActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setBackgroundColor(Color.parseColor("#80000000"))
                        .show();

                fullScreenAds.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                        earnCode.FullScreenAdsTimer();
                        WalletActivity.start(MainActivity.this);
                        finish();
                    }
                });

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hud.dismiss();
                        if (fullScreenAds.isLoaded()) {
                            fullScreenAds.show();
                        } else {
                            WalletActivity.start(MainActivity.this);
                            finish();
                        }
                    }
                }, Constant.CHANGE_SCREEN_TIME_OUT);
            }
        });

        menu=findViewById(R.id.menu);
        manu_area=findViewById(R.id.manu_area);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playbeep();
                // Loads the bottom_up animation, starts it on the menu panel and makes the panel
                // visible, so it slides in from below.
                Animation a = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bottom_up);
                manu_area.startAnimation(a);
                manu_area.setVisibility(View.VISIBLE);
            }
        });

        close=findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbeep();
                // Starts the bottom_down animation and sets the panel to GONE. The layout no
                // longer reserves space for the panel once it is gone.
                Animation b = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bottom_down);
                manu_area.startAnimation(b);
                manu_area.setVisibility(View.GONE);
            }
        });

        logout=findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbeep();
                // clear() removes every key, including UserId and Sound. apply() writes to disk in
                // the background, but the in-memory values are cleared at once, so the login
                // screen already reads an empty store.
                edit.clear();
                edit.apply();
                LoginActivity.start(MainActivity.this);
                finish();
            }
        });

        rate=findViewById(R.id.rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playbeep();
                // The market: scheme opens a store app directly. NO_HISTORY keeps the store page
                // out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it as a
                // separate task.
                Uri uri = Uri.parse("market://details?id=com.game.earnmoney.scratchforcash");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.game.earnmoney.scratchforcash")));
                }
            }
        });

        profile=findViewById(R.id.profile);
        // Same ad-then-navigate pattern, with ProfileActivity as the target.
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbeep();
                final KProgressHUD hud = KProgressHUD.create(MainActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setBackgroundColor(Color.parseColor("#80000000"))
                        .show();

                fullScreenAds.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                        earnCode.FullScreenAdsTimer();
                        ProfileActivity.start(MainActivity.this);
                        finish();
                    }
                });

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hud.dismiss();
                        if (fullScreenAds.isLoaded()) {
                            fullScreenAds.show();
                        } else {
                            ProfileActivity.start(MainActivity.this);
                            finish();
                        }
                    }
                }, Constant.CHANGE_SCREEN_TIME_OUT);
            }
        });

        terms=findViewById(R.id.terms);
        // Same ad-then-navigate pattern, with TermsActivity as the target.
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbeep();
                final KProgressHUD hud = KProgressHUD.create(MainActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setBackgroundColor(Color.parseColor("#80000000"))
                        .show();

                fullScreenAds.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                        earnCode.FullScreenAdsTimer();
                        TermsActivity.start(MainActivity.this);
                        finish();
                    }
                });

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hud.dismiss();
                        if (fullScreenAds.isLoaded()) {
                            fullScreenAds.show();
                        } else {
                            TermsActivity.start(MainActivity.this);
                            finish();
                        }
                    }
                }, Constant.CHANGE_SCREEN_TIME_OUT);
            }
        });
    }

    /**
     * Posts the user id off the main thread and returns the raw response body, or null on any
     * failure. onPostExecute then parses that body and updates the stored name, the stored coins
     * and the label.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        /**
         * Stays null if an exception occurs before the body has been read, which makes
         * doInBackground return null.
         */
        private String responseStr = null;

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {
                // Defined URL  where to send data
                String url = Constant.BASE_URL+Constant.USER_DATA;
                URL obj = new URL(url);
                conn = (HttpURLConnection) obj.openConnection();

                // A POST with caching off. setDoOutput(true) is required before getOutputStream()
                // can write the form body.
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                //Send request
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                // params[0] is the id passed to execute(). It defaults to an empty string rather
                // than null, so URL-encoding it cannot fail on null.
                params1.add(new BasicNameValuePair("user_id", params[0]));


                DataOutputStream wr = new DataOutputStream(
                        conn.getOutputStream());
                // The body is "user_id=<encoded id>", e.g. id 42 gives "user_id=42". writeBytes
                // keeps only the low byte of each char, which loses nothing because URL-encoded
                // text is ASCII.
                wr.writeBytes(getQuery(params1));
                wr.flush();
                wr.close();

                //Get Response
                BufferedInputStream in;

                // At status 400 or above the error stream is read instead of the input stream.
                // getInputStream() would throw there, and the server's error body is still
                // captured.
                int responseCode = conn.getResponseCode();
                if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    in = new BufferedInputStream(conn.getErrorStream());
                } else {
                    in = new BufferedInputStream(conn.getInputStream());
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        in));
                StringBuffer stringBuffer = new StringBuffer();
                String inputLine;
                // Lines are joined with '\r', so the body keeps separators between lines. JSON
                // parsing treats '\r' as whitespace.
                while ((inputLine = reader.readLine()) != null) {
                    stringBuffer.append(inputLine);
                    stringBuffer.append('\r');
                }
                reader.close();

                //Get response data
                responseStr = stringBuffer.toString();

            } catch (Exception e) {
                // Any failure (bad URL, no network, I/O) is only printed, so the task ends with
                // responseStr still null.
                e.printStackTrace();
            } finally {
                // Disconnects on both success and failure, because finally runs after the return
                // value is fixed.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseStr;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // A null or non-JSON result makes this throw. The empty catch below swallows the
                // exception, and the cached coins stay on screen.
                JSONObject jsonRootObject = new JSONObject(result);

                // optString returns an empty string rather than null when "message" is missing, so
                // the check below reduces to an exact match.
                String message = jsonRootObject.optString("message");

                // Only the exact text "Get Data Successfully" updates anything. Every other
                // message leaves the stored data alone.
                if(message!=null && !message.equals("") && message.equals("Get Data Successfully"))
                {

                    // If "user_info" is absent this is null, the next line throws, and the
                    // exception is swallowed with nothing written.
                    JSONObject user_info_array = jsonRootObject.optJSONObject("user_info");

                    String username = user_info_array.optString("username");
                    // A missing "coins" field gives an empty string, which is then stored and
                    // shown as a blank total.
                    String user_total_coins = user_info_array.optString("coins");

                    edit.putString("name", username);
                    edit.putString("TotalCoins", user_total_coins);
                    edit.commit();
                    // Re-reads the key just committed, so the label matches exactly what was
                    // saved.
                    coins.setText(pref.getString("TotalCoins", ""));
                }

            } catch (Exception e) {
            } finally {
            }
        }

        /**
         * Never called, because doInBackground never calls publishProgress.
         */
        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Joins pairs as name=value with '&' between them, e.g. [(user_id, 7), (a, b)] gives
     * "user_id=7&a=b". An empty list gives an empty string. Values are URL-encoded, names are not.
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            // The flag skips the separator before the first pair, so there is no leading '&'. For
            // a single pair the result is just "name=value".
            if (first)
                first = false;
            else
                result.append("&");
            result.append(pair.getName())
                    .append("=")
                    .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    private void playbeep() {
        // Does nothing unless sound is exactly "On", so every caller can call it without checking.
        if("On".equals(sound)) {
            // A new player is made on every click and released when it has played.
            MediaPlayer mp = MediaPlayer.create(MainActivity.this, R.raw.clickmp);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }

    /**
     * super is not called, so Back never closes the screen directly. Only the dialog's ok button
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        playbeep();
        final Dialog dialog = new Dialog(MainActivity.this);
        // The transparent window background lets the confirmbox layout draw its own shape with no
        // default frame around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Android requires requestWindowFeature before setContentView, so this order must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confirmbox);
        // Back or a tap outside closes only the dialog and leaves the activity running.
        dialog.setCancelable(true);

        TextViewCustom ok  = dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbeep();
                // The dialog is dismissed before finish() so that its window is not left attached
                // to an activity that is being destroyed.
                dialog.dismiss();
                finish();
            }
        });

        TextViewCustom cancel=dialog.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playbeep();
                // Cancel only closes the dialog and leaves the home screen as it was.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
