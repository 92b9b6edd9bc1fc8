/*
 * Runs a once-a-day scratch card that awards coins. onCreate asks the daily-check endpoint whether
 * the user already has an entry for today's date; if so the card is hidden and the server's coin
 * count is shown. Otherwise a random reward is drawn into Coins, and revealing the card posts it
 * to the edit-scratch endpoint. A successful award stores the new total under TotalCoins in the
 * EarnMoney preferences and shows a result dialog, whose OK button tries to show an interstitial
 * before closing. Both network tasks share getQuery for form encoding and show a spinner while the
 * request is pending.
 */
package com.game.earnmoney.scratchforcash.activities;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.game.earnmoney.scratchforcash.R;
import com.game.earnmoney.scratchforcash.custom.TextViewCustom;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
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

public class ScratchActivity extends Activity {

    /**
     * Plain launcher with no extras; the card state always comes from the server's daily check.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ScratchActivity.class);
        context.startActivity(starter);
    }

    /**
     * The reward drawn for today's card. It is written in the daily-check result and read later by
     * the reveal request and the result dialog, and stays 0 until a draw happens.
     */
    int Coins = 0;
    TextViewCustom rnd_coins, totalcoin;
    SharedPreferences pref;
    SharedPreferences.Editor edit;

    EarnCode earnCode;

    ScratchView scratchView;

    InterstitialAd fullScreenAds;

    Random rand;
    /**
     * Possible rewards; rand.nextInt(5) yields 0 to 4, so each value is equally likely, for
     * example index 2 gives 30 coins.
     */
    int[] items = new int[]{10, 20, 30, 40, 50};

