/*
 * Checks both storage permissions when the screen is created and asks the system only for those
 * not yet granted, in a single request with code 0. The answer to that request is not handled in
 * this class.
 */
package com.brabedex.imagetostring;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the storage permissions that are not granted yet, so the images under ImageToChar can
 * be read and written.
 */
public class CheckPermissionActivity extends AppCompatActivity {
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When both are granted, no request is made at all, so no dialog appears on later
        // launches.
        if (!missing.isEmpty()) {
            // The array keeps the order of PERMISSIONS, READ before WRITE.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 0);
        }
    }
}
