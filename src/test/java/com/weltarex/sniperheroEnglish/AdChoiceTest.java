/*
 * Checks against the app's real properties how ad points map to networks and when ShowAds really
 * shows. Choices are read through getSupportAd only after init has logged its end: a one-network
 * point, a weighted point checked over 1000 picks, a point that also names a network with no
 * adapter, and an unmapped point. The show tests count "Show ad" and skip log lines. Two tests
 * build their own JoyAd to cover a request made before init and an init tried again once the
 * network is back.
 */
package com.weltarex.sniperheroEnglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennoza.unions.JoyAd;
import com.zennoza.unions.ads.JoyAdAdapter;
import com.zennoza.unions.ads.JoyAdAdmob;
import com.zennoza.unions.ads.JoyAdChartboost;
import com.zennoza.unions.ads.JoyAdFacebook;
import com.zennoza.unions.ads.JoyAdUnity;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

/** Which network serves an ad point (joyad/default.properties), and when an ad is shown at all. */
public class AdChoiceTest extends AppTestBase {

    /**
     * Every test that reads a mapping waits for this log line first, because it marks the end of
     * init.
     */
    private void initAds() {
        AdunionIns.GetInstance(activity);
        waitFor("init", () -> logged("Init ad complete"));
    }

    @Test
    public void aSingleNameServesAlone() {
        initAds();
        // Two points on two networks: the mapping decides, whichever network is the default.
        assertSame(JoyAdAdmob.getInstance(activity), JoyAdAdapter.getSupportAd("gamestart"));
        assertSame(JoyAdFacebook.getInstance(activity), JoyAdAdapter.getSupportAd("gamegift"));
    }

    @Test
    public void jsonWeightsShareTheAdPoint() {
        initAds();
        int admob = 0;
        for (int i = 0; i < 1000; i++) {
            JoyAdAdapter adapter = JoyAdAdapter.getSupportAd("gameexit");
            assertTrue(adapter == JoyAdAdmob.getInstance(activity) || adapter == JoyAdUnity.getInstance(activity));
            admob += adapter == JoyAdAdmob.getInstance(activity) ? 1 : 0;
        }
        // The bounds accept an admob share strictly between 60 and 80 percent of the 1000 picks;
        // exactly 600 or 800 fails.
        assertTrue("admob " + admob + " of 1000", admob > 600 && admob < 800);
    }

    @Test
    public void unknownNamesAreSkippedAndAnUnmappedPointGetsTheDefault() {
        initAds();
        for (int i = 0; i < 50; i++) {
            // {"chartboost":"50","adcolony":"50"}: adcolony has no adapter here.
            assertSame(JoyAdChartboost.getInstance(activity), JoyAdAdapter.getSupportAd("gamepause"));
        }
        // An unmapped point must still get an adapter, and the same one on a second call, so the
        // fallback is fixed rather than drawn at random.
        JoyAdAdapter fallback = JoyAdAdapter.getSupportAd("gamelevel");
        assertTrue(fallback != null);
        assertSame(fallback, JoyAdAdapter.getSupportAd("gamelevel"));
    }

    @Test
    public void aPointWithoutAnIfshowSettingIsAlwaysShown() {
        initAds();
        AdunionIns.GetInstance(activity).ShowAds("gamelevel");
        // Passes only if a "Show ad: " line appears within waitFor's ten seconds.
        waitFor("the ad", () -> logged("Show ad: "));
    }

    @Test
    public void theIfshowGateSkipsSomeGamepauseAds() {
        initAds();
        for (int i = 0; i < 40; i++) {
            AdunionIns.GetInstance(activity).ShowAds("gamepause");
        }
        int skipped = countLogged("Display conditions are not satisfied.");
        // ifshow_gamepause=50: all 40 shown or all 40 skipped would take odds of 1 in 2^39.
        assertTrue("skipped " + skipped + " of 40", skipped > 0 && skipped < 40);
        // The shown count must reach exactly 40 minus the skipped ones, so each request that
        // passed the gate ends in a show.
        waitFor("the shown ones", () -> countLogged("Show ad: ") == 40 - skipped);
    }

    @Test
    public void aRequestBeforeInitIsShownWhenInitEnds() {
        // This JoyAd is separate from the activity's own. Before initAd it only remembers the
        // point; after init the remembered point must be shown through the Admob adapter, and the
        // "Display ad type" line must appear twice.
        JoyAd ad = new JoyAd();
        ad.showAd("gamestart");
        assertTrue(logged("Init incomplete! Memory ad type: gamestart"));
        ad.initAd(activity);
        waitFor("the remembered ad", () -> logged("Show ad: com.zennoza.unions.ads.JoyAdAdmob"));
        assertEquals(2, countLogged("Display ad type: gamestart"));
        // Destroying this extra JoyAd keeps it from outliving the test.
        ad.destroyAd();
    }

    @Test
    public void anInitWithoutANetworkIsTriedAgain() {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        // The first initAd runs with no active network; the saved NetworkInfo is then restored,
        // and a second initAd must complete init.
        network.setActiveNetworkInfo(null);
        JoyAd ad = new JoyAd();
        ad.initAd(activity);
        network.setActiveNetworkInfo(connected);
        ad.initAd(activity);
        waitFor("init", () -> logged("Init ad complete"));
        ad.destroyAd();
    }
}
