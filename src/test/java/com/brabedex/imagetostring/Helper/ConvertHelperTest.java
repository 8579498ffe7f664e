/*
 * Converts a 100x50 image, left half black and right half white, and expects 10 columns by 5 rows,
 * so cells ending exactly on the right and bottom edges still appear.
 */
package com.brabedex.imagetostring.Helper;

import static org.junit.Assert.assertEquals;

import com.brabedex.imagetostring.MainActivity;
import com.brabedex.imagetostring.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ConvertHelperTest {

    @Test
    public void cellsEndingOnTheEdgeAreKept() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        File png = MainActivityTest.halfBlackPng(activity.getCacheDir(), 100, 50);
        // Five cells of the first escape for the black half, then five of the second for the white
        // half.
        String line = "\u8638".repeat(5) + "\u4e8c".repeat(5) + "\n";
        assertEquals(line.repeat(5), new ConvertHelper(activity).wjchange(png.getPath(), 10, 1));
    }
}
