/*
 * Opens the library screen the way the user does, through the main screen's setting menu, then
 * checks it against the library table. One test compares the visible cells with the rows in id
 * order; the other edits two cells, taps finish and checks that exactly those two rows change and
 * the screen closes.
 */
package com.brabedex.imagetostring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void settingMenuOpensTheLibraryInIdOrder() {
        SettingsActivity activity = openFromMainMenu();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.settings), toolbar.getTitle().toString());
        assertEquals(activity.getString(R.string.tv_hint), toolbar.getSubtitle().toString());
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        // One cell for each of the 160 library rows seeded by the main screen.
        assertEquals(160, recyclerView.getAdapter().getItemCount());
        List<String> library = MainActivityTest.query("SELECT content FROM library order by id");
        for (int i = 0; i < 160; i++) {
            EditText cell = cell(recyclerView, i);
            // Only cells laid out on screen can be read; the rest are skipped.
            if (cell != null) {
                assertEquals(library.get(i), cell.getText().toString());
            }
        }
    }

    @Test
    public void finishSavesOnlyTheEditedCellsAndCloses() {
        SettingsActivity activity = openFromMainMenu();
        List<String> library = MainActivityTest.query("SELECT content FROM library order by id");
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        // Typing into the cell goes through the adapter's watcher into the activity's list.
        cell(recyclerView, 0).setText("\u4e00");
        cell(recyclerView, 10).setText("\u5341");
        // Finish is expected to write the edited list back and close the screen.
        shadowOf(activity).clickMenuItem(R.id.action_finish);

        // The expected table is the one read before the edits, with only these two positions
        // changed.
        library.set(0, "\u4e00");
        library.set(10, "\u5341");
        assertEquals(library, MainActivityTest.query("SELECT content FROM library order by id"));
        assertTrue(activity.isFinishing());
    }

    private static SettingsActivity openFromMainMenu() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_setting);
        // The library screen is built from the very intent that the menu click started.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The cell at position, null when it lies off screen. */
    private static EditText cell(RecyclerView recyclerView, int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        // Null when the position has no laid-out holder, such as a cell far down the grid.
        return holder == null ? null : holder.itemView.findViewById(R.id.editText);
    }
}
