/*
 * Builds a centered, short toast from an inflated layout, with its text taken from a string
 * resource id or a plain string. The toast lives in a static field that all instances share, and
 * each constructor cancels whatever toast that field held before replacing it. Because of this,
 * show, setGravity and setDuration always act on the most recently built toast, whichever instance
 * calls them. startCountdown reshows it from a Timer thread.
 */
package com.telnotix.component.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ecmoban.android.shopkeeper.zshsflm.R;

import java.util.Timer;
import java.util.TimerTask;

public class CustomToast {

	/**
	 * Shared by every instance and reassigned by each constructor, so older instances lose their
	 * own toast.
	 */
	public static Toast toast;
	private Timer timer;
	/**
	 * Set by startCountdown and then reduced by 1000 on each tick of the timer thread.
	 */
	private int remainingMillis;

	public CustomToast(Context context, int strId) {
		super();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.toast_view, null);
		TextView textView = view.findViewById(R.id.toast_text);
		textView.setText(strId);
		// Cancelling first keeps only the newest toast on screen.
		if (toast!= null) {
			toast.cancel();	
		}
		toast=new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
	}
	public CustomToast(Context context, String message) {
		super();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.toast_view, null);
		TextView textView = view.findViewById(R.id.toast_text);
		textView.setText(message);
		if (toast!= null) {
			toast.cancel();	
		}
		toast=new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
	}
	
	/**
	 * Shows the toast immediately, then once per second, floor(milliSecond / 1000) times. Example:
	 * 3500 shows at 0s, 1s and 2s (3500→2500→1500→500), and the next tick cancels the timer. A
	 * new countdown stops the running one.
	 */
	public void startCountdown(int milliSecond) {
		remainingMillis=milliSecond;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (remainingMillis-1000>=0) {
					show();
					remainingMillis=remainingMillis-1000;
				} else {
					timer.cancel();
				}
			}
		}, 0, 1000);
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	public void setDuration(int duration) {
		toast.setDuration(duration);
	}
	
	/**
	 * Static, so it can be called without an instance; does nothing until a toast has been built.
	 */
	public static void cancelCurrent(){
		if (toast!= null) {
			toast.cancel();	
		}
	}
	public void show() {
		toast.show();
	}

}
