/*
 * Shows the stored coin total and leads to four screens: withdrawal, transaction history, referral
 * history and coin history. Each button runs the same steps. It plays the click sound, shows a
 * non-cancellable spinner, and sets a listener on the one shared interstitial so that closing the
 * ad opens that button's screen. After Constant.CHANGE_SCREEN_TIME_OUT the spinner is dismissed,
 * and the ad is shown if loaded; otherwise the screen opens at once. Every exit through a button
 * or back press finishes this activity.
 */
package com.game.earnmoney.scratchforcash.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.game.earnmoney.scratchforcash.R;
import com.game.earnmoney.scratchforcash.custom.TextViewCustom;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;

public class WalletActivity extends Activity {


    EarnCode earnCode;
    TextViewCustom totalcoins;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    ImageView withdrawnow,transactionhistory,referralhistory,coinhistory;
    String sound,TotalCoins;
    /**
     * All four buttons share this one interstitial. setAdListener replaces the earlier listener,
     * so the most recent click decides which screen opens when the ad is closed.
     */
    InterstitialAd fullScreenAds;

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, WalletActivity.class);
        mContext.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet);
        earnCode = new EarnCode();
        earnCode.loadGoogleBannerAds(this,findViewById(R.id.linear_add));
        // Requested once here. Each click checks isLoaded only after the delay, so an ad that is
        // not ready by then is skipped and navigation goes ahead without it.
        fullScreenAds = earnCode.loadGoogleInterstitialAds(this);
        pref = getApplicationContext().getSharedPreferences("EarnMoney", MODE_PRIVATE);
        edit = pref.edit();
        // Read once, so a changed Sound setting is only seen when the screen is created again.
        sound = pref.getString("Sound", null);
        totalcoins = findViewById(R.id.totalcoins);
        // Shown as the stored string with no parsing; it is empty when TotalCoins was never saved.
        TotalCoins = pref.getString("TotalCoins", "");
        totalcoins.setText(TotalCoins);



        withdrawnow = findViewById(R.id.withdrawnow);
        withdrawnow.setVisibility(View.VISIBLE);
        withdrawnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playbeep();
                // Covers the CHANGE_SCREEN_TIME_OUT wait; the delayed runnable dismisses it
                // whether or not the ad is shown.
                final KProgressHUD hud = KProgressHUD.create(WalletActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).setBackgroundColor(Color.parseColor("#80000000")).show();
                // Set before the delay starts, so the listener is in place before show() can run.
                fullScreenAds.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Sets the shared flag to "offWork" and then starts EarnCode's timer, in
                        // that order, before opening the withdrawal screen.
                        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                        earnCode.FullScreenAdsTimer();
                        WithdrawActivity.start(WalletActivity.this);
                        finish();
                    }
                });
                // new Handler() binds to the looper of the thread calling it, which is the UI
                // thread inside onClick, so show() and the navigation run there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hud.dismiss();
                        // When the ad is shown, navigation waits for onAdClosed; otherwise it
                        // happens here. This way the target screen starts from exactly one of the
                        // two places.
                        if (fullScreenAds.isLoaded()) {
                            fullScreenAds.show();
                        } else {
                            WithdrawActivity.start(WalletActivity.this);
                            finish();
                        }

                    }
                }, Constant.CHANGE_SCREEN_TIME_OUT);

            }
        });

        transactionhistory = findViewById(R.id.transactionhistory);
        // Same steps as withdrawnow, with TransactionActivity as the target; its back press opens
        // this screen again.
        transactionhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playbeep();
                final KProgressHUD hud = KProgressHUD.create(WalletActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).setBackgroundColor(Color.parseColor("#80000000")).show();
                fullScreenAds.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                        earnCode.FullScreenAdsTimer();
                        TransactionActivity.start(WalletActivity.this);
                        finish();
                    }
                });
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hud.dismiss();
                        if (fullScreenAds.isLoaded()) {
                            fullScreenAds.show();
                        } else {
                            TransactionActivity.start(WalletActivity.this);
                            finish();
                        }

                    }
                }, Constant.CHANGE_SCREEN_TIME_OUT);

            }
        });

        referralhistory = findViewById(R.id.referralhistory);
        // Same steps as withdrawnow, with ReferralActivity as the target.
        referralhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playbeep();
                final KProgressHUD hud = KProgressHUD.create(WalletActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).setBackgroundColor(Color.parseColor("#80000000")).show();
                fullScreenAds.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                        earnCode.FullScreenAdsTimer();
                        ReferralActivity.start(WalletActivity.this);
                        finish();
                    }
                });
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hud.dismiss();
                        if (fullScreenAds.isLoaded()) {
                            fullScreenAds.show();
                        } else {
                            ReferralActivity.start(WalletActivity.this);
                            finish();
                        }

                    }
                }, Constant.CHANGE_SCREEN_TIME_OUT);
            }
        });

        coinhistory = findViewById(R.id.coinhistory);
        // Same steps as withdrawnow, with CoinsActivity as the target.
        coinhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playbeep();
                final KProgressHUD hud = KProgressHUD.create(WalletActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).setBackgroundColor(Color.parseColor("#80000000")).show();
                fullScreenAds.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                        earnCode.FullScreenAdsTimer();
                        CoinsActivity.start(WalletActivity.this);
                        finish();
                    }
                });
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hud.dismiss();
                        if (fullScreenAds.isLoaded()) {
                            fullScreenAds.show();
                        } else {
                            CoinsActivity.start(WalletActivity.this);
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
        // Opens MainActivity explicitly and finishes, instead of relying on the default back-stack
        // behaviour.
        MainActivity.start(WalletActivity.this);
        finish();
    }




    //region Sound Method
    private void playbeep() {
        // Playback happens only for the exact value "On"; a missing "Sound" preference keeps it
        // silent.
        if ("On".equals(sound)) {
            // A new player is made for each click and is released by its completion listener once
            // playback ends.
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
