/*
 * A themed Dialog whose loading text can be changed. setLoadingText looks up the loading_text
 * view, so the content view must be set before it is called.
 */
package com.telnotix.component.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zshsflm.R;

/**
 * Loading dialog; its content view is R.layout.customprogressdialog.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setLoadingText(String text) {
		((TextView) findViewById(R.id.loading_text)).setText(text);
	}
}
