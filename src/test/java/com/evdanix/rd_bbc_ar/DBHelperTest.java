/*
 * Checks DBHelper on the database that checkDataBase copies into the files dir: the copy rules by
 * version, the menu and station queries, the library list, and the lookup of a station's address.
 * Rows come back as strings with their fields joined by "::".
 */
package com.evdanix.rd_bbc_ar;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private MainActivity activity;
    private DBHelper db;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).get();
        // DBHelper works on this path, so it is set before the helper is built.
        MainActivity.myDbFileFullName = activity.getFilesDir() + "/" + MainActivity.DB_NAME;
        db = new DBHelper(activity);
    }

    private String fav(String name) {
        // Takes field 4, the favourite flag, of the first matching row; rows look like
        // "id::name::url::url::fav::text::status::".
        return db.getAllRadioData("1", name, "0").get(0).split("::")[4];
    }

    @Test
    public void checkDataBaseCopiesAMissingOrOtherVersionKeepsAMatchingOneAndCopiesWhenForced() {
        // 11 when a missing file is copied, 20 when a matching file is kept (the favourite
        // survives), 10 when a copy is forced (the favourite is reset).
        assertEquals(11, db.checkDataBase(activity, false));
        db.updatevRdDb_Fav(1, 1);
        assertEquals(20, db.checkDataBase(activity, false));
        assertEquals("1", fav("London"));
        assertEquals(10, db.checkDataBase(activity, true));
        assertEquals("0", fav("London"));

        db.updatevRdDb_Fav(1, 1);
        // A stored version other than Globalvar.db_ver makes the file count as another version, so
        // it is copied again, returns 11 and loses the favourite.
        db.setDbVer(Globalvar.db_ver + 1);
        assertEquals(11, db.checkDataBase(activity, false));
        assertEquals("0", fav("London"));
    }

    @Test
    public void getMenuLeavesOutMenusWithoutStationsAndOfAnotherStatus() {
        db.checkDataBase(activity, false);
        // Each entry is "id::name::station count"; the argument picks the status, and menus with
        // no stations are left out.
        assertEquals(Arrays.asList("1::United Kingdom::3", "2::Egypt::2", "3::France::2"), db.getMenu("1"));
        assertEquals(Arrays.asList("5::Hidden Land::1"), db.getMenu("0"));
    }

    @Test
    public void getAllRadioDataFiltersByNameAnyCaseAndByFavourite() {
        db.checkDataBase(activity, false);
        assertEquals(Arrays.asList("1::London Talk::http://stream.radio.example/sample.mp3?s=1::"
                        + "http://stream.radio.example/sample.mp3?s=1::0::News and talk::1::"),
                db.getAllRadioData("1", "tALk", "0"));
        assertEquals(3, db.getAllRadioData("1", "", "0").size());
        db.updatevRdDb_Fav(3, 1);
        assertEquals("Coast Classics", db.getAllRadioData("1", "", "1").get(0).split("::")[1]);
        assertEquals(1, db.getAllRadioData("1", "", "1").size());
    }

    @Test
    public void theLibraryListInsertsANewRankUpdatesAKnownOneAndReadsItsVersion() {
        db.checkDataBase(activity, false);
        // An id not in the list reads 0, a non-numeric version reads -1, and updating a known id
        // returns 1, even after SeLibList_Sts.
        assertEquals(0, db.getVer4LibList("7"));
        db.UpdateLibList("7", "3", "Lib", "about", "x");
        assertEquals(3, db.getVer4LibList("7"));
        assertEquals(1, db.UpdateLibList("7", "4", "Lib", "about", "x"));
        assertEquals(4, db.getVer4LibList("7"));
        db.SeLibList_Sts("1");
        assertEquals(1, db.UpdateLibList("7", "5", "Lib", "about", "x"));
        assertEquals(5, db.getVer4LibList("7"));

        db.UpdateLibList("8", "not a number", "Lib", "about", "x");
        assertEquals(-1, db.getVer4LibList("8"));
    }

    @Test
    public void id2urlGivesAStationsFirstAddressOrErr() {
        db.checkDataBase(activity, false);
        assertEquals("http://stream.radio.example/sample.mp3?s=4", db.id2url("4"));
        // An unknown station id gives "err" instead of an address.
        assertEquals("err", db.id2url("99"));
    }
}
