/*
 * Shows the signed-in user's coin history. onCreate reads the user id and sound setting from the
 * EarnMoney preferences, adds a banner ad and an adapter over coinList, then starts LongOperation.
 * That task posts the id to the coin history endpoint off the main thread. onPostExecute then
 * turns the JSON reply into DataCoins rows, or shows the empty view instead. A blocking spinner
 * covers the screen from the moment the task is created until parsing ends, and Back returns to
 * WalletActivity with an optional click sound.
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
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.game.earnmoney.scratchforcash.R;
import com.game.earnmoney.scratchforcash.adapter.MyCustomBaseAdapterCoins;
import com.game.earnmoney.scratchforcash.custom.TextViewCustom;
import com.game.earnmoney.scratchforcash.utils.DataCoins;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class CoinsActivity extends Activity {

    /**
     * This same instance is given to the adapter in onCreate; onPostExecute clears and refills it
     * in place, then notifies the adapter.
     */
    ArrayList<DataCoins> coinList = new ArrayList<>();
    private RecyclerView recyclerView;
    MyCustomBaseAdapterCoins adapter;
    EarnCode earnCode;
    ImageView btn_drawwer;
    TextViewCustom nodata;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    String struserid, sound;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CoinsActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coinhistory);
        earnCode = new EarnCode();
        // Passes the ad container itself; EarnCode looks it up again by the same id on that view.
        earnCode.loadGoogleBannerAds(this, findViewById(R.id.linear_add));
        pref = getApplicationContext().getSharedPreferences("EarnMoney", MODE_PRIVATE);
        edit = pref.edit();
        // A missing id falls back to an empty string, which is still sent as user_id.
        struserid = pref.getString("UserId", "");
        sound = pref.getString("Sound", null);

        adapter = new MyCustomBaseAdapterCoins(coinList);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        nodata = findViewById(R.id.nodata);

        // struserid becomes params[0] in doInBackground, and constructing the task already shows
        // the spinner.
        new LongOperation().execute(struserid);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: it opens the wallet screen and finishes this one so
        // it does not stay underneath.
        playbeep();
        WalletActivity.start(this);
        finish();
    }

    private class LongOperation extends AsyncTask<String, Void, String> {

        private String responseStr = null;

        /**
         * This field initializer runs when the task is constructed on the main thread in onCreate,
         * so the spinner is up before execute starts. The user cannot cancel it, and it is
         * dismissed only in onPostExecute's finally block.
         */
        KProgressHUD hud = KProgressHUD.create(CoinsActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .setBackgroundColor(Color.parseColor("#80000000"))
                .show();

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {
                String url = Constant.BASE_URL + Constant.COINS_HISTORY;
                URL urlObj = new URL(url);
                conn = (HttpURLConnection) urlObj.openConnection();
                conn.setRequestMethod("POST");  //OPTIONAL - Default is GET
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("user_id", params[0]));
                // The body is the form-encoded string from getQuery, e.g. user_id=42. writeBytes
                // keeps only the low byte of each char, which is enough because URLEncoder output
                // is ASCII.
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(getQuery(nameValuePairs));
                wr.flush();
                wr.close();

                BufferedInputStream in;
                // The body is read even on failure: codes 400 and above, e.g. 404 or 500, are read
                // from the error stream, because getInputStream throws for them.
                int responseCode = conn.getResponseCode();
                if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    in = new BufferedInputStream(conn.getErrorStream());
                } else {
                    in = new BufferedInputStream(conn.getInputStream());
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line ends in '\r' instead of its original terminator; the JSON parser
                    // treats it as whitespace.
                    sb.append(line + '\r');
                }
                reader.close();
                responseStr = sb.toString();

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Stays null if any step above threw, which makes the JSONObject parse below throw and
            // show the error before dismissing the spinner.
            return responseStr;
        }

        @Override
        protected void onPostExecute(String results) {
            try {
                // Cleared before parsing so rows from an earlier run are not kept.
                coinList.clear();
                JSONObject jsonMainObject = new JSONObject(results);
                // A reply whose message is exactly "Some Error Occured" is treated as having no
                // history, so the empty view replaces the list. A reply with no message key throws
                // and lands in the catch.
                if (jsonMainObject.getString("message").equals("Some Error Occured")) {
                    nodata.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    nodata.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Every entry needs history_id, message, coins and dtttimedate as strings; a
                    // missing key throws out of the loop to the toast below.
                    JSONArray dataArray = jsonMainObject.getJSONArray("Data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.getJSONObject(i);
                        String id = jsonObject.getString("history_id");
                        String title = jsonObject.getString("message");
                        String coins = jsonObject.getString("coins");
                        String time = jsonObject.getString("dtttimedate");

                        DataCoins coin = new DataCoins();
                        coin.setId(id);
                        coin.setTitle(title);
                        coin.setDttime(time);
                        coin.setCoins(coins);

                        coinList.add(coin);
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Reached for a null or non-JSON reply as well as for missing keys.
                Toast.makeText(CoinsActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, so the uncancellable spinner does not stay on
                // screen.
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Joins the pairs as name=value with & only between them, URL-encoding both parts as UTF-8.
     * For example, user_id "12 3" and x "a&b" give user_id=12+3&x=a%26b.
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
            result.append(value == null ? null : URLEncoder.encode(value, "UTF-8"));
        }
        return result.toString();
    }

    private void playbeep() {
        // A "Sound" preference that was never stored keeps clicks silent.
        if ("On".equals(sound)) {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.clickmp);
            // Each click creates its own player and frees it when playback ends, so rapid clicks
            // can overlap.
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }

    private void playalert() {
        // Same pattern as playbeep, with the alert sound and the same "On" check.
        if ("On".equals(sound)) {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.alert);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }
}
