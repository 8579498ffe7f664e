/*
 * Drives the main screen under Robolectric, whose database persists across activities within one
 * test. Rows are inserted straight into imgtostr beforehand and read back through query, so every
 * check compares the stored table with the visible list. Covers the first start, picking and
 * cropping an image, and the copy and delete buttons of a row.
 */
package com.brabedex.imagetostring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.brabedex.imagetostring.Helper.DbHelper;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsToolbarSeedsLibraryOnceAndListsNewestFirst() {
        // Inserted in this order, so "newer" gets the higher id and must come first on screen.
        insert("older", "newer");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        assertEquals(activity.getString(R.string.app_hing), toolbar.getSubtitle().toString());
        // The image folder is created on start even before any permission is granted.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ImageToChar").isDirectory());
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission()
                .requestedPermissions);
        assertEquals(List.of("newer", "older"), rowTexts(activity));

        // Storage is granted only now, so the first start above had to ask for both permissions.
        grantStorage();
        MainActivity second = Robolectric.setupActivity(MainActivity.class);
        // With both granted, the second start must not ask again.
        assertNull(shadowOf(second).getLastRequestedPermission());
        // The library still holds 160 rows after two starts, so its seeding does not repeat;
        // count(*) comes back through query as the text "160".
        assertEquals(List.of("160"), query("SELECT count(*) FROM library"));
    }

    @Test
    public void pickedImageIsCroppedConvertedStoredAndListedOnTop() throws Exception {
        insert("older");
        grantStorage();
        // A controller is kept, not just the activity, so the screen can be recreated while the
        // picker is open.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The screen is recreated, as on rotation, while the picker is open.
        MainActivity activity = controller.recreate().get();
        ShadowActivity shadow = shadowOf(activity);
        // A cancelled pick must not go on to the crop screen.
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());

        // Left half black, right half white; 84 pixels wide gives 2-pixel cells, 42 columns, 21 rows.
        File png = halfBlackPng(activity.getCacheDir(), 84, 42);
        // The picked file is passed as a file Uri, as a picker result would be.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The crop screen is run for real, and its result code and intent are fed back to the main
        // screen.
        UCropActivity cropActivity = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadow.receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(),
                shadowOf(cropActivity).getResultIntent());

        String line = "\u8638".repeat(21) + "\u4e8c".repeat(21) + "\n";
        String expected = line.repeat(21);
        // The converted text is stored as the newest row, above the one inserted before.
        assertEquals(List.of(expected, "older"), query("SELECT content FROM imgtostr order by id desc"));
        List<String> rows = rowTexts(activity);
        assertEquals(2, rows.size());
        // Only the top row is compared, since the second may lie off screen and read as null.
        assertEquals(expected, rows.get(0));
    }

    @Test
    public void copyButtonPutsRowTextOnClipboardAndShowsSnackbar() {
        // Thirty filler rows make the list taller than the screen; inserted before "first" and
        // "second", they sort below them.
        insert(Collections.nCopies(30, "older").toArray(new String[0]));
        insert("first", "second");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Scrolling one row down and back leaves the last created row off screen and detached.
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        int rowHeight = row(activity, 0).getHeight();
        recyclerView.scrollBy(0, rowHeight);
        recyclerView.scrollBy(0, -rowHeight);
        // Newest first, position 1 holds "first", in a holder that was just rebound after the
        // scroll.
        row(activity, 1).findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("first", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The snackbar is shown through the main looper, so its queued work is run before it is
        // looked up.
        shadowOf(activity.getMainLooper()).idle();
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.copy_finish), snackbar.getText().toString());
    }

    @Test
    public void deleteButtonRemovesThatTextOnly() {
        insert("first", "second", "third");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Rows read third, second, first, so position 1 is "second".
        row(activity, 1).findViewById(R.id.btn_delete).performClick();
        assertEquals(List.of("third", "first"), query("SELECT content FROM imgtostr order by id desc"));
        assertEquals(List.of("third", "first"), rowTexts(activity));
    }

    /**
     * Returns the first column of each result row as a string, in cursor order.
     */
    static List<String> query(String sql) {
        // Opened with the same name and version as the rows inserted by insert, so both see one
        // database.
        SQLiteDatabase db = new DbHelper(RuntimeEnvironment.getApplication(), "MyDb.db", null, 1).getReadableDatabase();
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
            }
        }
        db.close();
        return rows;
    }

    /**
     * Pixels left of width / 2 are black and the rest white; for width 84, columns 0 to 41 are
     * black. The file name is fixed, so each call overwrites the last image in dir.
     */
    public static File halfBlackPng(File dir, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, x < width / 2 ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(dir, "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void grantStorage() {
        // Granted on the application, so activities built after this call see the permissions as
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Each text gets the next INTEGER PRIMARY KEY id, so later arguments count as newer rows.
     */
    private static void insert(String... texts) {
        SQLiteDatabase db = new DbHelper(RuntimeEnvironment.getApplication(), "MyDb.db", null, 1).getWritableDatabase();
        for (String text : texts) {
            // Bound as an argument, so quotes in a text need no escaping.
            db.execSQL("INSERT INTO imgtostr(content) VALUES(?)", new Object[]{text});
        }
        db.close();
    }

    private static android.view.View row(Activity activity, int position) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        // No holder exists for a position that is not laid out, such as one scrolled off screen.
        return holder == null ? null : holder.itemView;
    }

    /** The texts of the list's rows, null for a row that lies off screen. */
    private static List<String> rowTexts(Activity activity) {
        // Pending work on the main looper is run first, so the list is laid out before its rows
        // are read.
        shadowOf(activity.getMainLooper()).idle();
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            android.view.View row = row(activity, i);
            texts.add(row == null ? null : ((TextView) row.findViewById(R.id.textView)).getText().toString());
        }
        return texts;
    }
}
