/*
 * Signs a user in, registers a new one, or asks for a password reset, all through one
 * LongOperation that posts to whichever endpoint is passed first. onCreate makes sure a Sound
 * preference exists, then wires the buttons, each checking its fields are non-empty before
 * starting the task. A successful sign-in or registration writes the user's id, name, email and
 * coins into the "EarnMoney" preferences that the other screens read, then replaces this screen
 * with the main one; every other reply's message is shown as a toast. The terms button opens
 * TermsActivity on top of this screen.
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends Activity {
    /**
     * Shared by onCreate, which seeds Sound, and onPostExecute, which stores the signed-in user.
     */
    SharedPreferences pref;
    SharedPreferences.Editor edit;

    TextViewCustom signin, signup, forgot, terms;
    EditTextCustom username, email, password;
    EarnCode earnCode;
    String sound;

    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        earnCode = new EarnCode();
        earnCode.loadGoogleBannerAds(this, findViewById(R.id.linear_add));
        pref = getApplicationContext().getSharedPreferences("EarnMoney", MODE_PRIVATE);
        edit = pref.edit();

        // Log out clears Sound too, and the splash sets it only on the first run; every screen
        // reads it with a null default, so it is set again here.
        if (pref.getString("Sound", null) == null) {
            edit.putString("Sound", "On");
            edit.commit();
        }
        // Read once, so playbeep follows the value as it stood when the screen opened.
        sound = pref.getString("Sound", null);

        username = findViewById(R.id.username);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);

        signin = findViewById(R.id.signin);
        signin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playbeep();
                // Checks run in field order and stop at the first empty one, so each tap shows at
                // most one toast.
                if (email.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this, "Please Enter Email", Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this, "Please Enter Password", Toast.LENGTH_SHORT).show();
                } else {
                    // The endpoint comes first, then name and value strings in pairs;
                    // doInBackground turns each pair into one form field.
                    new LongOperation().execute(Constant.SIGN_IN,
                            "email", email.getText().toString(),
                            "password", password.getText().toString());
                }
            }
        });

        signup = findViewById(R.id.signup);
        signup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playbeep();
                // Registration also needs a user name, checked before email and password.
                if (username.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this, "Please Enter User Name", Toast.LENGTH_SHORT).show();
                } else if (email.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this, "Please Enter Email", Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this, "Please Enter Password", Toast.LENGTH_SHORT).show();
                } else {
                    new LongOperation().execute(Constant.SIGN_UP,
                            "username", username.getText().toString(),
                            "email", email.getText().toString(),
                            "password", password.getText().toString());
                }
            }
        });

        forgot = findViewById(R.id.forgot);
        forgot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playbeep();
                if (email.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this, "Please Enter Email", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the email is sent; the reply's message is shown as a toast, as for any
                    // reply other than the two success messages.
                    new LongOperation().execute(Constant.FORGOT_PASSWORD, "email", email.getText().toString());
                }
            }
        });

        terms = findViewById(R.id.terms);
        terms.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playbeep();
                // This screen is not finished, so it stays beneath the terms screen.
                TermsActivity.start(LoginActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        playbeep();
        // Unlike the other screens, back here opens nothing; it only finishes this one.
        finish();
    }

    /**
     * Posts to the endpoint given first, with the name/value pairs that follow it. A sign-in or
     * sign-up reply stores the user and opens the main screen; any other reply's message is shown.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        private String responseStr = null;
        KProgressHUD hud = null;
        protected void onPreExecute() {
            hud = KProgressHUD.create(LoginActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setBackgroundColor(Color.parseColor("#80000000"))
                    .show();
        }

        /**
         * Runs off the UI thread and returns the response body, or null if any step throws.
         */
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            DataOutputStream os = null;
            InputStream is = null;

            try {
                // params[0] is an endpoint path appended to BASE_URL, such as Constant.SIGN_IN.
                URL url = new URL(Constant.BASE_URL + params[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<NameValuePair> postData = new ArrayList<NameValuePair>();
                // Pairs start at index 1: a sign-in call has five entries, so i takes 1 and 3,
                // giving email=params[2] and password=params[4]. The strings after the endpoint
                // must therefore come in an even count.
                for (int i = 1; i < params.length; i += 2) {
                    postData.add(new BasicNameValuePair(params[i], params[i + 1]));
                }

                os = new DataOutputStream(conn.getOutputStream());
                os.writeBytes(getQuery(postData));
                os.flush();
                os.close();
                int statusCode = conn.getResponseCode();
                // Replies with an error status are read from the error stream, so the server's
                // message still reaches the toast.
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
                // A null result throws here and is reported through the request_failed toast.
                JSONObject jObj = new JSONObject(result);
                String message = jObj.optString("message");
                // Both success replies are handled alike and must carry the same user_info object.
                if (message.equals("Login Successfully") || message.equals("Register Successfully")) {
                    // getJSONObject and getString throw on a missing field, so an incomplete reply
                    // skips commit and shows the failure toast instead of opening the main screen.
                    JSONObject userInfo = jObj.getJSONObject("user_info");
                    edit.putString("UserId", userInfo.getString("user_id"));
                    edit.putString("name", userInfo.getString("username"));
                    edit.putString("Email", userInfo.getString("email"));
                    // Coins are stored as the server's string; other screens append " Coins" to it
                    // for display.
                    edit.putString("TotalCoins", userInfo.getString("coins"));
                    edit.commit();
                    // finish removes the login screen once the user is stored, so it is not left
                    // beneath the main screen.
                    MainActivity.start(LoginActivity.this);
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(LoginActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                // In finally so the HUD closes whichever branch ran.
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }
    }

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
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Plays a click only while Sound is "On", releasing each player once its sound completes.
     */
    private void playbeep() {
        if ("On".equals(sound)) {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.clickmp);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }
}
