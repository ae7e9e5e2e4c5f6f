/*
 * Pops up a menu of actions for a return or service request; the rows it reveals depend on the
 * OrderType and the status string passed in. After choosing rows, the constructor measures the
 * content width once and sets up focus, outside-touch dismissal, a transparent background and an
 * animation. togglePopup then shows the menu to the left of the anchor view or dismisses it if it
 * is open. The public row layouts are left for callers to wire.
 */
package com.telnotix.component.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telnotix.consts.OrderType;
import com.telnotix.util.DensityUtil;
import com.ecmoban.android.shopkeeper.zshsflm.R;

public class ReturnMorePopup extends PopupWindow {

	private View contentView;
	Context context;
	/**
	 * Compared with equals against fixed strings, so a null status throws when the type is RETURN
	 * or SERVICE.
	 */
	String status;
	OrderType orderType;

	public LinearLayout agreeLayout;
	public LinearLayout refundLayout;
	public LinearLayout receivedLayout;
	public LinearLayout sendLayout;
	public LinearLayout logLayout;
	public LinearLayout finishedLayout;
	public LinearLayout closeLayout;
	public LinearLayout moreLayout;

	int measuredWidth;
	public ReturnMorePopup(Context context, OrderType orderType, String status) {
		super();
		this.context = context;
		this.status = status;
		this.orderType = orderType;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.layout_returnlist_more, null);
		setContentView(contentView);
		moreLayout = contentView.findViewById(R.id.ll_returnlist_more);
		agreeLayout = contentView.findViewById(R.id.ll_returnlist_more_agree);
		refundLayout = contentView.findViewById(R.id.ll_returnlist_more_refund);
		receivedLayout = contentView.findViewById(R.id.ll_returnlist_more_received);
		sendLayout = contentView.findViewById(R.id.ll_returnlist_more_send);
		logLayout = contentView.findViewById(R.id.ll_returnlist_more_log);
		closeLayout = contentView.findViewById(R.id.ll_returnlist_more_close);
		finishedLayout = contentView.findViewById(R.id.ll_returnlist_more_finished);

		// For returns, wait_check shows agree plus log, checked shows received plus log, and
		// received shows only log. Refunded, finished or any other status reveals no row.
		if (orderType==OrderType.RETURN) {
			if (status.equals("wait_check")) {
				agreeLayout.setVisibility(View.VISIBLE);
				logLayout.setVisibility(View.VISIBLE);		
				}else if (status.equals("checked")) {
					receivedLayout.setVisibility(View.VISIBLE);
					logLayout.setVisibility(View.VISIBLE);
				}else if (status.equals("received")) {
					logLayout.setVisibility(View.VISIBLE);
				}else if (status.equals("refunded")) {
				
				}else if (status.equals("finished")) {
				
				}		
		}else if (orderType==OrderType.SERVICE) {
			// Service requests differ from returns at two statuses: received adds the send row and
			// shipped adds the finished row, each alongside log. Any type other than RETURN or
			// SERVICE reveals nothing.
			if (status.equals("wait_check")) {
				agreeLayout.setVisibility(View.VISIBLE);
				logLayout.setVisibility(View.VISIBLE);		
				}else if (status.equals("checked")) {
					receivedLayout.setVisibility(View.VISIBLE);
					logLayout.setVisibility(View.VISIBLE);
				}else if (status.equals("received")) {
					sendLayout.setVisibility(View.VISIBLE);
					logLayout.setVisibility(View.VISIBLE);
				}else if (status.equals("shipped")) {
					finishedLayout.setVisibility(View.VISIBLE);
					logLayout.setVisibility(View.VISIBLE);
				}else if (status.equals("finished")) {
				
				}		
		}

		// 设置弹出窗体的宽高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// UNSPECIFIED lets the content take its natural width, which togglePopup needs before the
		// first show.
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		measuredWidth = getContentView().getMeasuredWidth();

		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setTouchable(true);
		// Outside touch takes effect only because a background drawable is set below.
		this.setOutsideTouchable(true);

		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.PopupAnimation);
		// 刷新状态
		this.update();
	}

	public void togglePopup(View parent) {
		if (!this.isShowing()) {
			int[] location = new int[2];
			parent.getLocationOnScreen(location);
			// x is the anchor's left edge minus the menu width plus 6dp, so the menu's right edge
			// overlaps the anchor slightly; y is 10 px above the anchor's top.
			this.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] -measuredWidth+DensityUtil.dip2px(context, 6), location[1] - 10);
		} else {
			// When the menu is already open, the same call closes it.
			this.dismiss();
		}
	}

	
}
