/*
 * Starts MainActivity and finishes at once, so back from the host leaves the app instead of
 * returning here.
 */
package com.telnotix.hamster.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telnotix.flutter.host.MainActivity;

/**
 * The launcher: opens the Flutter host and finishes.
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
