/*
 * Lets the user pick a gallery image, crop it with UCrop into a timestamped PNG under an
 * ImageToChar folder on external storage, and turn it into a string with ConvertHelper. Each
 * result is stored in the imgtostr table, and every stored result is listed newest first. On
 * start, onCreate seeds the library table with a fixed character set when the table is empty, then
 * loads imgtostr into the list that Adapter shares. The steps must run in order: the FAB click
 * sets both file and url before the picker opens, the picker result (request 1) starts the crop
 * into file, and the crop result reads url.
 */
package com.brabedex.imagetostring;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.brabedex.imagetostring.Adapter.Adapter;
import com.brabedex.imagetostring.Helper.ConvertHelper;
import com.brabedex.imagetostring.Helper.DbHelper;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends CheckPermissionActivity {
    private FloatingActionButton fab;

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private List<Map<String, Object>> list;
    private Adapter adapter;

    /**
     * The crop destination. It is set on each FAB click, or rebuilt from url when the activity is
     * recreated.
     */
    private File file;
    /**
     * url holds the absolute path of the same PNG as file. It is set as a side effect of
     * getPhotoFileName and is saved in the instance state.
     */
    private String url = "", result = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.app_name);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setSubtitle(R.string.app_hing);
        setSupportActionBar(toolbar);
        // A screen recreated while the picker or crop screen is open gets back the image's path.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            file = new File(url);
        }
        createFolder();
        getLibrary();
        InitComponent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_setting:
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
                break;
        }
        // Returning false even for a handled item leaves further menu processing to the framework.
        return false;
    }

    private void InitComponent() {
        list = new ArrayList<>();
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPhotoFileName has to run here: besides returning the file name, it sets url,
                // which the crop result later reads.
                file = new File(Environment.getExternalStorageDirectory() + "/ImageToChar/", getPhotoFileName());
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The list must be filled before the adapter is created, because the adapter keeps this
        // same list object and does not copy it.
        getData();
        adapter = new Adapter(list);
        recyclerView.setAdapter(adapter);
    }

    private void getData() {
        DbHelper dbHelper = new DbHelper(this, "MyDb.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Newest rows come first by descending id. Column index 1 is read as the stored text, so
        // this depends on the table's column order.
        Cursor cursor = db.rawQuery("SELECT * FROM imgtostr order by id desc", null);
        while (cursor.moveToNext()) {
            Map<String, Object> item = new HashMap<>();
            item.put("text", cursor.getString(1));
            list.add(item);
        }
        cursor.close();
        db.close();
    }

    private void getLibrary() {
        DbHelper dbHelper = new DbHelper(this, "MyDb.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM library", null);
        // Seeding happens only when library has no rows, so edits saved from the settings screen
        // survive later starts.
        if (cursor.getCount() == 0) {
            String[] chpi = new String[]{"\u4e8c", "\u51ab", "\u5b80", "\u4e09", "\u6c35", "\u4e2b", "\u5fc4", "\u4e86", "\u8fb6",
                    "\u5e72", "\u4e8e", "\u9485", "\u516d", "\u5ef4", "\u5b50", "\u4eba", "\u4ee8", "\u5362", "\u725b",
                    "\u6535", "\u4edd", "\u4e4d", "\u5b51", "\u4e4b", "\u4e91", "\u5c0f", "\u8f9b", "\u5bfb", "\u6c40",
                    "\u53e3", "\u8292", "\u5409", "\u65e9", "\u5eff", "\u738e", "\u4e25", "\u82c4", "\u97e6", "\u4e49",
                    "\u8ba6", "\u5140", "\u53f0", "\u820c", "\u7ea9", "\u97f3", "\u5b5b", "\u82b7", "\u5e90", "\u6bdb",
                    "\u4eab", "\u5b5a", "\u807f", "\u8093", "\u5ca2", "\u5b97", "\u8368", "\u4edf", "\u8392", "\u5fcf",
                    "\u660a", "\u6c76", "\u5ca9", "\u6ceb", "\u8db3", "\u6c18", "\u7809", "\u600d", "\u6c85", "\u739f",
                    "\u9490", "\u82d5", "\u70bb", "\u6c69", "\u5f08", "\u9487", "\u6c93", "\u5454", "\u73ba", "\u782c",
                    "\u73ae", "\u83c5", "\u67b0", "\u6893", "\u8f73", "\u809c", "\u94db", "\u73a2", "\u94ca", "\u9506",
                    "\u6249", "\u8f87", "\u7f74", "\u68f9", "\u94b6", "\u9497", "\u7722", "\u715c", "\u94d7", "\u9513",
                    "\u6d60", "\u605d", "\u6677", "\u6a17", "\u94f5", "\u7818", "\u94cb", "\u94d0", "\u79a7", "\u94fd",
                    "\u65c3", "\u94a3", "\u94f9", "\u94fc", "\u6bc2", "\u948f", "\u669d", "\u7f68", "\u5a7a", "\u94ba",
                    "\u9514", "\u7f79", "\u950d", "\u80d7", "\u6a79", "\u777d", "\u7762", "\u94df", "\u950f", "\u7f81",
                    "\u8d36", "\u952a", "\u950e", "\u94d6", "\u94f7", "\u61cb", "\u7850", "\u778c", "\u6ed5", "\u69ad",
                    "\u9544", "\u4fea", "\u8136", "\u66db", "\u8132", "\u7934", "\u5ab2", "\u698d", "\u6224", "\u701a",
                    "\u6c0d", "\u692d", "\u89d0", "\u7357", "\u9082", "\u66e6", "\u6fc2", "\u721d", "\u55cd", "\u6525",
                    "\u8638"};
            // Row ids are the array indexes 0 to length - 1, which SettingsActivity uses to map
            // grid positions back to library rows.
            for (int i = 0; i < chpi.length; i++) {
                String sql = "INSERT INTO library(id,content) VALUES('" + i + "','" + chpi[i] + "');";
                db.execSQL(sql);
            }
        }
        cursor.close();
        db.close();
    }

    private void refresh() {
        // The list is cleared and refilled in place rather than replaced, because the adapter
        // holds a reference to this exact object.
        list.clear();
        getData();
        Log.d("Test", String.valueOf(list.size()));
        Log.d("List", list.toString());
        adapter.notifyDataSetChanged();
    }

    private void createFolder() {
        File destDir = new File(Environment.getExternalStorageDirectory() + "/ImageToChar/");
        if (!destDir.exists())
            destDir.mkdirs();
    }

    private String getPhotoFileName() {
        long time = System.currentTimeMillis();
        // For a time value t, url becomes the external storage path plus "/ImageToChar/t.png" and
        // the method returns "t.png", so file and url name the same PNG.
        url = Environment.getExternalStorageDirectory() + "/ImageToChar/" + time + ".png";
        return time + ".png";
    }

    private void insert(String content) {
        DbHelper dbHelper = new DbHelper(this, "MyDb.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "INSERT INTO imgtostr(content) VALUES(?)";
        db.execSQL(sql, new Object[]{content});
        db.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picked image's URI is the crop source, and the output is written to
                    // file, limited to at most 300 by 300 pixels.
                    UCrop.of(data.getData(), Uri.fromFile(file)).withMaxResultSize(300, 300).start(MainActivity.this);
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    UCrop.getOutput(data);
                    ConvertHelper helper = new ConvertHelper(MainActivity.this);
                    // The cropped image is read from url, which names the same file that the crop
                    // just wrote.
                    result = helper.wjchange(url, 42, 1);
                    Log.d("result", result);
                    insert(result);
                    // Reloading from the database makes the new row appear at the top, matching
                    // the descending id order.
                    refresh();
                }
                break;
        }
    }
}
