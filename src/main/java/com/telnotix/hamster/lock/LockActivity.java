package com.telnotix.hamster.lock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.ecmoban.android.shopkeeper.zshsflm.R;

/**
 * Asks for the app lock's password. The right one gives RESULT_OK; the close action gives
 * RESULT_CLOSE and the clear action RESULT_CLEAR, for the caller to act on.
 */
public class LockActivity extends Activity {

	public static final int RESULT_CLOSE = 100;
	public static final int RESULT_CLEAR = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);
		LockInfo lock = new LockManager(this).getLockInfo();
		EditText passwordView = findViewById(R.id.lock_password_input);

		findViewById(R.id.lock_unlock).setOnClickListener(v -> {
			if (lock.getPassword().equals(passwordView.getText().toString())) {
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, R.string.lock_wrong, Toast.LENGTH_SHORT).show();
			}
		});
		findViewById(R.id.lock_close).setOnClickListener(v -> {
			setResult(RESULT_CLOSE);
			finish();
		});
		findViewById(R.id.lock_clear).setOnClickListener(v -> {
			setResult(RESULT_CLEAR);
			finish();
		});
	}
}
