/*
 * Robolectric checks of the ad flow. Each test writes the ad preferences, starts the app through
 * AppRun, then advances the paused main looper's clock. It checks the banner container, the static
 * ready and shown flags of glb_facebookAd1 and glb_admobAd1, and the messages logged under
 * face_ad_ and admob_ad_.
 */
package com.evdanix.rd_bbc_ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The preferences are written before start so the new activity reads them at startup; the
     * times below hold for ad_tmr "2".
     */
    private static MainActivity start(String ad1) {
        Context app = RuntimeEnvironment.getApplication();
        Globalvar.PutPref(app, "ad1", ad1);
        Globalvar.PutPref(app, "ad_tmr", "2");
        return AppRun.start();
    }

    private static void runFor(int seconds) {
        // Advances the looper's fake clock and runs what falls due; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void withAd1OnABannerRotatesAndAtTheTimersEndAnInterstitialIsShownAndClosed() {
        MainActivity activity = start("1");
        LinearLayout banners = activity.findViewById(R.id.banner_container);
        View banner = banners.getChildAt(0);
        assertTrue(banner instanceof com.facebook.ads.AdView);
        assertTrue(glb_facebookAd1.full_rdy);

        // At 109 s the banner has been replaced by another view but no interstitial has shown yet;
        // two more seconds cross the timer's end.
        runFor(109);
        assertNotSame(banner, banners.getChildAt(0));
        assertFalse(log("face_ad_").contains("Interstitial ad displayed."));
        runFor(2);
        assertTrue(log("face_ad_").contains("Interstitial ad displayed."));
        assertTrue(log("face_ad_").contains("Interstitial ad dismissed."));
        // After dismissal both flags are false again.
        assertFalse(glb_facebookAd1.full_shown);
        assertFalse(glb_facebookAd1.full_rdy);
    }

    @Test
    public void withAd1OffFacebookLoadsNothingAndAdMobShowsTheInterstitial() {
        MainActivity activity = start("0");
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.banner_container)).getChildCount());
        assertFalse(glb_facebookAd1.full_rdy);

        runFor(111);
        assertFalse(log("face_ad_").contains("Interstitial ad displayed."));
        assertTrue(log("admob_ad_").contains("InterstitialAd The ad was shown."));
        assertTrue(log("admob_ad_").contains("InterstitialAd The ad was dismissed."));
        assertFalse(glb_admobAd1.full_shown);
    }

    @Test
    public void withAd2OffAdMobLoadsNoInterstitial() {
        // The flag is static and can carry over from an earlier test in the same JVM, so it is
        // cleared before start.
        Globalvar.PutPref(RuntimeEnvironment.getApplication(), "ad2", "0");
        glb_admobAd1.full_rdy = false;
        start("0");
        runFor(111);
        assertFalse(glb_admobAd1.full_rdy);
        assertFalse(log("admob_ad_").contains("InterstitialAd The ad was shown."));
    }
}
