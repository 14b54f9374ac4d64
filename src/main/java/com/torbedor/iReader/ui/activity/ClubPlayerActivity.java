package com.torbedor.iReader.ui.activity;

import android.os.Bundle;

import app.core.ActivityLauncher;

/**
 * Entry of the audio ("club") player from shortcuts and notifications: opens the player page of
 * the book-store plugin with the intent's extras, then steps aside.
 */
public class ClubPlayerActivity extends ActivityContainer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("url") == null) {
            getIntent().putExtra("url", ActivityLauncher.getPluginPath("pluginwebdiff_bookstore") + "/ClubPlayerFragment");
        }
        super.onCreate(savedInstanceState);
    }
}
