/*
 * Runs the spin-the-wheel screen. A tap on the arrow spends one stored spin, picks a random
 * segment, turns the wheel to it and pays out the coins for that segment. Zero-coin results are
 * settled on the device. Winning results are posted to the server by LongOperation, and its reply
 * updates the stored wallet and spin count. The spin count and the wallet live in the shared
 * "EarnMoney" preferences, which are read on creation and written after each outcome or each
 * completed rewarded video. A completed video adds three spins, and each result dialog tries to
 * show an interstitial before it closes.
 */
package com.game.earnmoney.scratchforcash.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.game.earnmoney.scratchforcash.R;
import com.game.earnmoney.scratchforcash.custom.TextViewCustom;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Registers itself as the rewarded video listener in onCreate, so the callbacks at the end of the
 * class drive the extra-spin reward and the ad reloads.
 */
@SuppressWarnings("ALL")
public class SpinActivity extends Activity implements RewardedVideoAdListener {

    /**
     * score is the plus button that plays a rewarded video, spinArrow starts a spin, and
     * spinnWheel is the view that gets animated.
     */
    ImageView score,spinArrow,spinnWheel;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    String struserid,sound;
    /**
     * counter shows the remaining spins and totalcoin shows the wallet, both mirrored from
     * preferences.
     */
    TextViewCustom counter,totalcoin;
    /**
     * Replaced by a newly loaded interstitial each time one closes or is not ready, so this
     * reference changes over the screen's life.
     */
    InterstitialAd fullScreenAds;
    EarnCode earnCode;
    /**
     * Coins won by the latest spin. It is set in the rotation's end callback and read again by
     * LongOperation.onPostExecute to build the congratulation text.
     */
    int Coins = 0;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Starts this screen from any context with a plain explicit intent.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SpinActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinnow);
        earnCode = new EarnCode();
        LinearLayout adLayout = findViewById(R.id.linear_add);
        earnCode.loadGoogleBannerAds(SpinActivity.this, adLayout);

        fullScreenAds = earnCode.loadGoogleInterstitialAds(SpinActivity.this);

        // The listener is attached before the first load so that the load result and the reward
        // callbacks reach this activity.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(SpinActivity.this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        // The same preferences file is used by the other screens. UserId falls back to an empty
        // string when no user is stored.
        pref = getApplicationContext().getSharedPreferences("EarnMoney", MODE_PRIVATE);
        edit = pref.edit();
        struserid = pref.getString("UserId","");
        // Sound defaults to null, which is why the sound helpers compare with "On".equals(sound)
        // rather than sound.equals.
        sound = pref.getString("Sound", null);

        totalcoin = findViewById(R.id.totalcoin);
        // The wallet is kept as a string in preferences and shown exactly as stored, and it is
        // blank before any server reply has saved it.
        totalcoin.setText(pref.getString("TotalCoins",""));
        counter = findViewById(R.id.counter);
        // Shows SpinCounter, or 0 if it was never stored.
        counter.setText(String.valueOf(pref.getInt("SpinCounter",0)));
        spinArrow = findViewById(R.id.spinArrow);
        spinnWheel = findViewById(R.id.spinnWheel);

        spinArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored count decides whether a spin is allowed, not the number shown in
                // counter.
                if (pref.getInt("SpinCounter",0) > 0) {
                    // one spin at a time: the arrow comes back when the wheel stops
                    spinArrow.setEnabled(false);
                    playbeep();
                    Random rd = new Random();
                    // randomInt falls in the range 0 to Constant.SPIN_VALUE minus one. The values
                    // 0 to 7 each match a 45-degree wheel segment in spinNow and a payout in the
                    // end callback.
                    int randomInt = rd.nextInt(Constant.SPIN_VALUE);
                    spinNow(randomInt);
                } else {
                    playalert();
                    LayoutInflater factory = LayoutInflater.from(SpinActivity.this);
                    final View dialogView = factory.inflate(R.layout.confirmbox, null);
                    // Built when no spins remain. OK only closes it, while the relabelled cancel
                    // button plays a rewarded video that can add spins.
                    final AlertDialog dialog = new AlertDialog.Builder(SpinActivity.this).create();
                    dialog.setView(dialogView);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);

                    TextViewCustom textmsg = dialogView.findViewById(R.id.username);
                    textmsg.setText("Sorry! You Have No More Spin. If Want More Spin Than Click On + Button Or Earn Spin Button");
                    TextViewCustom okay = dialogView.findViewById(R.id.ok);
                    okay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    TextViewCustom cancel = dialogView.findViewById(R.id.cancel);
                    cancel.setText("Earn Spin");
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Toast.makeText(SpinActivity.this, "Watch Complete Video To Get 3 More Spin", Toast.LENGTH_LONG).show();
                            mRewardedVideoAd.show();
                        }
                    });
                    dialog.show();
                    // The size is set after show() because the dialog's window is created and
                    // sized during show. This makes the dialog full width with height fitted to
                    // its content.
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        score = findViewById(R.id.score);
        // The plus button plays a rewarded video whatever the spin count, and three spins are
        // added only through onRewardedVideoCompleted.
        score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(SpinActivity.this, "Watch Complete Video To Get 3 More Spin", Toast.LENGTH_LONG).show();
                mRewardedVideoAd.show();
            }
        });
    }

    /**
     * Plays the spinrotate resource animation first. When that ends it starts the RotateAnimation
     * that settles on the chosen segment, and the second animation's end callback pays out.
     */
    private void spinNow(final int randomInt) {
        // Each segment is 45 degrees and the pivot is the view centre. For example, randomInt 3
        // turns the wheel from 0 to 360 - 135 = 225 degrees, and randomInt 0 turns it one full
        // circle.
        final RotateAnimation rotate = new RotateAnimation(0, 360-randomInt* 45 , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Lower segments turn a little longer: randomInt 0 lasts 1500 + 360 = 1860 ms, randomInt 3
        // lasts 1725 ms and randomInt 7 lasts 1545 ms.
        rotate.setDuration(1500+45*(8-randomInt));
        rotate.setInterpolator(new DecelerateInterpolator());
        // Keeps the wheel at its final angle once the animation ends. The next spin still starts
        // from 0 degrees because fromDegrees is 0.
        rotate.setFillAfter(true);
        spinnWheel.setDrawingCacheEnabled(true);
        Animation anim = AnimationUtils.loadAnimation(
                this, R.anim.spinrotate);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the two animations so the settling turn only begins after the resource
                // animation has finished.
                spinnWheel.startAnimation(rotate);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The arrow is re-enabled when the wheel stops, before any payout dialog or server
                // call.
                spinArrow.setEnabled(true);

                // coins won for the wheel segment the spin stopped on
                switch (randomInt) {
                    case 1:
                        Coins = 12;
                        break;
                    case 2:
                        Coins = 2;
                        break;
                    case 3:
                        Coins = 15;
                        break;
                    case 4:
                        Coins = 5;
                        break;
                    case 5:
                        Coins = 20;
                        break;
                    case 6:
                        Coins = 10;
                        break;
                    case 7:
                        Coins = 25;
                        break;
                    case 0:
                        Coins = 0;
                        break;
                }
                // A zero-coin result uses up the spin on the device with no server call. A winning
                // spin is only counted down after the server confirms it in onPostExecute.
                if (Coins == 0){
                    playalert();
                    int c = pref.getInt("SpinCounter",0) - 1;
                    // Clamps the count so it cannot go below zero, for example if the stored count
                    // was already 0.
                    if (c < 0)
                        c= 0;
                    counter.setText(String.valueOf(c));
                    edit.putInt("SpinCounter",c);
                    // commit writes the value before returning, so the stored count is already
                    // lower when the dialog appears.
                    edit.commit();
                    LayoutInflater factory = LayoutInflater.from(SpinActivity.this);
                    final View dialogView = factory.inflate(R.layout.resultbox, null);
                    final AlertDialog dialog = new AlertDialog.Builder(SpinActivity.this).create();
                    dialog.setView(dialogView);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);

                    TextViewCustom textmsg = dialogView.findViewById(R.id.settext);
                    textmsg.setText("Bad Luck! No Coins Earn, Try Again");
                    dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The progress overlay covers the wait between tapping OK and the
                            // interstitial appearing.
                            final KProgressHUD hud = KProgressHUD.create(SpinActivity.this)
                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setCancellable(false)
                                    .setAnimationSpeed(2)
                                    .setDimAmount(0.5f)
                                    .setBackgroundColor(Color.parseColor("#80000000"))
                                    .show();

                            // The listener is set before show so that closing the ad dismisses
                            // this dialog and starts loading the next interstitial.
                            fullScreenAds.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    fullScreenAds = earnCode.loadGoogleInterstitialAds(SpinActivity.this);
                                    Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                                    earnCode.FullScreenAdsTimer();
                                    dialog.dismiss();
                                }
                            });

                            // After Constant.CHANGE_SCREEN_TIME_OUT ms the overlay is hidden. If
                            // no interstitial is ready, a new load starts and the dialog closes at
                            // once, so it never waits on an ad.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    hud.dismiss();
                                    if (fullScreenAds.isLoaded()) {
                                        fullScreenAds.show();
                                    } else {
                                        fullScreenAds = earnCode.loadGoogleInterstitialAds(SpinActivity.this);
                                        dialog.dismiss();
                                    }
                                }
                            }, Constant.CHANGE_SCREEN_TIME_OUT);


                        }
                    });
                    dialog.show();
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                }
                else {
                    // The parameter order (user id, coins, timestamp) must match the params[0],
                    // params[1] and params[2] read in doInBackground.
                    new LongOperation().execute(struserid,String.valueOf(Coins),getDateTime());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Only the first animation is started here, and the rest of the spin runs from the two end
        // callbacks.
        spinnWheel.startAnimation(anim);
    }

    /**
     * Back always opens MainActivity and closes this screen, instead of returning to whatever
     * screen was underneath.
     */
    @Override
    public void onBackPressed() {
        playbeep();
        MainActivity.start(SpinActivity.this);
        finish();
    }

    /**
     * Sound plays only when the Sound preference is "On". Each call creates its own player and
     * frees it when playback completes.
     */
    private void playbeep() {
        if("On".equals(sound)) {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.clickmp);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }

    /**
     * Same pattern as playbeep, but it plays the alert sound used for no-spin and result events.
     */
    private void playalert() {
        if("On".equals(sound)) {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.alert);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public String getDateTime() {

        Calendar c = Calendar.getInstance();
        // Device local time in 24-hour form, for example day/month/year followed by
        // hours:minutes:seconds. It is sent to the server as dtttimedate.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return df.format(c.getTime());
    }

    /**
     * Posts one winning spin to the server in the background, then applies the JSON reply on the
     * UI thread.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        private String responseStr = null;


        /**
         * The overlay appears when the task object is constructed, which is before execute runs,
         * and onPostExecute hides it on every path.
         */
        KProgressHUD hud = KProgressHUD.create(SpinActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .setBackgroundColor(Color.parseColor("#80000000"))
                .show();

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection conn = null;
            DataOutputStream os;
            BufferedReader reader;
            try {


                String urlString = Constant.BASE_URL+ Constant.EDIT_SPIN;

                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                // Enabling output makes the connection send the form body written below with the
                // POST.
                conn.setDoOutput(true);

                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("user_id", params[0]));
                nameValuePairs.add(new BasicNameValuePair("coins", params[1]));
                nameValuePairs.add(new BasicNameValuePair("dtttimedate", params[2]));


                // The body is the form-encoded string from getQuery, and it is written as raw
                // bytes.
                os = new DataOutputStream(conn.getOutputStream());
                os.writeBytes(getQuery(nameValuePairs));
                os.flush();
                os.close();

                int responseCode = conn.getResponseCode();
                // Status codes of 400 and above are read from the error stream, so the server's
                // error body still reaches onPostExecute.
                if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(conn.getErrorStream())));
                } else {
                    reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(conn.getInputStream())));
                }
                StringBuffer responseBuffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    responseBuffer.append(line);
                    // Lines are joined with a carriage return, which the JSON parser treats as
                    // whitespace.
                    responseBuffer.append('\r');
                }
                reader.close();

                responseStr = responseBuffer.toString();
            } catch (Exception e) {
                // Any network or stream failure leaves responseStr null, and that null is what
                // gets returned.
                e.printStackTrace();
            } finally {

                if (conn != null) {
                    // Runs on success and on failure, so the connection is released either way.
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
                // A reply that is not a JSON object throws here and ends in the catch, which shows
                // the request_failed toast.
                JSONObject response = new JSONObject(result);
                String message = response.optString("message");
                // Only this exact message counts as success. Any other message is shown as a
                // toast, and the screen restarts.
                if (message != null && !message.equals("") && message.equals("Coins Update Successfully")) {

                    playalert();
                    JSONObject userinfo = response.optJSONObject("user_info");

                    // The new wallet comes from user_info.coins. It is saved as TotalCoins and
                    // shown without conversion.
                    String wallet = userinfo.optString("coins");
                    // The spin is only counted down here, after the server confirms the win, and
                    // the count is clamped at zero.
                    int s = pref.getInt("SpinCounter",0) - 1;
                    if (s < 0 )
                        s = 0;
                    edit.putInt("SpinCounter",s);
                    edit.putString("TotalCoins",wallet);
                    edit.commit();
                    counter.setText(String.valueOf(s));
                    totalcoin.setText(wallet);
                    LayoutInflater factory = LayoutInflater.from(SpinActivity.this);
                    final View dialogView = factory.inflate(R.layout.resultbox, null);
                    final AlertDialog dialog = new AlertDialog.Builder(SpinActivity.this).create();
                    dialog.setView(dialogView);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);

                    TextViewCustom textmsg = dialogView.findViewById(R.id.settext);
                    // Coins still holds the amount set when the spin that started this task ended.
                    textmsg.setText("Congratulations! "+String.valueOf(Coins)+" Coins Added to Your Wallet");
                    dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final KProgressHUD hud = KProgressHUD.create(SpinActivity.this)
                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setCancellable(false)
                                    .setAnimationSpeed(2)
                                    .setDimAmount(0.5f)
                                    .setBackgroundColor(Color.parseColor("#80000000"))
                                    .show();

                            fullScreenAds.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    fullScreenAds = earnCode.loadGoogleInterstitialAds(SpinActivity.this);
                                    Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                                    earnCode.FullScreenAdsTimer();
                                    dialog.dismiss();
                                }
                            });

                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    hud.dismiss();
                                    if (fullScreenAds.isLoaded()) {
                                        fullScreenAds.show();
                                    } else {
                                        fullScreenAds = earnCode.loadGoogleInterstitialAds(SpinActivity.this);
                                        dialog.dismiss();
                                    }
                                }
                            }, Constant.CHANGE_SCREEN_TIME_OUT);
                        }
                    });
                    dialog.show();
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                } else {
                    Toast.makeText(SpinActivity.this, message, Toast.LENGTH_SHORT).show();
                    // Restarting the screen reloads the counter and wallet from preferences.
                    SpinActivity.start(SpinActivity.this);
                    finish();
                }

            }catch (Exception e) {
                Toast.makeText(SpinActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                if(hud != null) {
                    if (hud.isShowing()) {
                        hud.dismiss();
                    }
                }
            }
            finally {
                // Hides the overlay whether the reply succeeded, failed or threw.
                if(hud != null) {
                    if (hud.isShowing()) {
                        hud.dismiss();
                    }
                }
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Joins each pair as name=value separated by "&". Values are URL-encoded as UTF-8 and names
     * are used unchanged. For example, coins 15 becomes "coins=15", while slashes in the timestamp
     * become "%2F" and spaces become "+".
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(pair.getName());
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Loads using the ad unit in Constant.REWARD_ADS, and is called on creation and again after
     * each close or failed load.
     */
    private void loadRewardedVideoAd() {
            mRewardedVideoAd.loadAd(Constant.REWARD_ADS,
                        new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Starts a new load after each close, so the next tap on the plus or Earn Spin button has
        // a fresh ad to show.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Retries the load straight after any failure, whatever error code is given.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoCompleted() {

        // Adds three spins when the video is watched to the end. A negative stored count is raised
        // to 0 first, so 0 and -1 both become 3.
        int s = pref.getInt("SpinCounter",0);
        if (s < 0 )
            s = 0;
        s = s+3;
        counter.setText(String.valueOf(s));
        edit.putInt("SpinCounter",s);
        edit.commit();
    }
}
