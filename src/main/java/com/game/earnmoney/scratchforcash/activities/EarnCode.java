/*
 * Loads Google Mobile Ads for screens, gated by the flags in Constant. Banner loading keeps the
 * container hidden until an ad arrives. Interstitial loading hands the ad object back for the
 * caller to show. FullScreenAdsTimer re-enables full-screen ads after a delay by writing
 * Constant's static fields.
 */
package com.game.earnmoney.scratchforcash.activities;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.game.earnmoney.scratchforcash.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class EarnCode {
    public void loadGoogleBannerAds(Context context, final View view) {
        if (Constant.ADDDATA.equals("Yes")) {
            final AdView mAdView = new AdView(context);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(Constant.BANNER_ADS);
            AdRequest adRequest = new AdRequest.Builder().build();
            // View.findViewById also matches the view itself, so passing the container (as
            // CoinsActivity does) or one of its parents both work. The view with that id must be a
            // LinearLayout.
            final LinearLayout adsLayout = view.findViewById(R.id.linear_add);
            adsLayout.addView(mAdView);
            // Kept hidden so no empty space shows; onAdLoaded reveals it, and a failed load leaves
            // it hidden.
            adsLayout.setVisibility(View.GONE);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Always returns a new ad with its unit id set, but requests content only when ADDDATA is
     * "Yes" and the state is "onWork". Otherwise the caller gets an ad with no request made for
     * it.
     */
    public InterstitialAd loadGoogleInterstitialAds(Context context) {
        InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(Constant.G_INTERSTITIAL_ADS);
        if (Constant.ADDDATA.equals("Yes") && (Constant.IS_FULL_ADS_RUNNABLE.equals("onWork"))) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
        return mInterstitialAd;
    }

    public void FullScreenAdsTimer() {
        if ((Constant.IS_FULL_ADS_RUNNABLE.equals("offWork"))) {
            // Counts down ADS_TIMER ms (10000) in 2000 ms ticks, and the log shows whole ticks
            // left, e.g. 8000 ms / 2000 = 4.
            new CountDownTimer(Constant.ADS_TIMER, 2000) {
                public void onTick(long millisUntilFinished) {
                    Log.d("ADS FLAG", "run Ads Within:" + millisUntilFinished / 2000);
                }

                public void onFinish() {
                    // Restores the state that loadGoogleInterstitialAds checks, and sets the
                    // screen change delay back to 500 ms.
                    Constant.IS_FULL_ADS_RUNNABLE = "onWork";
                    Constant.CHANGE_SCREEN_TIME_OUT = 500;
                    Log.d("DONE ADS Start", "Process : done!" + Constant.IS_FULL_ADS_RUNNABLE);
                }
            }.start();
        }
    }
}
