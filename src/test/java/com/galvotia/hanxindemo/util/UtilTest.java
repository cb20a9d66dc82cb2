/*
 * Robolectric tests of three static helpers: a string list kept in shared preferences, text files
 * saved and loaded by name, and a check for 11-digit mainland mobile numbers.
 */
package com.galvotia.hanxindemo.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferenceListsComeBackAsTheyWereStoredAndStayEditable() {
        // One entry contains a space, which must survive the round trip.
        PreferencesUtil.putSharePreList(context, "history", new ArrayList<String>(Arrays.asList("李医生", "产科 门诊")));
        List<String> history = PreferencesUtil.getSharePreList(context, "history");
        assertEquals(Arrays.asList("李医生", "产科 门诊"), history);
        // The returned list must accept add, so it has to be a resizable list.
        history.add("儿科");

        PreferencesUtil.putSharePreList(context, "history", new ArrayList<String>());
        assertTrue(PreferencesUtil.getSharePreList(context, "history").isEmpty());
        // A key that was never written reads as an empty list.
        assertTrue(PreferencesUtil.getSharePreList(context, "never_written").isEmpty());
    }

    @Test
    public void savedFilesLoadBackAndAMissingFileLoadsEmpty() {
        assertFalse(FileUtil.isFileExist("provincesList"));
        // Loading a file that does not exist yields an empty string instead of failing.
        assertEquals("", FileUtil.load(context, "provincesList"));
        FileUtil.save(context, "provincesList", "{\"areaListTree\":[]}");
        assertTrue(FileUtil.isFileExist("provincesList"));
        assertEquals("{\"areaListTree\":[]}", FileUtil.load(context, "provincesList"));
    }

    @Test
    public void onlyElevenDigitMainlandMobileNumbersPass() {
        assertTrue(PhoneUtil.isMobileNO("13812345678"));
        assertTrue(PhoneUtil.isMobileNO("19900001111"));
        // A number starting with 12 is refused, and so are ten digits and a number with spaces.
        assertFalse(PhoneUtil.isMobileNO("12812345678"));
        assertFalse(PhoneUtil.isMobileNO("1381234567"));
        assertFalse(PhoneUtil.isMobileNO("138 1234 5678"));
    }
}
