/*
 * Shows a ranked list of players fetched from the scoreboard endpoint. onCreate connects an
 * adapter to the scoreList field and starts LongOperation. That task POSTs with an empty body off
 * the main thread and returns the raw reply text. Its onPostExecute parses the reply on the UI
 * thread, refills scoreList with rank-numbered DataScoreBoard rows and tells the adapter to
 * redraw, or shows the nodata view when the server reports an error. Back navigation plays an
 * optional click sound and returns to MainActivity.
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
import com.game.earnmoney.scratchforcash.adapter.MyCustomBaseAdapterScoreBoard;
import com.game.earnmoney.scratchforcash.custom.TextViewCustom;
import com.game.earnmoney.scratchforcash.utils.DataScoreBoard;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreBoardActivity extends Activity {

    /**
     * Launches this screen from any Context; no extras are passed, because the list is always
     * fetched fresh in onCreate.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ScoreBoardActivity.class);
        context.startActivity(starter);
    }

    SharedPreferences pref;
    SharedPreferences.Editor edit;

    EarnCode earnCode;

    TextViewCustom coins, nodata;

    private RecyclerView recyclerView;

    /**
     * The adapter holds this same list instance, so it must be cleared and refilled in place
     * rather than replaced, or the RecyclerView would keep showing the old object.
     */
    ArrayList<DataScoreBoard> scoreList = new ArrayList<DataScoreBoard>();
    MyCustomBaseAdapterScoreBoard adapter;

    String sound;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scoreboard);

        earnCode = new EarnCode();
        earnCode.loadGoogleBannerAds(this, findViewById(R.id.linear_add));

        pref = getApplicationContext().getSharedPreferences("EarnMoney", MODE_PRIVATE);
        edit = pref.edit();

        // Stays null when the preference was never written; the sound helpers then stay silent,
        // because they only play on an exact "On".
        sound = pref.getString("Sound", null);

        adapter = new MyCustomBaseAdapterScoreBoard(scoreList);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        nodata = findViewById(R.id.nodata);

        // The task is created here on the UI thread, so its spinner field is built and shown at
        // this point, before any network work starts.
        new LongOperation().execute();

    }

    /**
     * Fetches the scoreboard; doInBackground returns the reply body or null, and onPostExecute
     * turns it into list rows.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        private String responseStr = null;

        /**
         * Built and shown as soon as the task object is constructed, and not cancellable by the
         * user; only the finally block in onPostExecute dismisses it.
         */
        KProgressHUD hud = KProgressHUD.create(ScoreBoardActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).setBackgroundColor(Color.parseColor("#80000000")).show();

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection urlConnection = null;
            try {

                String urlString = Constant.BASE_URL + Constant.SCOREBOARD;
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // Opening and closing the output stream without writing anything sends a POST with
                // an empty body; the endpoint takes no parameters here.
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.flush();
                wr.close();
                BufferedInputStream bi;
                // For status 400 and above the body comes from the error stream, so an error reply
                // from the server is still read and parsed instead of throwing here.
                if (urlConnection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    bi = new BufferedInputStream(urlConnection.getErrorStream());
                } else {
                    bi = new BufferedInputStream(urlConnection.getInputStream());
                }
                BufferedReader br = new BufferedReader(new InputStreamReader(bi));
                StringBuffer response = new StringBuffer();
                String line = "";
                // Each line is appended with a '\r' in place of its terminator; whitespace between
                // JSON tokens is ignored, so parsing is not affected.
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
            // Null when any step above threw, for example when there is no connection;
            // onPostExecute then fails to parse and shows the request-failed toast.
            return responseStr;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String sResponse) {

            try {
                // Cleared first, so a repeated fetch replaces the rows instead of appending
                // duplicates.
                scoreList.clear();
                JSONObject jsonObjectMain = new JSONObject(sResponse);
                String strmsg = jsonObjectMain.getString("message");
                // The text must match exactly; any other message, including a missing "Data"
                // array, falls through to parsing, where a missing key throws into the catch.
                if (strmsg.equals("Some Error Occured")) {
                    nodata.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    nodata.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    JSONArray dataArrayJsonPage = jsonObjectMain.getJSONArray("Data");

                    // The rank is the row's position in the server's array, counted from 1: the
                    // third entry gets id "3". No sorting happens on this side.
                    int id = 1;

                    for (int i = 0; i < dataArrayJsonPage.length(); i++) {

                        JSONObject dataArrayObjectPage = dataArrayJsonPage.getJSONObject(i);

                        final String strsuserid = dataArrayObjectPage.getString("user_id");
                        final String strusername = dataArrayObjectPage.getString("username");

                        final String scoins = dataArrayObjectPage.getString("coins");
                        final String strdatetime = dataArrayObjectPage.getString("dtttimedate");

                        DataScoreBoard data = new DataScoreBoard();

                        data.setId(String.valueOf(id));
                        data.setTitle(strusername);
                        // "coins" arrives as a string; a value that is not an integer throws
                        // NumberFormatException and ends the loop in the catch.
                        data.setCoins(Integer.parseInt(scoins));
                        data.setDttime(strdatetime);

                        scoreList.add(data);
                        id++;
                    }
                    // Rows are only redrawn after the whole array parsed without error.
                    adapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                Toast.makeText(ScoreBoardActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                // Runs on both success and failure, so the non-cancellable spinner never stays on
                // screen.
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
     * Instead of the default back behaviour, opens MainActivity explicitly and finishes this
     * screen, so it is not left on the back stack.
     */
    @Override
    public void onBackPressed() {
        playbeep();
        MainActivity.start(ScoreBoardActivity.this);
        finish();
    }

    /**
     * Each call creates a new MediaPlayer and releases it when playback completes, so repeated
     * taps do not keep players alive.
     */
    private void playbeep() {
        if ("On".equals(sound)) {
            MediaPlayer player = MediaPlayer.create(this, R.raw.clickmp);
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    private void playalert() {
        if ("On".equals(sound)) {
            MediaPlayer player = MediaPlayer.create(this, R.raw.alert);
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}
