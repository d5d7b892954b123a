package com.evdanix.rd_bbc_ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

/** The jobs that go through the remote hosts, here their replacement on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HostsTest {
    private static Hosts hosts;

    @BeforeClass
    public static void startHosts() throws Exception {
        hosts = new Hosts("stubs/www");
    }

    @After
    public void finishTasks() {
        AppRun.finish();
    }

    @AfterClass
    public static void stopHosts() throws Exception {
        hosts.close();
    }

    @Test
    public void theConfigPageBecomesPreferencesAndAnUnchangedPageIsNotSavedAgain() {
        MainActivity activity = AppRun.start();
        // Waits until the config page has set ad_tmr to "3" and b_typ[5] is false again.
        AppRun.waitFor(() -> Globalvar.GetPref(activity, "ad_tmr").equals("3") && !glb_getWdata.b_typ[5]);
        assertEquals("1", Globalvar.GetPref(activity, "ad1"));
        assertEquals("Saturday,December12,2026_9:00AM", Globalvar.GetPref(activity, "cfg_ver"));

        // A local ad_tmr of "7" and a reset new_pst_date go into a second fetch of the same page;
        // ad_tmr staying "7" shows the unchanged page was not saved again.
        Globalvar.PutPref(activity, "ad_tmr", "7");
        glb_getWdata.new_pst_date = "0";
        glb_getWdata.call_getWeb(activity, 1, "", "");
        AppRun.waitFor(() -> !glb_getWdata.new_pst_date.equals("0") && !glb_getWdata.b_typ[5]);
        assertEquals("7", Globalvar.GetPref(activity, "ad_tmr"));
    }

    @Test
    public void whenTheAdTimerEndsInANewMonthTheImagesAreDownloadedAndAMissingOneIsSkipped() {
        // ad_tmr "1" makes the ad timer end soon, and the stored pool ends in "999", which the
        // served folder lacks.
        Globalvar.PutPref(RuntimeEnvironment.getApplication(), "ad_tmr", "1");
        Globalvar.PutPref(RuntimeEnvironment.getApplication(), "back_pic_arr",
                "[\"001\",\"002\",\"003\",\"004\",\"005\",\"006\",\"007\",\"008\",\"009\",\"999\"]");
        MainActivity activity = AppRun.start();
        // Moves the looper clock past the timer's end; dt_ins_b "1" then marks the downloads as
        // done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(56));
        AppRun.waitFor(() -> Globalvar.GetPref(activity, "dt_ins_b").equals("1"));
        File images = new File(activity.getFilesDir(), "images");
        int backgrounds = 0;
        for (int i = 1; i <= 10; i++) {
            if (new File(images, "bck" + i + ".jpg").length() > 0) backgrounds++;
            assertTrue(new File(images, "rd" + i + ".png").length() > 0);
        }
        // Nine of the ten backgrounds arrive because the missing one is skipped, while all ten
        // radio pictures are written.
        assertEquals(9, backgrounds);
    }

    @Test
    public void aNewerVersionOnTheStorePageOffersTheUpdate() {
        MainActivity activity = AppRun.start();
        // Waits for the update dialog; its positive button must start the store's details link.
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                && ShadowAlertDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.new_updt_msg), shadowOf(dialog).getMessage().toString());
        assertEquals("1", Globalvar.GetPref(activity, "update_c"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.evdanix.rd_bbc_ar",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theNetworkTimeReachesNTP_end() {
        AppRun.start();
        // An earlier test's request, with no replacement to answer it, may still report its failure.
        AppRun.waitFor(() -> ShadowLog.getLogsForTag("mm3u end").stream().anyMatch(log -> log.msg.equals(
                Rd_NTP_Time.get_UTC_Datetime_from_timestamp(System.currentTimeMillis()))));
    }
}
