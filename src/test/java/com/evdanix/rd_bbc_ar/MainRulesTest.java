/*
 * Checks MainActivity's own rules: the play toggle on station names, matching list rows by numeric
 * id, loading a country's stations, and how AdUtil reads the ad timer preference. Results are read
 * from static fields, the player's state, and messages logged under the activity's and AdUtil's
 * tags.
 */
package com.evdanix.rd_bbc_ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {
    /**
     * Builds a list row with only the keys the helpers read: M_ID, M_NM and M_FAV.
     */
    private static HashMap<String, String> row(String id, String fav) {
        HashMap<String, String> row = new HashMap<>();
        row.put("M_ID", id);
        row.put("M_NM", "Station " + id);
        row.put("M_FAV", fav);
        return row;
    }

    /** How often the activity has heard that the player is buffering. */
    private static long bufferingHeard() {
        // Status 2 is Player.STATE_BUFFERING.
        return ShadowLog.getLogsForTag("mn_actv").stream().filter(log -> log.msg.equals("PlayerStateChange sts:2")).count();
    }

    @Test
    public void playRadioUrlPlaysANewStationStopsTheSameOneAndThenPlaysItAgain() {
        MainActivity activity = AppRun.start();
        MainActivity.rd_url = "http://stream.radio.example/sample.mp3";
        MainActivity.rd_nm = "A";
        activity.play_radio_url();
        assertEquals(Player.STATE_BUFFERING, glb_exoplay.md_player.getPlaybackState());
        MainActivity.rd_nm = "B";
        activity.play_radio_url();
        assertEquals(Player.STATE_BUFFERING, glb_exoplay.md_player.getPlaybackState());
        MainActivity.rd_nm = "B";
        activity.play_radio_url();
        assertEquals(Player.STATE_IDLE, glb_exoplay.md_player.getPlaybackState());
        assertEquals("", MainActivity.rd_nm1);
        MainActivity.rd_nm = "B";
        activity.play_radio_url();
        assertEquals(Player.STATE_BUFFERING, glb_exoplay.md_player.getPlaybackState());

        // Switching to another station while one is buffering yields exactly one more buffering
        // report.
        shadowOf(Looper.getMainLooper()).idle();
        long heard = bufferingHeard();
        MainActivity.rd_nm = "C";
        activity.play_radio_url();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(heard + 1, bufferingHeard());
    }

    @Test
    public void theListHelpersMatchIdsAsNumbersAndChangeOnlyTheMatchingRow() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        List<HashMap<String, String>> rows = new ArrayList<>();
        rows.add(row("3", "0"));
        // "07" matches "7" as a number at index 1; an id with no row gives -1.
        rows.add(row("07", "0"));
        MainActivity.RdClc = rows;
        assertEquals(1, activity.getRdOrd("7"));
        assertEquals(-1, activity.getRdOrd("9"));

        // Only the M_FAV of the row with id "3" changes; its name and the other row stay as they
        // were.
        MainActivity.setCol_fv(rows, "3", "1");
        assertEquals("1", rows.get(0).get("M_FAV"));
        assertEquals("Station 3", rows.get(0).get("M_NM"));
        assertEquals("0", rows.get(1).get("M_FAV"));
    }

    @Test
    public void loadMenuRadioGivesAnEmptyListOnAnEmptyResultAndKeepsASingleRow() {
        MainActivity activity = AppRun.start();
        // A country with no stations gives an empty list, not null, and the "cairo" filter leaves
        // a single row.
        MainActivity.cntry_id = "4";
        activity.load_MenuRadio(false, "");
        assertEquals(0, MainActivity.RdClc.size());

        MainActivity.cntry_id = "2";
        activity.load_MenuRadio(false, "cairo");
        assertEquals(1, MainActivity.RdClc.size());
        assertEquals("Cairo Voice", MainActivity.RdClc.get(0).get("M_NM"));
    }

    @Test
    public void anAdTimerPreferenceThatIsEmptyNotANumberOrNotPositiveLeavesTheInterval() {
        Context app = RuntimeEnvironment.getApplication();
        // The pairs are {preference, expected interval}, run in order. Empty, non-numeric, zero
        // and negative values keep the interval 2 from the step before, and "4" sets 4; each check
        // reads the last message under AdUtil_ad_.
        String[][] steps = {{"2", "2"}, {"", "2"}, {"five", "2"}, {"0", "2"}, {"-3", "2"}, {"4", "4"}};
        for (String[] step : steps) {
            Globalvar.PutPref(app, "ad_tmr", step[0]);
            AdUtil.start_adFull_Timer(app);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdUtil_ad_");
            String last = logs.get(logs.size() - 1).msg;
            assertTrue(step[0] + ": " + last, last.startsWith("start_ad_Timer ad_tmr_intrv: " + step[1] + " "));
        }
    }
}
