/*
 * Shows the bonus history of the stored user. onCreate reads the user id and sound setting,
 * attaches an adapter over referralList to the RecyclerView, and immediately runs LongOperation,
 * which posts the user id off the UI thread. onPostExecute parses the reply into DataReferral
 * items, refills referralList in place and notifies the adapter, or shows the no-data text in
 * place of the list when the server sends its error message. Back leads to WalletActivity.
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.game.earnmoney.scratchforcash.R;
import com.game.earnmoney.scratchforcash.adapter.MyCustomBaseAdapterRefferal;
import com.game.earnmoney.scratchforcash.custom.TextViewCustom;
import com.game.earnmoney.scratchforcash.utils.DataReferral;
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

/**
 * Lists the referral bonuses the user has earned from others applying their code.
 */
public class ReferralActivity extends Activity {

    /**
     * Handed to the adapter in onCreate; onPostExecute clears and refills this same list instead
     * of replacing it.
     */
    ArrayList<DataReferral> referralList = new ArrayList<>();
    private RecyclerView recyclerView;
    MyCustomBaseAdapterRefferal adapter;
    EarnCode earnCode;
    TextViewCustom nodata;
    SharedPreferences pref;
    String struserid, sound;

    public static void start(Context context) {
        Intent starter = new Intent(context, ReferralActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.referralhistory);
        earnCode = new EarnCode();
        earnCode.loadGoogleBannerAds(this, findViewById(R.id.linear_add));
        pref = getApplicationContext().getSharedPreferences("EarnMoney", MODE_PRIVATE);
        // Empty when no user is stored; it is still sent as user_id.
        struserid = pref.getString("UserId", "");
        sound = pref.getString("Sound", null);

        // The adapter and layout manager are set before the request starts, so the list is ready
        // when results arrive.
        adapter = new MyCustomBaseAdapterRefferal(referralList);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        nodata = findViewById(R.id.nodata);

        // The history is fetched once each time the screen is created.
        new LongOperation().execute(struserid);
    }

    @Override
    public void onBackPressed() {
        playbeep();
        // Back goes to the wallet screen and finishes this one.
        WalletActivity.start(this);
        finish();
    }

    /**
     * Fetches the referral history for one user id and fills the list; the result string is null
     * when the request throws.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        private String responseStr = null;

        /**
         * Built in a field initializer, so the HUD appears as soon as new LongOperation() runs on
         * the UI thread in onCreate, before execute; the user cannot cancel it.
         */
        KProgressHUD hud = KProgressHUD.create(ReferralActivity.this)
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
                // Only user_id is posted, encoded by getQuery.
                String url = Constant.BASE_URL + Constant.REFERRAL_HISTORY;
                URL urlObj = new URL(url);
                conn = (HttpURLConnection) urlObj.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("user_id", params[0]));
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(getQuery(nameValuePairs));
                wr.flush();
                wr.close();

                BufferedInputStream in;
                int responseCode = conn.getResponseCode();
                // A status of 400 or more reads the error stream, so the server's JSON message can
                // still be checked below.
                if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    in = new BufferedInputStream(conn.getErrorStream());
                } else {
                    in = new BufferedInputStream(conn.getInputStream());
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with carriage returns, which the JSON parser skips as
                    // whitespace.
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
            return responseStr;
        }

        @Override
        protected void onPostExecute(String results) {
            try {
                // Cleared first so a second load never doubles the entries.
                referralList.clear();
                // A null result from a failed request throws here and ends in the request_failed
                // toast.
                JSONObject jsonMainObject = new JSONObject(results);
                // The server answers an empty or failed history with this exact message.
                if (jsonMainObject.getString("message").equals("Some Error Occured")) {
                    nodata.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    nodata.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // getJSONArray and each getString throw on a missing field, so one incomplete
                    // item stops the loop and sends control to the failure toast.
                    JSONArray dataArray = jsonMainObject.getJSONArray("Data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.getJSONObject(i);
                        DataReferral referral = new DataReferral();
                        referral.setId(jsonObject.getString("referral_id"));
                        referral.setTitle(jsonObject.getString("message"));
                        referral.setCoins(jsonObject.getString("coins"));
                        // The server's dtttimedate text is kept as it arrives, without parsing.
                        referral.setDttime(jsonObject.getString("dtttimedate"));
                        referralList.add(referral);
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Toast.makeText(ReferralActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                // In finally so the HUD closes whether the list filled, the no-data text showed or
                // parsing failed.
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }
    }

    /**
     * Builds the form body, e.g. a single pair user_id "12" gives "user_id=12".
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
            // StringBuilder writes a null String as the text null, so that is what a null value
            // sends.
            result.append(value == null ? null : URLEncoder.encode(value, "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Plays a click only while Sound is "On", releasing each player after playback.
     */
    private void playbeep() {
        if ("On".equals(sound)) {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.clickmp);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }
}
