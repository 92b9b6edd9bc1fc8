/*
 * Fetches the signed-in user's withdrawal history from the server and lists it on screen. onCreate
 * reads the user id from the "EarnMoney" preferences, gives transactionList to the adapter and
 * starts LongOperation. Its doInBackground posts user_id, form-encoded by getQuery, and returns
 * the raw reply body. onPostExecute then parses that body on the UI thread into DataTransaction
 * rows, or shows the empty-state view. The loading spinner appears when the task object is built
 * and is dismissed after parsing, whether parsing succeeds or fails.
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
import com.game.earnmoney.scratchforcash.adapter.MyCustomBaseAdapterTransaction;
import com.game.earnmoney.scratchforcash.custom.TextViewCustom;
import com.game.earnmoney.scratchforcash.utils.DataTransaction;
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

public class TransactionActivity extends Activity {

    private RecyclerView recyclerView;
    TextViewCustom nodata;

    MyCustomBaseAdapterTransaction adapter;
    /**
     * Emptied and refilled only in onPostExecute; this same instance is passed to the adapter's
     * constructor in onCreate, and the adapter is notified after each refill.
     */
    ArrayList<DataTransaction> transactionList = new ArrayList<DataTransaction>();
    String struserid,sound;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    EarnCode earnCode;

    /**
     * Starts the screen with no extras; the user id comes from preferences instead.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, TransactionActivity.class);
        mContext.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionhistory);
        earnCode = new EarnCode();
        earnCode.loadGoogleBannerAds(this,findViewById(R.id.linear_add));
        pref = getApplicationContext().getSharedPreferences("EarnMoney", MODE_PRIVATE);
        edit = pref.edit();
        // With no stored UserId the request still runs, sending an empty user_id value.
        struserid = pref.getString("UserId", "");
        // Read once here, so a change to the Sound setting while this screen is open is not seen
        // by playbeep.
        sound = pref.getString("Sound", null);
        adapter = new MyCustomBaseAdapterTransaction(transactionList);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        nodata = findViewById(R.id.nodata);
        // Runs after every view is looked up, because onPostExecute changes nodata, recyclerView
        // and adapter.
        new LongOperation().execute(struserid);
    }
    @Override
    public void onBackPressed() {
        playbeep();
        // Opens WalletActivity explicitly instead of using the back stack, because WalletActivity
        // finishes itself when it starts this screen.
        WalletActivity.start(TransactionActivity.this);
        finish();
    }

    //region Network Request Response
    private class LongOperation extends AsyncTask<String, Void, String> {
        private String responseStr = null;
        /**
         * Built as a field initializer, so the spinner shows on the UI thread as soon as new
         * LongOperation() runs in onCreate, before execute. It is not cancellable and stays until
         * the finally block in onPostExecute dismisses it.
         */
        KProgressHUD hud = KProgressHUD.create(TransactionActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).setBackgroundColor(Color.parseColor("#80000000")).show();

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                final String urlStr = Constant.BASE_URL+Constant.TRANSACTION_HISTORY;
                final URL url = new URL(urlStr);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                // Output must be enabled before getOutputStream, or writing the POST body fails.
                urlConnection.setDoOutput(true);


                List<NameValuePair> params1 = new ArrayList<>();
                params1.add(new BasicNameValuePair("user_id", params[0]));

                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                // For user id 42 the body is user_id=42. writeBytes keeps only the low byte of
                // each char, which holds here because the encoded query is ASCII.
                os.writeBytes(getQuery(params1));
                os.flush();
                os.close();

                BufferedInputStream in = null;
                // Status 400 and above is read from the error stream, so a server error body still
                // reaches onPostExecute and is parsed like a normal reply.
                if (urlConnection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    in = new BufferedInputStream(urlConnection.getErrorStream());
                } else {
                    in = new BufferedInputStream(urlConnection.getInputStream());
                }

                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                StringBuffer sb = new StringBuffer();
                String line = "";
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                    // Lines are rejoined with '\r', which JSONObject skips as whitespace, so line
                    // breaks in the reply do not affect parsing.
                    sb.append('\r');
                }
                br.close();

                responseStr = sb.toString();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    // Runs on success and on failure, so the connection is released either way.
                    urlConnection.disconnect();
                }
            }
            // Stays null when any step throws, such as no network; onPostExecute then fails inside
            // JSONObject and shows the error.
            return responseStr;
        }


        @Override
        protected void onPostExecute(String result) {
            try {
                // Cleared first, so a repeated run does not append to old rows.
                transactionList.clear();
                JSONObject obj = new JSONObject(result);
                // Only a message equal to this exact text shows the empty-state view. Any other
                // message counts as success and needs a Data array; without one getJSONArray
                // throws and the failure toast appears.
                if (obj.getString("message").equals("Some Error Occured")) {
                    nodata.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    nodata.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    JSONArray arr = obj.getJSONArray("Data");
                    String id;
                    String amount;
                    String approve;
                    String dateandtime;
                    // Each entry must carry all four keys; a missing key throws out of the loop
                    // and the toast is shown.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject childJSONObject = arr.getJSONObject(i);
                        id = childJSONObject.getString("payout_id");
                        amount = childJSONObject.getString("payment");
                        approve = childJSONObject.getString("approve");
                        dateandtime = childJSONObject.getString("dtttimedate");
                        //region DataSet Array List Method
                        DataTransaction transaction = new DataTransaction();
                        transaction.setId(id);
                        // An amount of "50" gives the title "Withdrawal Request For 50". The
                        // amount is used exactly as sent, with no formatting.
                        transaction.setTitle("Withdrawal Request For " + amount);
                        transaction.setDttime(dateandtime);
                        transaction.setApprove(approve);
                        transactionList.add(transaction);
                        //endregion
                    }
                    // Called once after the loop instead of once per row.
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Reached for a null result, malformed JSON or a missing key.
                Toast.makeText(TransactionActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }finally {
                // Dismissed in finally, so the spinner clears on every outcome.
                if(hud != null)
                    if(hud.isShowing()){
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
    //endregion Network Request Response

    //region SetValues Request String Params
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            // Pairs are joined with '&' and the values are URL-encoded, so a value containing '&'
            // or '=' stays one field.
            if (first) first = false; else result.append("&");

            result.append(pair.getName());
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }
    //endregion

    //region Sound Method
    private void playbeep() {
        // A "Sound" preference that was never written keeps clicks silent.
        if ("On".equals(sound)) {
            // A new player is made for each click and releases itself when playback completes, so
            // players do not pile up.
            MediaPlayer mp = MediaPlayer.create(this, R.raw.clickmp);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }
    private void playalert() {
        if ("On".equals(sound)) {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.alert);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }
    //endregion

}
