package com.telnotix.flutter.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.ecmoban.android.shopkeeper.zshsflm.R;

/**
 * Edits a goods description, given as CONTENT_PARAM; saving returns it under RESULT_PARAM with
 * RESULT_OK. Leaving without saving returns nothing.
 */
public class GoodsEditorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_editor);
		EditText descView = findViewById(R.id.goods_desc_input);
		descView.setText(getIntent().getStringExtra("CONTENT_PARAM"));

		findViewById(R.id.goods_save).setOnClickListener(v -> {
			setResult(RESULT_OK, new Intent().putExtra("RESULT_PARAM", descView.getText().toString()));
			finish();
		});
	}
}
