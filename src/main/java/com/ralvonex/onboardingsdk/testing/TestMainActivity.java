/*
 * An Android activity whose only behavior is to show the layout referenced by
 * LayoutRes.activityLayout when it is created.
 */
package com.ralvonex.onboardingsdk.testing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import scan.LayoutRes;

public final class TestMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityLayout);

    }

}
