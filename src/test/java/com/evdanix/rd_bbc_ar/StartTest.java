/*
 * Starts MainActivity twice through AppRun. The first start, with Globalvar.dbCrt cleared, must
 * create the database file and list the countries, and the second start must keep that file and a
 * favourite set in between.
 */
package com.evdanix.rd_bbc_ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartCopiesTheDatabaseAndListsTheCountriesAndTheNextKeepsIt() {
        Globalvar.dbCrt = false;
        MainActivity first = AppRun.start();
        assertTrue(Globalvar.dbCrt);
        assertTrue(new File(MainActivity.myDbFileFullName).exists());
        assertFalse(MainActivity.dialog.isShowing());
        assertEquals(Arrays.asList("United Kingdom 3", "Egypt 2", "France 2"), AppRun.rows(first));

        // A favourite set now must still be there after the next start.
        Globalvar.dbhelper.updatevRdDb_Fav(1, 1);
        // Ends the first activity's lifecycle before the restart; dbCrt is cleared again so that
        // only a new copy could set it.
        AppRun.controller.pause().stop().destroy();
        Globalvar.dbCrt = false;
        AppRun.start();
        assertFalse(Globalvar.dbCrt);
        assertEquals("1", Globalvar.dbhelper.getAllRadioData("1", "London", "1").get(0).split("::")[4]);
    }
}
