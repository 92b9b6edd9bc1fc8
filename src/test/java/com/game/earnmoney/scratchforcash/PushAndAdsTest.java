package com.game.earnmoney.scratchforcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.game.earnmoney.scratchforcash.activities.Constant;
import com.game.earnmoney.scratchforcash.activities.EarnCode;
import com.game.earnmoney.scratchforcash.activities.SplashActivity;
import com.game.earnmoney.scratchforcash.activities.TermsActivity;
import com.game.earnmoney.scratchforcash.services.MyFirebaseMessagingService;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

public class PushAndAdsTest extends AppTestBase {

    /** The notification that the push service posted last (each replaces the one before, id 101). */
    private static Notification shownNotification() {
        Context app = RuntimeEnvironment.getApplication();
        // getNotification returns null if nothing was posted under id 101, and the callers then
        // fail with a NullPointerException instead of a clear assertion.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    @Test
    public void pushMessageIsNotifiedAndOpensSplash() {
        // This message carries its title and body as notification fields and has an empty data
        // map.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(new HashMap<String, String>(), "Bonus", "Spin today"));
        Notification n = shownNotification();
        assertEquals("Bonus", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Spin today", n.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must open SplashActivity. getSavedIntent recovers the intent
        // wrapped inside the PendingIntent.
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataOnlyPushIsNotifiedFromItsData() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("title", "Quiz");
        data.put("body", "New questions");
        // Title and body are null here, so the service must take the text from the data map's
        // title and body keys.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data, null, null));
        Notification n = shownNotification();
        assertEquals("Quiz", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New questions", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void bannerIsShownOnceLoaded() {
        signIn("bart");
        // The activity is only created, not resumed. The banner holds the stub AdView and stays
        // hidden until the posted onAdLoaded callback runs during idle().
        LinearLayout banner = Robolectric.buildActivity(TermsActivity.class).create().get().findViewById(R.id.linear_add);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    /**
     * Requests a fresh interstitial through EarnCode and then drains the looper. The stub marks an
     * ad loaded only in its posted callback, so isLoaded is true only if EarnCode actually called
     * loadAd.
     */
    private boolean interstitialLoads() {
        InterstitialAd ad = new EarnCode().loadGoogleInterstitialAds(RuntimeEnvironment.getApplication());
        idle();
        return ad.isLoaded();
    }

    @Test
    public void interstitialLoadsOnlyWhenAdsAreOnAndNotCoolingDown() {
        // With the flags as the test starts, an ad loads. Each later step changes one flag:
        // offWork blocks loading, and ADDDATA set to No blocks it even after the flag is back at
        // onWork.
        assertTrue(interstitialLoads());
        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
        assertFalse(interstitialLoads());
        Constant.IS_FULL_ADS_RUNNABLE = "onWork";
        Constant.ADDDATA = "No";
        assertFalse(interstitialLoads());
    }

    @Test
    public void coolDownTimerReenablesInterstitials() {
        // A timer started while the flag is onWork must leave a later offWork in place. A timer
        // started while the flag is offWork must restore onWork after ADS_TIMER ms. That is
        // checked 100 ms before the deadline (still offWork) and 100 ms after it (onWork).
        new EarnCode().FullScreenAdsTimer();
        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
        idle(Constant.ADS_TIMER + 100);
        assertEquals("offWork", Constant.IS_FULL_ADS_RUNNABLE);
        new EarnCode().FullScreenAdsTimer();
        idle(Constant.ADS_TIMER - 100);
        assertEquals("offWork", Constant.IS_FULL_ADS_RUNNABLE);
        idle(200);
        assertEquals("onWork", Constant.IS_FULL_ADS_RUNNABLE);
    }
}
