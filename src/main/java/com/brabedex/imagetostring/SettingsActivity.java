/*
 * Shows the character library from ConvertHelper in a nine-column grid and writes changes back to
 * the library table when the finish action is chosen. getData copies each library string into a
 * map under "text", and StringAdapter receives that same list. setData compares the list's current
 * texts with the original array, index by index, and updates only the rows that differ. It uses
 * each index as the row id, then closes the screen.
 */
package com.brabedex.imagetostring;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.brabedex.imagetostring.Adapter.StringAdapter;
import com.brabedex.imagetostring.Helper.ConvertHelper;
import com.brabedex.imagetostring.Helper.DbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private List<Map<String, Object>> list;
    private StringAdapter adapter;
    private String[] strings_helper, strings_mod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.settings);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setSubtitle(R.string.tv_hint);
        setSupportActionBar(toolbar);
        InitComponent();
    }

    private void InitComponent() {
        list = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        // Each grid row holds nine library entries.
        gridLayoutManager = new GridLayoutManager(SettingsActivity.this, 9);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        getData();
        adapter = new StringAdapter(list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_finish:
                setData();
                break;
        }
        return false;
    }

    private void getData() {
        ConvertHelper helper = new ConvertHelper(SettingsActivity.this);
        // The original array is kept as the baseline that setData compares against.
        strings_helper = helper.getLibrary();
        for (int i = 0; i < strings_helper.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("text", strings_helper[i]);
            list.add(item);
        }
    }

    private void setData() {
        int i;
        // Copies the current texts out of the shared list before any database work starts.
        String[] strings_new = new String[list.size()];
        for (i = 0; i < list.size(); i++) {
            strings_new[i] = list.get(i).get("text").toString();
        }
        DbHelper dbHelper = new DbHelper(this, "MyDb.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (i = 0; i < list.size(); i++) {
            // Index i is used as the library id, matching the ids 0 to n - 1 assigned when the
            // table was seeded. For example, if entry 5 now differs from its original, one UPDATE
            // runs with id "5"; unchanged entries issue no SQL. The list must not be longer than
            // strings_helper, or this index goes out of bounds.
            if (!strings_new[i].equals(strings_helper[i])) {
                String sql = "UPDATE library SET content=? WHERE id=?;";
                db.execSQL(sql, new Object[]{strings_new[i], String.valueOf(i)});
            }
        }
        db.close();
        // The screen closes only after every update has been written and the database closed.
        SettingsActivity.this.finish();
    }
}
