package com.evdanix.rd_bbc_ar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Starts MainActivity as a new process of the app would, and runs its main looper. */
class AppRun {
    static ActivityController<MainActivity> controller;

    static MainActivity start() {
        MainActivity.RdClc = null;
        MainActivity.frgmnt_id = MainActivity.sel_id = MainActivity.sel_id1 = 0;
        MainActivity.bFav = false;
        MainActivity.srch_txt = MainActivity.rd_url = MainActivity.rd_nm = MainActivity.cntry_id = "";
        MainActivity.rd_nm1 = "0";
        MainActivity.active = true;
        MainActivity.get_file_task_bck = MainActivity.get_file_task_rd = false;
        if (glb_exoplay.md_player != null) glb_exoplay.md_player.stop();
        glb_exoplay.ply_rdy = false;
        Arrays.fill(glb_getWdata.b_typ, false);
        Globalvar.lst_pos = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> MainActivity.fragment instanceof FrgaCntryList && shown());
        return activity;
    }

    /**
     * Waits until the app's background tasks have ended: glb_getWdata keeps the activity in a static
     * field, so a fetch that outlives its test would write into the next test's preferences.
     */
    static void finish() {
        waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
    }

    /** Whether the current screen's list has laid out its rows. */
    static boolean shown() {
        return MainActivity.fragment.getView() != null && list().getChildCount() > 0;
    }

    /** Taps the row at this position of the shown list. */
    static void tapRow(int position) {
        list().performItemClick(list().getChildAt(position), position, 0);
    }

    /** Runs the main looper, 10 ms of its clock at a time, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
    }

    static <T extends View> T view(int id) {
        return MainActivity.fragment.getView().findViewById(id);
    }

    static ListView list() {
        return view(R.id.lstVw_dial_data);
    }

    /** The rows of the shown list: the name, then the second name or the station count. */
    static List<String> rows(MainActivity activity) {
        List<String> rows = new ArrayList<>();
        if (MainActivity.fragment == null || MainActivity.fragment.getView() == null) return rows;
        ListAdapter adapter = list().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list());
            String text = ((TextView) row.findViewById(R.id.LbT1)).getText().toString();
            for (int id : new int[]{R.id.LbT2, R.id.LbT3}) {
                TextView more = row.findViewById(id);
                if (more.getVisibility() == View.VISIBLE) text += " " + more.getText();
            }
            rows.add(text);
        }
        return rows;
    }
}
