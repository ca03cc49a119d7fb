/*
 * Hosts a LaboratoryFragment in the main_container view of the fragment layout, after setting up
 * the toolbar with the activity title and applying ActivityHelper's defaults.
 */
package com.cydero.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cydero.R;

import x.ActivityHelper;
import x.LaboratoryFragment;

public class LabActivity extends AppCompatActivity {

    public LabActivity() {
    }

    @Override
    public void onCreate(Bundle instanceState) {
        setContentView(com.cydero.R.layout.fragment);
        ActivityHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle());
        ActivityHelper.applyDefaults(this);
        super.onCreate(instanceState);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(com.cydero.R.id.main_container, new LaboratoryFragment())
                .commit();

    }
}
