/*
 * Checks the monthly check and the random picture pool of glb_anim, and Rd_NTP_Time's reading of a
 * time reply. The activity is only built, never created, and serves as a Context for the
 * preferences that these helpers read and write. The NTP check runs the task's background step on
 * the test thread, with a UDP socket on loopback port 123 playing the server.
 */
package com.evdanix.rd_bbc_ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AnimAndTimeTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // get() without setup() skips onCreate, so only the Context side of the activity is used.
        activity = Robolectric.buildActivity(MainActivity.class).get();
    }

    @Test
    public void aMonthHasPassedTheFirstTimeAndInAnotherMonthAfterTheStoredDay() {
        String month = new SimpleDateFormat("MM").format(new Date());
        int day = Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
        // For month 03 this gives (3+10)%12+1 = 2, i.e. "02", and twoMonthsAgo gives (3+9)%12+1 =
        // 1, i.e. "01"; for month 01 they give "12" and "11".
        String lastMonth = String.format("%02d", (Integer.parseInt(month) + 10) % 12 + 1);
        String twoMonthsAgo = String.format("%02d", (Integer.parseInt(month) + 9) % 12 + 1);

        // With no dt_ins stored, the first call reports true and stores today as MMdd; a second
        // call on the same day reports false.
        assertTrue(glb_anim.mnth_passed(activity));
        assertEquals(month + String.format("%02d", day), Globalvar.GetPref(activity, "dt_ins"));
        assertFalse(glb_anim.mnth_passed(activity));
        Globalvar.PutPref(activity, "dt_ins", lastMonth + String.format("%02d", day));
        // A stored date one month back on today's day is not yet a month; one day earlier it is.
        assertFalse(glb_anim.mnth_passed(activity));
        Globalvar.PutPref(activity, "dt_ins", lastMonth + String.format("%02d", day - 1));
        assertTrue(glb_anim.mnth_passed(activity));
        Globalvar.PutPref(activity, "dt_ins", twoMonthsAgo + "31");
        assertTrue(glb_anim.mnth_passed(activity));
    }

    @Test
    public void tenDistinctPicturesAreTakenFromThePoolWhichIsRefilledUnderTen() {
        // Ten distinct three-digit names other than "000" are drawn, and the stored pool keeps the
        // other 90, none of them drawn.
        List<String> first = glb_anim.GetRnd10bck(activity, "bck");
        assertEquals(10, new HashSet<>(first).size());
        for (String name : first) assertTrue(name, name.matches("\\d{3}") && !name.equals("000"));
        List<String> pool = Arrays.asList(new Gson().fromJson(Globalvar.GetPref(activity, "back_pic_arr"), String[].class));
        assertEquals(90, pool.size());
        assertTrue(pool.stream().noneMatch(first::contains));

        // A pool of only two names is refilled before drawing, and after the draw it again holds
        // 90.
        Globalvar.PutPref(activity, "radio_pic_arr", new Gson().toJson(new ArrayList<>(Arrays.asList("001", "002"))));
        List<String> refilled = glb_anim.GetRnd10bck(activity, "radio");
        assertEquals(10, new HashSet<>(refilled).size());
        for (String name : refilled) assertTrue(name, name.matches("\\d{3}") && !name.equals("000"));
        assertEquals(90, new Gson().fromJson(Globalvar.GetPref(activity, "radio_pic_arr"), String[].class).length);
    }

    /**
     * Runs the network step synchronously here and reads the private mNtpTime by reflection; -1
     * marks a failed request.
     */
    private long ntpTime(Rd_NTP_Time task) throws Exception {
        task.doInBackground();
        Field time = Rd_NTP_Time.class.getDeclaredField("mNtpTime");
        time.setAccessible(true);
        return time.getLong(task);
    }

    @Test
    public void theServersReceiveTimeIsReadUnsignedWithItsFractionInUtcAndAFailureIsNotPassedOn() throws Exception {
        Rd_NTP_Time task = new Rd_NTP_Time(activity);
        // No server listens yet, so the request fails; passing on a null result then logs nothing
        // under "mm3u end".
        assertEquals(-1, ntpTime(task));
        task.onPostExecute(null);
        assertTrue(ShadowLog.getLogsForTag("mm3u end").isEmpty());

        SimpleDateFormat utc = new SimpleDateFormat();
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // Even with a New York default zone, time 0 formats as UTC under the default pattern;
            // the zone is restored in finally so later tests keep theirs.
            assertEquals(utc.format(new Date(0)), Rd_NTP_Time.get_UTC_Datetime_from_timestamp(0));
        } finally {
            TimeZone.setDefault(zone);
        }

        // The seconds word has its high bit set, so it only comes out right when read unsigned;
        // the fraction word 0xC0000000 is 0.75 of 2^32, which gives 750 ms.
        byte[] stamp = {(byte) 0xEC, (byte) 0x80, (byte) 0xFF, (byte) 0x81, (byte) 0xC0, 0, 0, 0};
        try (DatagramSocket server = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 123))) {
            Thread answer = new Thread(() -> {
                try {
                    byte[] buffer = new byte[48];
                    DatagramPacket request = new DatagramPacket(buffer, 48);
                    server.receive(request);
                    // Writes the 8 bytes at offset 32, the NTP receive timestamp field, and echoes
                    // the rest of the request unchanged.
                    System.arraycopy(stamp, 0, buffer, 32, 8);
                    server.send(new DatagramPacket(buffer, 48, request.getSocketAddress()));
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            });
            answer.start();
            // Subtracting 2208988800, the seconds from 1900 to 1970, turns NTP seconds into Unix
            // time; times 1000 plus 750 gives milliseconds.
            assertEquals((0xEC80FF81L - 2208988800L) * 1000 + 750, ntpTime(task));
        }
    }
}
