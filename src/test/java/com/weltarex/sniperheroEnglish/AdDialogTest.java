/*
 * Drives the in-house dialog through setSMS calls while the loopback server answers each path with
 * a canned body. The dialog must skip the installed app in ADS and offer the other one. Ok must
 * open that app's url and post the counts, which are cleared on status 1 and kept on any other
 * status. A second call inside the interval must go to a network ad, and a reply that is not JSON
 * must fall back to one. The start-up notice and the shared query fields are checked on the
 * server's recorded requests.
 */
package com.weltarex.sniperheroEnglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The in-house ad dialog, its count report and the start-up notice, against the tests' server. */
public class AdDialogTest extends AppTestBase {
    /**
     * The interval of 300000 ms is five minutes, so a second setSMS in the same test falls inside
     * it. The first entry's package is this app's own, which is installed, so the dialog must pass
     * over it.
     */
    private static final String ADS = "{\"show\":true,\"interval\":300000,\"ads\":["
            + "{\"packageName\":\"com.weltarex.sniperheroEnglish\",\"title\":\"Self\",\"content\":\"installed\","
            + "\"icon\":\"\",\"params\":\"\",\"url\":\"\"},"
            + "{\"packageName\":\"com.example.tankrush\",\"title\":\"Tank Rush\",\"content\":\"Win the war!\","
            + "\"icon\":\"\",\"params\":\"ref=1\",\"url\":\"http://list.promo-server.example/app/tankrush\"}]}";

    private Dialog showDialog() {
        // The reply must be in place before send, because setSMS(1) leads to the params request
        // and the dialog appears only after that reply returns on another thread.
        replies.put(PARAMS, ADS);
        send(1);
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private SharedPreferences counts() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void theDialogShowsTheFirstAppNotInstalledAndOkReportsTheCounts() {
        Dialog dialog = showDialog();
        assertTrue(dialog.isShowing());
        // Ids 4 and 5 are the title and content views.
        assertEquals("Tank Rush", ((TextView) dialog.findViewById(4)).getText().toString());
        assertEquals("Win the war!", ((TextView) dialog.findViewById(5)).getText().toString());
        // The stats reply is set before the click, since the click leads to the report.
        replies.put(STATS, "{\"status\":1}");
        // Id 3 is the ok button; id 2, used in the next test, is cancel.
        dialog.findViewById(3).performClick();
        assertEquals("http://list.promo-server.example/app/tankrush",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        // The counts are cleared only after the status 1 reply is handled, so the test waits for
        // that before it reads the report.
        waitFor("the counts cleared", () -> !counts().contains("package"));
        String report = requests(STATS).get(0);
        // view=1&ok=1 means one showing and one ok click for that package.
        assertTrue(report, report.startsWith("POST ") && report.contains("package=com.example.tankrush&view=1&ok=1"));
        assertFalse(counts().contains("show"));
        assertFalse(counts().contains("ok"));
    }

    @Test
    public void anotherStatusKeepsTheCounts() {
        Dialog dialog = showDialog();
        replies.put(STATS, "{\"status\":0}");
        dialog.findViewById(2).performClick();
        waitFor("the report", () -> !requests(STATS).isEmpty());
        // Cancel still sends a report, with ok=0.
        assertTrue(requests(STATS).get(0).contains("view=1&ok=0"));
        // The test waits for the reply to be logged so that the count is read after status 0 was
        // handled; the single showing must still be counted.
        waitFor("the reply handled", () -> logged("{\"status\":0}"));
        assertEquals(1, counts().getInt("show", 0));
    }

    @Test
    public void insideTheIntervalANetworkShowsInstead() {
        showDialog();
        send(2);
        waitFor("a network ad", () -> logged("Show ad: "));
        // Exactly one interval line and still only one shown dialog prove that the second call
        // went to a network.
        assertEquals(1, countLogged("dialog interval:0"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aReplyThatIsNotJsonFallsBackToANetwork() {
        replies.put(PARAMS, "<html>busy</html>");
        send(1);
        waitFor("a network ad", () -> logged("Show ad: com.zennoza.unions.ads.JoyAdAdmob"));
        // With no JSON, no dialog is shown at all.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void startUpSendsThePhoneInfoToPutstats() {
        send(1);
        waitFor("the notice", () -> !requests(PUTSTATS).isEmpty());
        String notice = requests(PUTSTATS).get(0);
        // The notice is a GET with an empty body, so the recorded line ends in the version
        // followed by a space.
        assertTrue(notice, notice.startsWith("GET /pop/putstats?androidId=")
                && notice.contains("&packageName=com.weltarex.sniperheroEnglish&language=")
                && notice.endsWith("&version=1.0.1 "));
    }

    @Test
    public void everyRequestCarriesTheChannelAndGameThatChaDecrypts() {
        showDialog();
        waitFor("the notice", () -> !requests(PUTSTATS).isEmpty());
        // The notice and the params request must both carry the same channel and game ids.
        assertTrue(requests(PUTSTATS).get(0).contains("&channelId=gplay&appId=1024&"));
        assertTrue(requests(PARAMS).get(0).contains("&channelId=gplay&appId=1024&"));
    }
}
