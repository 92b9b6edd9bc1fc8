/*
 * Sends a payout request for a chosen number of coins to a phone number. onCreate shows the stored
 * coin total and fills the phone field from Constant.PHONE_NUMBER. The withdraw button checks that
 * both fields are non-empty, saves the number to that static and runs LongOperation with the user
 * id, amount, number and a timestamp from getDateTime. The task posts these off the UI thread and,
 * on the server's success message, stores and shows the coin total it returns and plays the alert,
 * then shows the server's message.
 */
package com.game.earnmoney.scratchforcash.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.game.earnmoney.scratchforcash.R;
import com.game.earnmoney.scratchforcash.custom.EditTextCustom;
import com.game.earnmoney.scratchforcash.custom.TextViewCustom;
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

/**
 * Asks the server for a payout of some of the user's coins to a phone number; the request then
 * shows in the transaction history as pending.
 */
public class WithdrawActivity extends Activity {
    SharedPreferences pref;
    /**
     * Used only in onPostExecute, to write the TotalCoins returned by the server.
     */
    SharedPreferences.Editor edit;

    TextViewCustom coins, withdraw;
    EditTextCustom payment, number;
    EarnCode earnCode;
    String struserid, sound;

    public static void start(Context context) {
        Intent starter = new Intent(context, WithdrawActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw);
        earnCode = new EarnCode();
        earnCode.loadGoogleBannerAds(this, findViewById(R.id.linear_add));
        pref = getApplicationContext().getSharedPreferences("EarnMoney", MODE_PRIVATE);
        edit = pref.edit();

        struserid = pref.getString("UserId", "");
        sound = pref.getString("Sound", null);

        coins = findViewById(R.id.coins);
        coins.setText(pref.getString("TotalCoins", "") + " Coins");

        payment = findViewById(R.id.payment);
        number = findViewById(R.id.number);
        // The number of the last withdrawal in this run is offered again.
        number.setText(Constant.PHONE_NUMBER);

        withdraw = findViewById(R.id.withdraw);
        withdraw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playbeep();
                // The amount is sent as typed; only emptiness is checked here, and nothing
                // compares it with the shown balance.
                if (payment.getText().toString().equals("")) {
                    Toast.makeText(WithdrawActivity.this, "Please Enter Coins", Toast.LENGTH_SHORT).show();
                } else if (number.getText().toString().equals("")) {
                    Toast.makeText(WithdrawActivity.this, "Please Enter Phone Number", Toast.LENGTH_SHORT).show();
                } else {
                    // Stored before the request, so the number stays for later visits in this
                    // process even if the request fails.
                    Constant.PHONE_NUMBER = number.getText().toString();
                    // Order matters: doInBackground reads user_id, payment, number and dtttimedate
                    // from params[0] to params[3].
                    new LongOperation().execute(struserid, payment.getText().toString(), Constant.PHONE_NUMBER, getDateTime());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        playbeep();
        // Back returns to the wallet screen and finishes this one.
        WalletActivity.start(this);
        finish();
    }

    private class LongOperation extends AsyncTask<String, Void, String> {
        private String responseStr = null;
        KProgressHUD hud = null;

        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before the background work, so the
            // non-cancellable HUD covers the whole request.
            hud = KProgressHUD.create(WithdrawActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setBackgroundColor(Color.parseColor("#80000000"))
                    .show();
        }

        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            DataOutputStream os = null;
            InputStream is = null;

            try {
                URL url = new URL(Constant.BASE_URL + Constant.WITHDRAW);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<NameValuePair> postData = new ArrayList<NameValuePair>();
                postData.add(new BasicNameValuePair("user_id", params[0]));
                postData.add(new BasicNameValuePair("payment", params[1]));
                postData.add(new BasicNameValuePair("number", params[2]));
                // The device's own time is sent, formatted by getDateTime.
                postData.add(new BasicNameValuePair("dtttimedate", params[3]));

                os = new DataOutputStream(conn.getOutputStream());
                os.writeBytes(getQuery(postData));
                os.flush();
                os.close();
                int statusCode = conn.getResponseCode();
                // A status of 400 or more reads the error stream, so the server's message is still
                // shown.
                if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    is = new BufferedInputStream(conn.getErrorStream());
                } else {
                    is = new BufferedInputStream(conn.getInputStream());
                }

                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String contentLine = "";
                StringBuffer response = new StringBuffer();
                while ((contentLine = rd.readLine()) != null) {
                    response.append(contentLine);
                    // Carriage returns between lines are whitespace to the JSON parser.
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
                // A null result from a failed request throws here and ends in the request_failed
                // toast.
                JSONObject jObj = new JSONObject(result);
                String message = jObj.optString("message");
                // Only this exact message counts as success; any other message is shown with the
                // stored coins unchanged.
                if (message.equals("Payout Request Sent Successfully")) {
                    playalert();
                    // The remaining total comes from the server; a reply without user_info throws
                    // here, so the failure toast appears instead of the message.
                    String total = jObj.optJSONObject("user_info").optString("coins");
                    edit.putString("TotalCoins", total);
                    edit.commit();
                    coins.setText(total + " Coins");
                }
                Toast.makeText(WithdrawActivity.this, message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(WithdrawActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                // In finally so the HUD closes on every path.
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }

        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Builds the form body, e.g. payment "50" and number "+1 555" give
     * "payment=50&number=%2B1+555".
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            String value = pair.getValue();
            // StringBuilder writes a null String as the text null, so a null value is sent that
            // way.
            result.append(value == null ? null : URLEncoder.encode(value, "UTF-8"));
        }

        return result.toString();
    }

    private void playbeep() {
        if ("On".equals(sound)) {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.clickmp);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }

    /**
     * Called only after the success message, and only while Sound is "On".
     */
    private void playalert() {
        if ("On".equals(sound)) {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.alert);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }

    /**
     * Uses the device's default time zone and locale; the pattern gives day, month and four-digit
     * year separated by slashes, then 24-hour hours, minutes and seconds.
     */
    public String getDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return df.format(c.getTime());
    }
}
