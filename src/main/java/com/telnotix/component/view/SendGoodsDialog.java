/*
 * Builds a confirmation dialog from a layout. The title and message are filled in only when they
 * are non-empty, so the layout's own text stays otherwise. No click handlers are attached here:
 * callers wire the public yes and no views and layouts, and show and dismiss delegate to the
 * wrapped dialog.
 */
package com.telnotix.component.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zshsflm.R;

public class SendGoodsDialog {

	private Context context;

	private TextView titleView;
	private TextView messageView;
	
	public LinearLayout topLayout;
	public View lineView;
	
	public TextView  yesView;
	public TextView  noView;
	
	/**
	 * Public so callers can adjust it or attach listeners directly.
	 */
	public Dialog dialog;
	
	public LinearLayout noLayout;
	public LinearLayout yesLayout;
	public SendGoodsDialog(Context context, String title, String message) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_sendgoods_layout, null);

		this.context=context;
		dialog =new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		// Touching outside does not close the dialog; the back key is not disabled here.
		dialog.setCanceledOnTouchOutside(false);
		
		titleView=view.findViewById(R.id.dialog_title);
		messageView=view.findViewById(R.id.dialog_message);
		
		// A null or empty title leaves the layout's default text in place.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}
		
		lineView=view.findViewById(R.id.view_y_n);
		topLayout=view.findViewById(R.id.dialog_top);
		yesLayout=view.findViewById(R.id.ll_yes);
		
		// The yes view is found inside its row layout, while the no view is looked up from the
		// whole dialog view.
		yesView=yesLayout.findViewById(R.id.yes);
		noLayout=view.findViewById(R.id.ll_no);
		noView=view.findViewById(R.id.no);

	}

	public void dismiss(){
		dialog.dismiss();
	}
	
	public void show(){
		dialog.show();
	}
	
}
