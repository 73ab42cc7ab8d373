/*
 * Drives Sniper_English through the job codes given to send and checks what each one leaves
 * behind: window flags, the vibration pattern, started VIEW intents, the overlay with id 4096, the
 * prize image and its toasts, the coin cooldown kept in the joy_ad_config preferences, and how the
 * ad singletons are torn down. Each test uses the activity and controller fields it inherits. Some
 * tests poll the log with waitFor before they assert anything.
 */
package com.weltarex.sniperheroEnglish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.zennoza.unions.ads.JoyAdAdmob;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The jobs that the native game starts through JniTestHelper, as Sniper_English handles them. */
public class SniperEnglishTest extends AppTestBase {

    @Test
    public void startKeepsTheScreenOnAndBindsTheNativeGame() {
        // FLAG_KEEP_SCREEN_ON is one bit of the window's flags, so the mask is nonzero only when
        // that bit is set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        // Throws UnsatisfiedLinkError unless the library "game" is loaded.
        JniTestHelper.GiveCoin(0);
    }

    @Test
    public void vibRateVibratesOnceWithThePattern() {
        JniTestHelper.vibRate();
        idle();
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // In an Android vibration pattern the first value is the delay and the second is the time
        // on, so this waits 100 ms and then vibrates for 200 ms.
        assertArrayEquals(new long[] {100, 200}, shadowOf(vibrator).getPattern());
        // A repeat index of -1 means the pattern plays once and does not loop.
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void gamestartShowsTheNetworkItIsMappedTo() {
        send(1);
        // The shown line is only asserted after the show itself has been logged, so the test does
        // not race the ad setup.
        waitFor("an interstitial", () -> logged("Show ad: com.zennoza.unions.ads.JoyAdAdmob"));
        assertTrue(logged("interstitial shown: ca-app-pub-0000000000000000/1000000001"));
    }

    @Test
    public void moreGamesOpensTheListPage() {
        send(7);
        // assertStarted takes the next started intent off the queue, so each check uses up one
        // started activity.
        assertStarted("http://list.promo-server.example/android?language=en&tag=mobappbox");
    }

    @Test
    public void rateOpensTheMarketPage() {
        send(8);
        assertStarted("market://details?id=com.weltarex.sniperheroEnglish");
    }

    @Test
    public void bannerShowsAtLeftBottomAndHides() {
        send(5);
        // The banner sits inside the overlay view with id 4096, not directly in the content view.
        ViewGroup overlay = activity.findViewById(4096);
        View banner = overlay.getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        send(6);
        assertEquals(View.GONE, overlay.getVisibility());
        // After the hide, a second show must swap the old banner out rather than add another
        // child.
        send(5);
        assertEquals("a second show replaces the banner", 1, overlay.getChildCount());
    }

    @Test
    public void aTapTakesThePrizeForCoins() {
        send(9);
        ImageView prize = prize();
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, ((FrameLayout.LayoutParams) prize.getLayoutParams()).gravity);
        // A touch with no movement (0, 0) counts as a tap, which takes the prize and shows the
        // coin toast.
        touch(prize, 0, 0);
        assertEquals("+500 COINS", ShadowToast.getTextOfLatestToast());
        assertNull(prize.getParent());
    }

    @Test
    public void aDragMovesThePrizeWithoutTakingItAndTenRemovesIt() {
        send(9);
        ImageView prize = prize();
        // A move of 60 and 40 shows up as the same translation and shows no toast, so a drag is
        // not taken as a tap.
        touch(prize, 60, 40);
        assertEquals(60f, prize.getTranslationX(), 0.01f);
        assertEquals(40f, prize.getTranslationY(), 0.01f);
        assertEquals(0, ShadowToast.shownToastCount());
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // A repeated show resets the translation to 0 and keeps the content view's child count
        // unchanged.
        send(9);
        assertEquals("a second show moves the prize back", 0f, prize.getTranslationX(), 0.01f);
        assertEquals("and never doubles it", views, content.getChildCount());
        send(10);
        assertNull(prize.getParent());
    }

    @Test
    public void gainCoinsOpensMoreGamesAndGrantsCoins() {
        send(11);
        assertStarted("http://list.promo-server.example/android?language=en&tag=mobappbox");
        assertTrue(ShadowToast.showedToast("+500 COINS"));
    }

    @Test
    public void coinsAreGrantedAtMostOncePerThreeMinutes() {
        send(11);
        int toasts = ShadowToast.shownToastCount();
        send(11);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Sets the last grant to 3 × 60 × 1000 + 1000 = 181,000 ms ago, one second past the
        // three-minute window, so the next send(11) grants coins again.
        activity.getSharedPreferences("joy_ad_config", 0).edit()
                .putLong("last_give_coins_time", System.currentTimeMillis() - 3 * 60 * 1000 - 1000).commit();
        send(11);
        assertTrue(ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void adunionInsCallsAndDestroyThenAFreshStart() {
        send(5);
        send(9);
        // The banner and the prize are shown first so that DestroyAd has something to remove.
        AdunionIns first = AdunionIns.GetInstance(activity);
        waitFor("init", () -> logged("Init ad complete"));
        assertTrue(first.haveSupportAd());
        assertEquals(10000, first.getSwitchTime());
        first.ResumeAd();
        first.DestroyAd();
        idle();
        assertEquals(0, ((ViewGroup) activity.findViewById(4096)).getChildCount());
        assertNull(Launcher.prize(activity));
        // After DestroyAd, GetInstance builds a new object, and that object's init produces the
        // second "Init ad complete".
        assertNotSame(first, AdunionIns.GetInstance(activity));
        waitFor("a second init", () -> countLogged("Init ad complete") == 2);
    }

    @Test
    public void aRecreatedActivityGetsItsOwnAds() {
        send(5);
        waitFor("init", () -> logged("Init ad complete"));
        JoyAdAdmob admob = JoyAdAdmob.getInstance(activity);
        // Runs the old activity's lifecycle to destroy before building a new one, so a stale
        // JoyAdAdmob instance would show up in the assertNotSame below.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(Sniper_English.class).setup();
        activity = controller.get();
        send(5);
        assertTrue(activity.findViewById(4096) != null);
        waitFor("a second init", () -> countLogged("Init ad complete") == 2);
        assertNotSame(admob, JoyAdAdmob.getInstance(activity));
    }

    private void assertStarted(String uri) {
        // getNextStartedActivity returns the oldest started intent that has not been read yet.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    private ImageView prize() {
        ImageView prize = Launcher.prize(activity);
        assertTrue("no prize shown", prize != null);
        return prize;
    }

    private void touch(View view, float dx, float dy) {
        // idle follows the touch, as it does after vibRate, before the caller checks the result.
        Launcher.touch(activity, view, dx, dy);
        idle();
    }
}
