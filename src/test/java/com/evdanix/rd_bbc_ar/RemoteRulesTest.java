/*
 * Checks three rules that depend on remote pages, which each test writes into one temporary folder
 * that a Hosts instance is started on for the whole class. The config and library tests fetch
 * through glb_getWdata.call_getWeb and then read preferences, database rows and a text file. The
 * update test drives glb_auto_update and follows it through its auto_update log lines and the
 * update_c preference. AppRun.finish runs after each test.
 */
package com.evdanix.rd_bbc_ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/** The rules of the config page, the library list and the update check, on pages of a test's own. */
@RunWith(RobolectricTestRunner.class)
public class RemoteRulesTest {
    private static File pages;
    private static Hosts hosts;

    @BeforeClass
    public static void startHosts() throws Exception {
        // One folder serves all tests, so a page written again at the same path replaces the
        // earlier file.
        pages = Files.createTempDirectory("pages").toFile();
        hosts = new Hosts(pages.getPath());
    }

    @After
    public void finishTasks() {
        AppRun.finish();
    }

    @AfterClass
    public static void stopHosts() throws Exception {
        hosts.close();
    }

    /**
     * Wraps body in html and body tags and writes it at path under pages, making the parent
     * folders first.
     */
    private static void page(String path, String body) throws Exception {
        File file = new File(pages, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("<html><body>" + body + "</body></html>").getBytes());
    }

