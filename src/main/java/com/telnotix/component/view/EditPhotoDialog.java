/*
 * Shows a bottom action sheet with take-photo, choose-from-photos and cancel entries. The
 * constructor inflates the sheet, stretches it to the display width, makes the cancel entry
 * dismiss the dialog, and pins the window to the bottom-left corner. Callers attach their own
 * listeners to the public views and then call show.
 */
package com.telnotix.component.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zshsflm.R;

public class EditPhotoDialog {

	/**
	 * Public so callers can set click listeners; only the cancel entry is wired here.
	 */
	public TextView takePhotoView;

	public TextView fromPhotosView;

	public TextView cancelView;

	public LinearLayout titleLayout;

	private Dialog dialog;
	private Display display;
	private Context context;

	@SuppressLint("NewApi")
	public EditPhotoDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		View view = LayoutInflater.from(context).inflate(
				R.layout.sk_dialog_edit_picture, null);
		// Full display width, so the sheet spans the screen.
		view.setMinimumWidth(display.getWidth());

		takePhotoView = view
				.findViewById(R.id.editheadpicture_take_photo);
		fromPhotosView = view
				.findViewById(R.id.editheadpicture_from_photos);
		titleLayout = view
				.findViewById(R.id.ll_editheadpicture_title);
		cancelView = view.findViewById(R.id.editheadpicture_cancle);

		cancelView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog field is assigned later in the constructor, but before the dialog can
				// be shown and clicked, so it is set by then.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With zero offsets the window sits flush in the bottom-left corner chosen by the gravity.
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);

	}

	public void show() {
		dialog.show();
	}

	public void setCancelOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
