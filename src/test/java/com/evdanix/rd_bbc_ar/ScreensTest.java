/*
 * Drives the main screens through AppRun, which starts MainActivity before each test: the country
 * list, a country's station list with search and favourites, the play screen, the back chain, the
 * drawer and playback of a local stream. Tests reach a screen by tapping list rows. They then wait
 * with AppRun.waitFor until MainActivity.fragment is the expected fragment and AppRun.shown holds.
 * Expected rows are the texts from AppRun.rows, such as a station's name followed by its
 * description.
 */
package com.evdanix.rd_bbc_ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The three United Kingdom stations, in list order, each as its name followed by its
     * description.
     */
    private static final List<String> UK = Arrays.asList(
            "Coast Classics Classical", "London Talk News and talk", "Northern Hits Pop music");
    private MainActivity activity;

    @Before
    public void start() {
        activity = AppRun.start();
    }

    /**
     * Taps the country at position (0 United Kingdom, 1 Egypt, 2 France in the list order) and
     * waits until the station list fragment is shown.
     */
    private void openCountry(int position) {
        AppRun.tapRow(position);
        AppRun.waitFor(() -> MainActivity.fragment instanceof FrgRdList && AppRun.shown());
    }

    /**
     * Reads the favourite flag as the fifth "::" field of the first database row of the open
     * country whose name matches.
     */
    private String fav(String name) {
        return Globalvar.dbhelper.getAllRadioData(MainActivity.cntry_id, name, "0").get(0).split("::")[4];
    }

    private int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aCountryTapOpensItsStationsUnderItsName() {
        openCountry(0);
        // Row 0 gives country id "1" and sel_id1 1, and its name heads the station list.
        assertEquals("1", MainActivity.cntry_id);
        assertEquals(1, MainActivity.sel_id1);
        assertEquals("United Kingdom", ((TextView) AppRun.view(R.id.btxt4)).getText().toString());
        assertEquals(UK, AppRun.rows(activity));
    }

    @Test
    public void searchLeavesTheStationsWhoseNameHoldsTheText() {
        openCountry(0);
        EditText search = AppRun.view(R.id.search_src_text);
        // Matching ignores case, so "hits" keeps Northern Hits; clearing the text brings all three
        // back.
        search.setText("hits");
        assertEquals(Arrays.asList("Northern Hits Pop music"), AppRun.rows(activity));
        search.setText("");
        assertEquals(UK, AppRun.rows(activity));
    }

    @Test
    public void theStarTogglesAFavouriteAndTheHeartShowsOnlyFavourites() {
        openCountry(0);
        // Child 1 is London Talk, and its star sets its fifth field to "1".
        AppRun.list().getChildAt(1).findViewById(R.id.img_fav).performClick();
        assertEquals("1", fav("London"));

        // This img_fav is expected to be the list's heart. While it is on, it shows fav1 and lists
        // only London, and a second click lists all again.
        ImageView heart = AppRun.view(R.id.img_fav);
        heart.performClick();
        assertEquals(R.drawable.fav1, icon(heart));
        assertEquals(Arrays.asList("London Talk News and talk"), AppRun.rows(activity));
        heart.performClick();
        assertEquals(UK, AppRun.rows(activity));

        // Waits for the list to show again before clicking London's star, which sets the flag back
        // to "0".
        AppRun.waitFor(AppRun::shown);
        AppRun.list().getChildAt(1).findViewById(R.id.img_fav).performClick();
        assertEquals("0", fav("London"));
    }

    @Test
    public void aStationTapPlaysItsStreamASecondTapStopsItAndThePlayButtonToo() throws Exception {
        AtomicReference<String> userAgent = new AtomicReference<>();
        CountDownLatch end = new CountDownLatch(1);
        // Starts a loopback server on a free port; the cached pool lets the handler block without
        // holding up other requests.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/live", exchange -> {
            userAgent.set(exchange.getRequestHeaders().getFirst("User-Agent"));
            // A length of 0 sends a chunked body of open length. The 1024 bytes let the stub
            // ExoPlayer report READY, and blocking on end keeps the stream open so it never
            // reports ENDED.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[1024]);
            exchange.getResponseBody().flush();
            try {
                end.await();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        server.start();
        try {
            // Inserts a station with mnu_id "3" straight into the database file. The test then
            // opens country position 2 and expects the new station at row 2.
            ContentValues row = new ContentValues();
            row.put("nm", "Test Live");
            row.put("ans2", "http://localhost:" + server.getAddress().getPort() + "/live");
            row.put("ans5", "Loopback");
            row.put("pass", "0");
            row.put("mnu_id", "3");
            SQLiteDatabase db = SQLiteDatabase.openDatabase(MainActivity.myDbFileFullName, null, 0);
            db.insert("cnt", null, row);
            db.close();
            openCountry(2);

            AppRun.tapRow(2);
            AppRun.waitFor(() -> glb_exoplay.md_player.getPlaybackState() == Player.STATE_READY);
            assertEquals(R.drawable.stop, icon(MainActivity.fab_play));
            assertNotNull(userAgent.get());

            // A second tap on the playing row stops it; the icon can change later, so it is
            // awaited.
            AppRun.tapRow(2);
            AppRun.waitFor(() -> icon(MainActivity.fab_play) == R.drawable.play);
            assertEquals(Player.STATE_IDLE, glb_exoplay.md_player.getPlaybackState());

            MainActivity.fab_play.performClick();
            AppRun.waitFor(() -> glb_exoplay.md_player.getPlaybackState() == Player.STATE_READY);
            assertEquals(R.drawable.stop, icon(MainActivity.fab_play));
            // Stopping through the button is checked without waiting, because the stub's stop()
            // sets IDLE at once.
            MainActivity.fab_play.performClick();
            assertEquals(Player.STATE_IDLE, glb_exoplay.md_player.getPlaybackState());
            assertEquals(R.drawable.play, icon(MainActivity.fab_play));
        } finally {
            // Releases the handler still blocked on end, so its thread can close the exchange.
            end.countDown();
            server.stop(0);
        }
    }

    @Test
    public void theRadioPictureOpensThePlayScreenAndItsArrowGoesBack() {
        openCountry(0);
        // Row 1 picks London Talk. The play screen shows its name and description joined by
        // "\n\r", together with the country.
        AppRun.tapRow(1);
        AppRun.view(R.id.fab_scrn).performClick();
        AppRun.waitFor(() -> MainActivity.fragment instanceof FrgPlay && MainActivity.fragment.getView() != null);
        assertEquals("London Talk\n\rNews and talk", ((TextView) AppRun.view(R.id.txt_rd_nm)).getText().toString());
        assertEquals("United Kingdom", ((TextView) AppRun.view(R.id.txt_cntry)).getText().toString());

        AppRun.view(R.id.img_back).performClick();
        AppRun.waitFor(() -> MainActivity.fragment instanceof FrgRdList && AppRun.shown());
        assertEquals(UK, AppRun.rows(activity));
    }

    @Test
    public void backWalksPlayStationsCountriesAndThereAsksBeforeExit() {
        openCountry(1);
        AppRun.view(R.id.fab_scrn).performClick();
        AppRun.waitFor(() -> MainActivity.fragment instanceof FrgPlay && MainActivity.fragment.getView() != null);
        activity.onBackPressed();
        AppRun.waitFor(() -> MainActivity.fragment instanceof FrgRdList && AppRun.shown());
        // Back from the play screen returns to Egypt's two stations. Back again returns to the
        // country list, whose rows end with each country's station count.
        assertEquals(Arrays.asList("Cairo Voice News", "Nile Music Arabic music"), AppRun.rows(activity));
        activity.onBackPressed();
        AppRun.waitFor(() -> MainActivity.fragment instanceof FrgaCntryList && AppRun.shown());
        assertEquals(Arrays.asList("United Kingdom 3", "Egypt 2", "France 2"), AppRun.rows(activity));

        // On the country list, back asks in a dialog. MainActivity.active is false while it shows,
        // and the negative button sets it true and keeps the activity.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(MainActivity.active);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.waitFor(() -> MainActivity.active);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theDrawerShowsTheVersionAndItsItemsWork() {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        TextView header = nav.getHeaderView(0).findViewById(R.id.nav_txt1);
        assertEquals("Radio - 2.2.0", header.getText().toString());
        Menu menu = nav.getMenu();

        menu.performIdentifierAction(R.id.nav_prv, 0);
        AppRun.waitFor(() -> MainActivity.fragment instanceof FrgWeb && MainActivity.fragment.getView() != null);
        // nav_prv opens FrgWeb, whose view is a WebView that has loaded Globalvar.web_url.
        assertEquals(Globalvar.web_url, shadowOf((WebView) MainActivity.fragment.getView()).getLastLoadedUrl());
        menu.performIdentifierAction(R.id.nav_back, 0);
        AppRun.waitFor(() -> MainActivity.fragment instanceof FrgaCntryList && AppRun.shown());

        menu.performIdentifierAction(R.id.nav_share, 0);
        // Each getNextStartedActivity call takes the next started intent in order, so the three
        // checks read share, rate and more apps in turn. Share wraps ACTION_SEND in a chooser.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.evdanix.rd_bbc_ar"));
        menu.performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("market://details?id=com.evdanix.rd_bbc_ar",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.nav_more_app, 0);
        assertEquals("market://search?q=com.evdanix",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