    String sound, struserid;

    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scratch);

        earnCode = new EarnCode();
        earnCode.loadGoogleBannerAds(this, findViewById(R.id.linear_add));
        fullScreenAds = earnCode.loadGoogleInterstitialAds(this);

        pref = getApplicationContext().getSharedPreferences("EarnMoney", MODE_PRIVATE);
        edit = pref.edit();

        // Defaults to an empty string when no user is stored, and is sent as-is in both requests.
        struserid = pref.getString("UserId", "");

        sound = pref.getString("Sound", null);

        totalcoin = findViewById(R.id.totalcoin);
        // Shows the last total cached in preferences until an award returns a fresh one.
        totalcoin.setText(pref.getString("TotalCoins", ""));

        // getDateTime yields "dd/MM/yyyy HH:mm:ss"; splitting on whitespace leaves the dd/MM/yyyy
        // part at index 0, so the daily check is keyed on the day alone.
        String strdate[] = getDateTime().split("\\s+");
        // rnd_coins, rand and scratchView are assigned below this call, but onPostExecute runs on
        // the UI thread only after onCreate returns, so they are set by the time the result
        // arrives.
        new LongOperationDailyCheck().execute(struserid, strdate[0]);

        rnd_coins = findViewById(R.id.rnd_coins);
        rand = new Random();

        scratchView = findViewById(R.id.scratch_view);
    }


    /**
     * Takes (user id, day) and asks the server whether today's scratch already exists; the answer
     * decides whether the card is shown.
     */
    private class LongOperationDailyCheck extends AsyncTask<String, Void, String> {

        private String responseStr = null;

        /**
         * Created and shown when the task object is constructed in onCreate, and dismissed only in
         * the finally block of onPostExecute.
         */
        KProgressHUD hud = KProgressHUD.create(ScratchActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).setBackgroundColor(Color.parseColor("#80000000")).show();

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection urlConnection = null;
            try {

                String urlString = Constant.BASE_URL + Constant.DAILY_CHECK;
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                List<NameValuePair> params1 = new ArrayList<>();
                params1.add(new BasicNameValuePair("user_id", params[0]));
                params1.add(new BasicNameValuePair("dtttimedate", params[1]));
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                // The body is sent as application-style form text built by getQuery, for example
                // "user_id=7&dtttimedate=..." with slashes percent-encoded.
                wr.writeBytes(getQuery(params1));
                wr.flush();
                wr.close();
                BufferedInputStream bi;
                // Error statuses are read from the error stream so the server's JSON message still
                // reaches onPostExecute.
                if (urlConnection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    bi = new BufferedInputStream(urlConnection.getErrorStream());
                } else {
                    bi = new BufferedInputStream(urlConnection.getInputStream());
                }
                BufferedReader br = new BufferedReader(new InputStreamReader(bi));
                StringBuffer response = new StringBuffer();
                String line = "";
                while ((line = br.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                br.close();
                responseStr = response.toString();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // Null if the request threw; parsing in onPostExecute then fails and the
            // request-failed toast is shown.
            return responseStr;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String sResponse) {

            try {
                JSONObject jsonObjectMain = new JSONObject(sResponse);
                String strmessage = jsonObjectMain.optString("message");
                // optString returns "" for a missing key, so only an exact "Exist" counts as
                // already scratched today; anything else, including no message, offers a new card.
                if (strmessage != null && !strmessage.equals("") && strmessage.equals("Exist")) {
                    scratchView.setVisibility(View.GONE);
                    String strcoins = jsonObjectMain.optString("coins");
                    rnd_coins.setText(strcoins);
                } else {
                    scratchView.setVisibility(View.VISIBLE);
                    // The reward is fixed before the user scratches, so the value under the cover
                    // is the one later sent to the server.
                    Coins = items[rand.nextInt(items.length)];
                    rnd_coins.setText(String.valueOf(Coins));
                    scratchView.setRevealListener(new ScratchView.IRevealListener() {

                        @Override
                        public void onRevealed(ScratchView scratchView) {
                            // on reveal
                            new LongOperation().execute(struserid, String.valueOf(Coins), getDateTime());
                        }

                        @Override
                        public void onRevealPercentChangedListener(ScratchView scratchView, float percent) {
                            // on Percentage Change
                            if (percent >= 0.5) {
                                Log.d("Reveal Percentage", "onRevealPercentChangedListener: " + String.valueOf(percent));
                            }
                        }

                    });
                }

            } catch (Exception e) {
                // Leaves the card in its layout default state; the user can leave with back.
                Toast.makeText(ScratchActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            } finally {
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Takes (user id, coins, date-time) and posts the award; on success it updates the cached
     * total and shows the result dialog.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        private String responseStr = null;

        /**
         * Same spinner pattern as the daily check: shown on construction, which happens inside
         * onRevealed, and dismissed in onPostExecute.
         */
        KProgressHUD hud = KProgressHUD.create(ScratchActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).setBackgroundColor(Color.parseColor("#80000000")).show();

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection urlConnection = null;
            try {

                String urlString = Constant.BASE_URL + Constant.EDIT_SCRATCH;
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                List<NameValuePair> params1 = new ArrayList<>();
                params1.add(new BasicNameValuePair("user_id", params[0]));
                params1.add(new BasicNameValuePair("coins", params[1]));
                params1.add(new BasicNameValuePair("dtttimedate", params[2]));
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.writeBytes(getQuery(params1));
                wr.flush();
                wr.close();
                BufferedInputStream bi;
                if (urlConnection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    bi = new BufferedInputStream(urlConnection.getErrorStream());
                } else {
                    bi = new BufferedInputStream(urlConnection.getInputStream());
                }
                BufferedReader br = new BufferedReader(new InputStreamReader(bi));
                StringBuffer response = new StringBuffer();
                String line = "";
                while ((line = br.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                br.close();
                responseStr = response.toString();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return responseStr;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String sResponse) {

            try {
                JSONObject jsonObjectMain = new JSONObject(sResponse);
                String strmessage = jsonObjectMain.optString("message");
                // Only this exact message counts as success; any other text is shown to the user
                // as a toast.
                if (strmessage != null && !strmessage.equals("") && strmessage.equals("Coins Update Successfully")) {

                    playalert();

                    JSONObject obj_user = jsonObjectMain.optJSONObject("user_info");

                    // The server's total, not a local sum, becomes the cached value; commit writes
                    // synchronously, so the next screen reading TotalCoins sees it.
                    String strcoins = obj_user.optString("coins");
                    edit.putString("TotalCoins", strcoins);
                    edit.commit();
                    totalcoin.setText(strcoins);

                    View dialogLayout = LayoutInflater.from(ScratchActivity.this).inflate(R.layout.resultbox, null);
                    final AlertDialog dialog = new AlertDialog.Builder(ScratchActivity.this).create();
                    dialog.setView(dialogLayout);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);

                    TextViewCustom settext = dialogLayout.findViewById(R.id.settext);
                    // Uses the Coins field drawn earlier, which is the amount that was sent in
                    // this request.
                    settext.setText("Congratulations! " + String.valueOf(Coins) + " Coins Added to Your Wallet");

                    dialogLayout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A separate spinner covers the wait before the ad; it shadows the
                            // task's own hud, which is already dismissed by now.
                            final KProgressHUD hud = KProgressHUD.create(ScratchActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).setBackgroundColor(Color.parseColor("#80000000")).show();
                            // The listener is attached before the delayed show, so closing the ad
                            // loads the next one, runs the shared ad timer and dismisses the
                            // result dialog.
                            fullScreenAds.setAdListener(new AdListener() {
                                public void onAdClosed() {
                                    fullScreenAds = earnCode.loadGoogleInterstitialAds(ScratchActivity.this);
                                    Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                                    earnCode.FullScreenAdsTimer();
                                    dialog.dismiss();
                                }
                            });

                            // After Constant.CHANGE_SCREEN_TIME_OUT the spinner closes; if no
                            // interstitial has loaded yet, a new load is started and the dialog
                            // closes without an ad.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    hud.dismiss();
                                    if (fullScreenAds.isLoaded()) {
                                        fullScreenAds.show();
                                    } else {
                                        fullScreenAds = earnCode.loadGoogleInterstitialAds(ScratchActivity.this);
                                        dialog.dismiss();
                                    }
                                }
                            }, Constant.CHANGE_SCREEN_TIME_OUT);

                        }
                    });

                    dialog.show();
                    // Stretches the dialog to the full screen width, with height fitted to its
                    // content.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                } else {
                    Toast.makeText(ScratchActivity.this, strmessage, Toast.LENGTH_SHORT).show();
                    // Restarting the screen runs the daily check again, so the card reflects the
                    // server's state after a rejected award.
                    ScratchActivity.start(ScratchActivity.this);
                    finish();
                }

            } catch (Exception e) {
                // Parsing failures land here, including a null response from a failed request; the
                // dialog is not shown.
                Toast.makeText(ScratchActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            } finally {
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Uses the device's default time zone and locale with a 24-hour clock; both requests depend on
     * this exact format.
     */
    public String getDateTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return sdf.format(cal.getTime());
    }

    @Override
    public void onBackPressed() {
        playbeep();
        MainActivity.start(ScratchActivity.this);
        finish();
    }

    /**
     * Builds an x-www-form-urlencoded body: pairs in list order, joined by "&", with names and
     * values encoded as UTF-8. For example, user_id "7" and coins "30" give "user_id=7&coins=30".
     * A null value becomes the text "null" through String.valueOf.
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (NameValuePair pair : params) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * A new player per call, released on completion; silent unless the Sound preference is exactly
     * "On".
     */
    private void playbeep() {
        if ("On".equals(sound)) {
            MediaPlayer player = MediaPlayer.create(this, R.raw.clickmp);
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    /**
     * Same pattern as playbeep with the alert sound; played only after a successful award.
     */
    private void playalert() {
        if ("On".equals(sound)) {
            MediaPlayer player = MediaPlayer.create(this, R.raw.alert);
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}
