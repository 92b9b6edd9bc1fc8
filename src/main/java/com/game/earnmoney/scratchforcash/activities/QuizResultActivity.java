/*
 * Scores a finished quiz held in the shared Constant.answeredQuestions list, shows the correct,
 * wrong and missed counts, and at once posts the earned coins, two per correct answer, with the
 * user id and local time. On a successful reply it stores the server's coin total, lowers the
 * stored QuizCounter, resets the shared quiz state and shows a congratulation dialog; on any other
 * reply it resets that state and returns to QuizHomeActivity, and on failure it resets the state
 * and stays. The counter button waits a fixed delay behind a spinner, then shows a loaded
 * interstitial ad or goes straight to QuizHomeActivity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class QuizResultActivity extends Activity {

TextViewCustom question,question1,question2,total,counter;
    /**
     * Filled once in onCreate; the dialog text reads correct after the answered list has been
     * cleared, so these fields, not the list, hold the result.
     */
    int correct=0,wrong=0,missed=0;
    EarnCode earnCode;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    String struserid,sound;
    ImageView btn_drawwer;
    /**
     * Requested from EarnCode in onCreate; when the counter button is pressed it may or may not
     * have loaded yet.
     */
    InterstitialAd fullScreenAds;


    public static void start(Context context) {
        Intent starter = new Intent(context, QuizResultActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quizesult);
        earnCode = new EarnCode();
        earnCode.loadGoogleBannerAds(this, findViewById(R.id.linear_add));
        fullScreenAds = earnCode.loadGoogleInterstitialAds(this);

        pref = getApplicationContext().getSharedPreferences("EarnMoney", MODE_PRIVATE);
        edit = pref.edit();
        struserid = pref.getString("UserId", "");
        sound = pref.getString("Sound", null);
        // Counting must happen before the request because every reply path clears the list;
        // messages other than the three known ones are not counted anywhere.
        for(int i=0;i<Constant.answeredQuestions.size();i++) {

            if (Constant.answeredQuestions.get(i).getMessage().equals("Correct")) {
                correct++;
            }
            else
            if (Constant.answeredQuestions.get(i).getMessage().equals("Wrong")) {
                wrong++;
            }
            else
            if (Constant.answeredQuestions.get(i).getMessage().equals("Missed")) {
                missed++;
            }


        }
        // Score is two coins per correct answer, e.g. 7 correct sends 14; wrong and missed answers
        // cost nothing. The reply is handled on the UI thread after onCreate finishes, so the
        // views looked up below are ready by then.
        new LongOperation().execute(struserid,String.valueOf(correct*2),getDateTime());
        question=findViewById(R.id.question);
        question1=findViewById(R.id.question1);
        question2=findViewById(R.id.question2);
        total=findViewById(R.id.total);
        total.setText("Your Score "+String.valueOf(correct*2)+" Coins");
        question.setText(String.valueOf(correct));
        question1.setText(String.valueOf(wrong));
        question2.setText(String.valueOf(missed));


        counter=findViewById(R.id.counter);
        counter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playbeep();

                // The spinner covers the fixed delay before leaving the screen and is dismissed in
                // the delayed runnable on both branches.
                final KProgressHUD progressDialog = KProgressHUD.create(QuizResultActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setBackgroundColor(Color.parseColor("#80000000"))
                        .show();
                // Set before the ad can be shown, so closing the ad navigates home; it also sets
                // the shared ad flag and starts EarnCode's timer again.
                fullScreenAds.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Constant.IS_FULL_ADS_RUNNABLE="offWork";
                        earnCode.FullScreenAdsTimer();
                        QuizHomeActivity.start(QuizResultActivity.this);
                        finish();
                    }
                });

                // close progressDialog after the screen change timeout
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // If the ad has not loaded when the delay ends, it is skipped and the user
                        // goes home at once.
                        if (fullScreenAds.isLoaded()) {
                            fullScreenAds.show();
                        } else {
                            QuizHomeActivity.start(QuizResultActivity.this);
                            finish();
                        }

                    }
                }, Constant.CHANGE_SCREEN_TIME_OUT);


            }
        });

    }



    @Override
    public void onBackPressed() {
        playbeep();
        // Back resets the shared question counter and answered list before going home, whether or
        // not the coin reply has arrived.
        Constant.QUESTION_COUNTER=1;
        Constant.answeredQuestions.clear();
        QuizHomeActivity.start(this);
        finish();
    }

    /**
     * Posts the quiz coins; the non-cancellable HUD blocks the result screen until the reply is
     * handled.
     */
    private class LongOperation extends AsyncTask<String, Void,String> {
        private String responseStr = null;
        KProgressHUD hud=null;
        protected void onPreExecute() {
            hud = KProgressHUD.create(QuizResultActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setBackgroundColor(Color.parseColor("#80000000"))
                    .show();
        }

        /**
         * Returns the response body with each line ended by '\r', or null if any step throws;
         * statuses of 400 and above are read from the error stream.
         */
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            DataOutputStream os = null;
            InputStream is = null;

            try {
                URL url = new URL(Constant.BASE_URL + Constant.EDIT_QUIZ);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<NameValuePair> postData = new ArrayList<NameValuePair>();
                postData.add(new BasicNameValuePair("user_id",params[0]));
                postData.add(new BasicNameValuePair("coins",params[1]));
                // params[2] is the local time string built by getDateTime.
                postData.add(new BasicNameValuePair("dtttimedate",params[2]));




                // Write POST data.
                os = new DataOutputStream(conn.getOutputStream());
                // The body is ASCII after getQuery's URL encoding, so writeBytes sends it
                // unchanged.
                os.writeBytes(getQuery(postData));
                os.flush();
                os.close();
                int statusCode = conn.getResponseCode();
                if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    is = new BufferedInputStream(conn.getErrorStream());
                } else {
                    is = new BufferedInputStream(conn.getInputStream());
                }

                // Start Reading the Stream.
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String contentLine = "";
                StringBuffer response = new StringBuffer();
                while ((contentLine = rd.readLine()) != null) {
                    response.append(contentLine);
                    response.append('\r');
                }
                rd.close();

                responseStr = response.toString();

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }

            }
            return responseStr;
        }

        protected void onPostExecute(String result) {
            try {
                JSONObject jObj = new JSONObject(result);
                String message = jObj.optString("message");
                // Only this exact message counts as success; any other message is shown and sends
                // the user home.
                if(message.equals("Coins Update Successfully"))
                {
                    playalert();
                    // The server's coin total replaces the stored one rather than adding the score
                    // locally; a missing user_info object throws here and lands in the catch
                    // block.
                    String coins=jObj.optJSONObject("user_info").optString("coins");
                    // QuizCounter goes down by one and never below zero, e.g. 3 becomes 2 and 0
                    // stays 0.
                    int pos=pref.getInt("QuizCounter",0);
                    pos=pos-1;
                    if(pos<0)
                    {
                        pos=0;
                    }
                    edit.putInt("QuizCounter",pos);
                    edit.putString("TotalCoins",coins);
                    edit.commit();
                    // Resetting the shared counter and list lets the next quiz start from question
                    // one.
                    Constant.QUESTION_COUNTER=1;
                    Constant.answeredQuestions.clear();

                    View dialogView = LayoutInflater.from(QuizResultActivity.this).inflate(R.layout.resultbox, null);
                    final AlertDialog dialog = new AlertDialog.Builder(QuizResultActivity.this).create();
                    dialog.setView(dialogView);
                    // Back and outside taps cannot close the dialog; OK only dismisses it, and the
                    // user stays here until pressing the counter button or back.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    TextViewCustom settext = dialogView.findViewById(R.id.settext);
                    settext.setText("Congratulations! "+String.valueOf(correct*2) + " Coins Added to Your Wallet");

                    dialogView.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                }
                else
                {
                    Toast.makeText(QuizResultActivity.this,message, Toast.LENGTH_SHORT).show();
                    Constant.QUESTION_COUNTER=1;
                    Constant.answeredQuestions.clear();
                    QuizHomeActivity.start(QuizResultActivity.this);
                    finish();

                }

            } catch (Exception e) {
                // A failed or null response keeps the user on this screen but still resets the
                // shared quiz state; no coin total is stored.
                Toast.makeText(QuizResultActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                Constant.QUESTION_COUNTER=1;
                Constant.answeredQuestions.clear();
                if(hud!=null&& hud.isShowing()) {
                    hud.dismiss();
                }

            } finally {
                // Runs on every path; the isShowing check avoids a second dismiss after the catch
                // block has already closed the HUD.
                if(hud!=null&& hud.isShowing())
                {
                    hud.dismiss();
                }

            }
        }

        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Joins pairs with '&' in list order and URL-encodes each value as UTF-8, e.g. coins=14 and
     * user_id=5 give coins=14&user_id=5; names go in unencoded.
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
            String value = pair.getValue();
            result.append(value == null ? null : URLEncoder.encode(value, "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Plays the click sound only when Sound is exactly On, releasing the player when playback
     * ends.
     */
    private void playbeep() {
        if ("On".equals(sound)) {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.clickmp);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }
    /**
     * Alert sound played on a successful coin update, only when Sound is exactly On.
     */
    private void playalert() {
        if ("On".equals(sound)) {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.alert);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }

    /**
     * Formats the current device time in the default time zone as two-digit day, month, hour,
     * minute and second with a four-digit year, on a 24-hour clock.
     */
    public String getDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return df.format(c.getTime());
    }


}