    /**
     * Fetches one data type on a bare activity and blocks until the fetch is done. new_pst_date is
     * reset to "0" because the wait ends only once it differs from "0". Type 1 is followed through
     * b_typ[5] and any other type through its own index, so fetch(2) waits for b_typ[2] to go
     * false.
     */
    private static MainActivity fetch(int type) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        MainActivity.myDbFileFullName = activity.getFilesDir() + "/" + MainActivity.DB_NAME;
        Globalvar.dbhelper = new DBHelper(activity);
        Globalvar.dbhelper.checkDataBase(activity, false);
        glb_getWdata.new_pst_date = "0";
        glb_getWdata.call_getWeb(activity, type, "", "");
        int sentAs = type == 1 ? 5 : type;
        AppRun.waitFor(() -> !glb_getWdata.new_pst_date.equals("0") && !glb_getWdata.b_typ[sentAs]);
        return activity;
    }

    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void theConfigKeepsTheKeyValueLinesBetweenTheMarkersOnly() throws Exception {
        // Only lines between [S] and [E] that hold "::" are kept, the first field as key and the
        // trimmed second as value. The before and after lines lie outside the markers, "no
        // separator" has no "::", and "ad2:: 0 ::more" gives "0".
        page("radio-data.example/2019/09/bbcradioall.html", "<h2 class=\"date-header\">Friday, 11 December</h2>"
                + "<abbr class=\"published\">8:00 PM</abbr><div itemprop=\"description articleBody\">"
                + "before::x<br>[S]<br>ad_tmr::4<br><br>no separator<br>ad2:: 0 ::more<br>[E]<br>after::y</div>");
        MainActivity activity = fetch(1);
        assertEquals("4", Globalvar.GetPref(activity, "ad_tmr"));
        assertEquals("0", Globalvar.GetPref(activity, "ad2"));
        // The date header and published time lose their spaces and are joined with "_": "Friday,
        // 11 December" and "8:00 PM" give "Friday,11December_8:00PM".
        assertEquals("Friday,11December_8:00PM", Globalvar.GetPref(activity, "cfg_ver"));
        assertEquals(new HashSet<>(Arrays.asList("cfg_ver", "ad_tmr", "ad2")), activity.getSharedPreferences(
                activity.getPackageName(), Context.MODE_PRIVATE).getAll().keySet());
        assertTrue(log("GetBlogData").contains("save_cfg gmWeb.size(): 3"));
    }

    @Test
    public void theLibraryListMarksTheOldRowsAndUpdatesTheListedOnes() throws Exception {
        // Rows split on "::" into an id, a version and three more fields; "too::short" has only
        // two and must add nothing.
        page("library-list.example/2019/08/library1list.html", "<h2 class=\"date-header\">Monday</h2>"
                + "<abbr class=\"published\">1</abbr><div id=\"post-body-5771370297137646392\">"
                + "[S]<br>7::3::Lib A::about A::x<br>too::short<br>8::5::Lib B::about B::y<br>[E]</div>");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        MainActivity.myDbFileFullName = activity.getFilesDir() + "/" + MainActivity.DB_NAME;
        new DBHelper(activity).checkDataBase(activity, false);
        // Row 9 exists before the fetch but is not on the page, so it must end at version 0, while
        // rows 7 and 8 take 3 and 5 from their second field.
        new DBHelper(activity).UpdateLibList("9", "6", "Old", "gone", "z");

        activity = fetch(2);
        assertTrue(glb_getWdata.rd_lib_lst);
        assertEquals("Monday_1", Globalvar.GetPref(activity, "libver"));
        assertEquals(3, Globalvar.dbhelper.getVer4LibList("7"));
        assertEquals(5, Globalvar.dbhelper.getVer4LibList("8"));
        assertEquals(0, Globalvar.dbhelper.getVer4LibList("9"));
        // lib_list.txt keeps each accepted row without its leading id.
        assertEquals(Arrays.asList("3::Lib A::about A::x", "5::Lib B::about B::y"),
                glb_getWdata.ReadTxt2arr(activity, "lib_list.txt"));
    }

    @Test
    public void onlyADifferentVersionFoundOnThePageCountsAndEightChecksEndThem() throws Exception {
        String entry = "<div><div class=\"a\">Current Version</div><span class=\"htlgb\"><div class=\"b\">"
                + "<span class=\"htlgb\">%s</span></div></span></div>";
        String next = "<div><div class=\"a\">Requires Android</div><span class=\"htlgb\"><div class=\"b\">"
                + "<span class=\"htlgb\">5.0</span></div></span></div>";
        page("play.google.com/store/apps/details", String.format(entry, "2.1.0") + next);
        Context app = RuntimeEnvironment.getApplication();
        Globalvar.PutPref(app, "update_c", "5");
        AppRun.start();
        // Log lines read installed,found: the start's own check finds 2.1.0 against 2.2.0 and
        // leaves update_c at "1" where it was "5".
        AppRun.waitFor(() -> log("auto_update").contains("2.2.0,2.1.0"));
        assertEquals("1", Globalvar.GetPref(app, "update_c"));

        page("play.google.com/store/apps/details", String.format(entry, "2.2.0") + next);
        glb_auto_update.ChkUpdate();
        AppRun.waitFor(() -> log("auto_update").contains("2.2.0,2.2.0"));
        // Without the Requires Android block after it, the version is logged as null. Neither this
        // nor an equal version changes update_c or shows a dialog.
        page("play.google.com/store/apps/details", String.format(entry, "2.3.0"));
        glb_auto_update.ChkUpdate();
        AppRun.waitFor(() -> log("auto_update").contains("2.2.0,null"));
        assertEquals("1", Globalvar.GetPref(app, "update_c"));
        assertFalse(ShadowAlertDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ShadowAlertDialog.getLatestDialog().isShowing());
        page("play.google.com/store/apps/details", String.format(entry, "3.0") + next);
        glb_auto_update.ChkUpdate();
        AppRun.waitFor(() -> log("auto_update").contains("2.2.0,3.0"));
        assertTrue(log("auto_update").contains("v2 > v1"));

        // At update_c "8", ChkUpdate must start no further check, so the count of doInBackground
        // lines stays the same.
        Globalvar.PutPref(app, "update_c", "8");
        page("play.google.com/store/apps/details", String.format(entry, "2.3.0") + next);
        int checks = (int) log("auto_update").stream().filter(m -> m.startsWith("doInBackground")).count();
        glb_auto_update.ChkUpdate();
        assertEquals(checks, log("auto_update").stream().filter(m -> m.startsWith("doInBackground")).count());
    }
}
