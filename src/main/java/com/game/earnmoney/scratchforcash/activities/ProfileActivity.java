/*
 * Shows the signed-in user's stored name, email and coin total from the EarnMoney shared
 * preferences, and lets the user rename the account or change the password through POST requests.
 * Each button starts an AsyncTask that shows a blocking spinner, sends form-encoded fields built
 * by getQuery on a worker thread, and hands the raw response text to onPostExecute on the UI
 * thread. There the JSON message field is shown as a toast, and only a successful rename writes
 * the new name back to preferences. The user id and sound setting are read once in onCreate and
 * shared by both tasks and the click handlers.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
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

public class ProfileActivity extends Activity {
    /**
     * Opened in onCreate; the editor is kept for LongOperation.onPostExecute, which commits the
     * renamed user name.
     */
    SharedPreferences pref;
    SharedPreferences.Editor edit;

    TextViewCustom changePassword,coins,email,save;
    EditTextCustom username;
    EarnCode earnCode;
   /**
    * struserid defaults to empty when no UserId is stored and is sent as it is; sound is null when
    * unset, which keeps both sound helpers silent.
    */
   String struserid,sound;
    /**
     * Launches this screen without extras, because everything it shows comes from preferences.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ProfileActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
       earnCode=new EarnCode();
       earnCode.loadGoogleBannerAds(this,findViewById(R.id.linear_add));
        pref = getApplicationContext().getSharedPreferences("EarnMoney", MODE_PRIVATE);
        edit = pref.edit();

       struserid=pref.getString("UserId", "");
        sound=pref.getString("Sound", null);

        username=findViewById(R.id.username);
        email=findViewById(R.id.email);


        coins=findViewById(R.id.coins);
        // The coin total is the stored string plus a suffix, so a missing key leaves only the
        // suffix on screen.
        coins.setText(pref.getString("TotalCoins","")+" Coins");

        username.setText(pref.getString("name",""));
        email.setText(pref.getString("Email",""));


        save=findViewById(R.id.signup);
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playbeep();
                // Only an exactly empty field is rejected; a name made only of spaces is still
                // sent to the server.
                if(!username.getText().toString().equals(""))
                {
                    // Arguments are positional: params[0] is the user id and params[1] the new
                    // name, matching doInBackground.
                    new LongOperation().execute(struserid,username.getText().toString());

                }
                else
                {
                    Toast.makeText(ProfileActivity.this, "Please Enter User Name", Toast.LENGTH_SHORT).show();
                }
            }
        });


        changePassword=findViewById(R.id.signup_button);
        changePassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playalert();
                // A new dialog view is inflated on every click, so the three password fields
                // always start empty.
                final View dialogView = LayoutInflater.from(ProfileActivity.this).inflate(R.layout.changepassword, null);
                final AlertDialog dialog = new AlertDialog.Builder(ProfileActivity.this).create();
                dialog.setView(dialogView);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialogView.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playbeep();
                        // Fields are looked up through the dialog, which finds them once show()
                        // has attached dialogView.
                        String strpass=((EditText) dialog.findViewById(R.id.password)).getText().toString();
                        String strnewpass=((EditText) dialog.findViewById(R.id.newpassword)).getText().toString();
                        String strrepass=((EditText) dialog.findViewById(R.id.repassword)).getText().toString();

                        // Checks run in this order and stop at the first failure, so only one
                        // toast appears; the current password is not compared locally, only by the
                        // server.
                        if(strpass.equals(""))
                        {
                            Toast.makeText(ProfileActivity.this, "Enter Current Password", Toast.LENGTH_SHORT).show();
                        }
                        else if(strnewpass.equals(""))
                        {
                            Toast.makeText(ProfileActivity.this, "Enter New Password", Toast.LENGTH_SHORT).show();
                        }
                        else if(strrepass.equals(""))
                        {
                            Toast.makeText(ProfileActivity.this, "Enter Retype New Password", Toast.LENGTH_SHORT).show();
                        }
                        else if(!strnewpass.equals(strrepass))
                        {
                            Toast.makeText(ProfileActivity.this, "New Password And Retype Password Do Not Match", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // The dialog closes before the request, so after a server rejection
                            // the user must reopen it and retype all three fields.
                            dialog.dismiss();
                            // Order must match doInBackground: user id, old password, new
                            // password.
                            new LongOperationPassword().execute(struserid,strpass,strnewpass);
                        }
                    }
                });

                dialogView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playbeep();
                        dialog.dismiss();
                    }
                });

                dialog.show();
                // Applied after show() so the dialog spans the full screen width while its height
                // follows the content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    @Override
    public void onBackPressed() {
        playbeep();
        // Back returns to MainActivity by starting it and finishing this screen, not by popping
        // the back stack.
        MainActivity.start(this);
        finish();
    }

    /**
     * Sends the rename request; the HUD is not cancellable, so the screen stays blocked until
     * onPostExecute dismisses it.
     */
    private class LongOperation extends AsyncTask<String, Void,String> {
        private String responseStr = null;
        /**
         * Set on the worker thread and read in onPostExecute, which runs after doInBackground
         * returns, so the name saved is the one that was sent.
         */
        private String name;
        KProgressHUD hud = null;
        protected void onPreExecute() {
            hud = KProgressHUD.create(ProfileActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setBackgroundColor(Color.parseColor("#80000000"))
                    .show();
        }

        /**
         * Returns the response body, or null when any step throws, such as a failed connection; a
         * null makes the JSON parse in onPostExecute fail into the request_failed toast.
         */
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            DataOutputStream os = null;
            InputStream is = null;

            try {
                URL url = new URL(Constant.BASE_URL + Constant.EDIT_PROFILE);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<NameValuePair> postData = new ArrayList<NameValuePair>();
                postData.add(new BasicNameValuePair("user_id", params[0]));
                postData.add(new BasicNameValuePair("username", params[1]));
                name = params[1];

                // Write POST data.
                os = new DataOutputStream(conn.getOutputStream());
                // writeBytes keeps only the low byte of each char, which suffices because the
                // field names are ASCII and getQuery URL-encodes every value.
                os.writeBytes(getQuery(postData));
                os.flush();
                os.close();
                int statusCode = conn.getResponseCode();
                // Statuses of 400 and above are read from the error stream, so the server's error
                // body still reaches onPostExecute.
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
                    // Each line break becomes '\r', so a two-line body a and b comes back as
                    // a\rb\r; JSONObject skips the \r as whitespace.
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
                if (message != null && !message.equals("")) {
                    // Success is recognised only by this exact server string; any other message is
                    // shown unchanged and the stored name is left as it was.
                    if (message.equals("Profile Update Sucessfully")) {
                        edit.putString("name",name);
                        // commit writes synchronously, so the new name is stored before the toast;
                        // the EditText already shows it.
                        edit.commit();
                        Toast.makeText(ProfileActivity.this, "Profile Update Successfully", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(ProfileActivity.this,message, Toast.LENGTH_SHORT).show();
                    }

                }
                else {
                    // An empty or missing message still shows a toast, just with no text.
                    Toast.makeText(ProfileActivity.this,message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Reached when result is null or is not valid JSON.
                Toast.makeText(ProfileActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }

            } finally {
                // Runs on every path; the isShowing check avoids a second dismiss after the catch
                // block has already closed the HUD.
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }

        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Same request flow as LongOperation, but every server message, success or not, is only shown
     * as a toast and nothing is stored locally.
     */
    private class LongOperationPassword extends AsyncTask<String, Void,String> {
        private String responseStr = null;
        KProgressHUD hud = null;
        protected void onPreExecute() {
            hud = KProgressHUD.create(ProfileActivity.this)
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
                URL url = new URL(Constant.BASE_URL + Constant.CHANGE_PASSWORD);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<NameValuePair> postData = new ArrayList<NameValuePair>();
                postData.add(new BasicNameValuePair("user_id", params[0]));
                postData.add(new BasicNameValuePair("old_password", params[1]));
                postData.add(new BasicNameValuePair("new_password", params[2]));

                // Write POST data.
                os = new DataOutputStream(conn.getOutputStream());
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
                Toast.makeText(ProfileActivity.this,message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(ProfileActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            } finally {
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }

        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Builds a form-encoded body in list order, e.g. user_id=5 and username=a b give
     * user_id=5&username=a+b; names are appended unencoded and a null value appends the text null.
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            // The flag puts '&' between pairs but not before the first one.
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

    private void playbeep() {
        // Plays only when the Sound preference is exactly On; a missing preference stays silent.
        if ("On".equals(sound)) {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.clickmp);
            // Each call makes its own player and releases it when playback ends, so repeated taps
            // do not keep finished players alive.
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }
    /**
     * Same pattern as playbeep with the alert sound; used when the password dialog opens.
     */
    private void playalert() {
        if ("On".equals(sound)) {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.alert);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }

}
