/*
 * Pops up a menu of order actions; which rows become visible depends on the order's status code
 * and, for some statuses, on its pay code or grab flag. The constructor inflates the menu, reveals
 * the matching rows, measures the content width once, and sets up focus, outside touch and a
 * transparent background. togglePopup then opens the menu to the left of an anchor view, or closes
 * it if it is already open. Callers attach listeners to the public row layouts.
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
import com.telnotix.hamster.model.ORDERS;
import com.telnotix.util.DensityUtil;
import com.ecmoban.android.shopkeeper.zshsflm.R;

public class OrderMorePopup extends PopupWindow {

	private View contentView;
	Context context;
	OrderType orderType;
	public LinearLayout payLayout;
	public LinearLayout changePriceLayout;
	public LinearLayout logisticLayout;
	public LinearLayout logLayout;
	public LinearLayout closeLayout;
	public LinearLayout sendLayout;
	public LinearLayout dispatchLayout;
	public LinearLayout cancelDispatchLayout;
	public LinearLayout moreLayout;
	int measuredWidth;

	public OrderMorePopup(Context context,ORDERS order) {
		super();
		this.context = context;
		orderType=OrderType.getOrderTypeByType(order.getOrder_status_code()  );
		// A value of 1 selects the cancel-dispatch row instead of the dispatch row for orders
		// awaiting shipment.
		int is_grab=order.getIs_grab();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.layout_orderlist_more, null);
		setContentView(contentView);

		payLayout = contentView.findViewById(R.id.ll_orderlist_more_pay);

		changePriceLayout = contentView.findViewById(R.id.ll_orderlist_more_changeprice);
		logisticLayout = contentView.findViewById(R.id.ll_orderlist_more_logistic);
		logLayout = contentView.findViewById(R.id.ll_orderlist_more_log);
		sendLayout = contentView.findViewById(R.id.ll_orderlist_more_send);
		dispatchLayout = contentView.findViewById(R.id.ll_orderlist_more_dispatch);
		cancelDispatchLayout = contentView.findViewById(R.id.ll_orderlist_more_canceldispatch);
		closeLayout = contentView.findViewById(R.id.ll_orderlist_more_close);
		moreLayout = contentView.findViewById(R.id.ll_orderlist_more);

	if (orderType==OrderType.AWAIT_PAY) {
		// The pay row appears only for the pay codes "bank" and "pay_bank"; a null pay code would
		// throw here.
		if (order.getPay_code().equals("bank")|| order.getPay_code().equals("pay_bank")) {
			payLayout.setVisibility(View.VISIBLE);
		}
		changePriceLayout.setVisibility(View.VISIBLE);
		closeLayout.setVisibility(View.VISIBLE);
	}else if (orderType==OrderType.PAYED) {
		logLayout.setVisibility(View.VISIBLE);
	}else if (orderType==OrderType.AWAIT_SHIP) {
		sendLayout.setVisibility(View.VISIBLE);
		// Exactly one dispatch row is revealed: cancel-dispatch when is_grab is 1, and dispatch
		// for any other value.
		if (is_grab==1) {
		cancelDispatchLayout.setVisibility(View.VISIBLE);
		}else {
			dispatchLayout.setVisibility(View.VISIBLE);
		}
	}else if (orderType==OrderType.SHIPPED) {
		logisticLayout.setVisibility(View.VISIBLE);
		logLayout.setVisibility(View.VISIBLE);
	}else if (orderType==OrderType.FINISHED) {
		logisticLayout.setVisibility(View.VISIBLE);
		logLayout.setVisibility(View.VISIBLE);
	}else if (orderType==OrderType.CLOSED) {
		
		
	}

	// 设置弹出窗体的宽高
	this.setHeight(LayoutParams.WRAP_CONTENT);
	this.setWidth(LayoutParams.WRAP_CONTENT);
	// Measuring before the popup is shown gives togglePopup the width it needs to place the menu
	// left of the anchor.
	getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	measuredWidth = getContentView().getMeasuredWidth();

	// 设置弹出窗体可点击
	this.setFocusable(true);
	this.setTouchable(true);
	// Together with the background drawable set below, this lets a tap outside the popup dismiss
	// it.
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
			// For example, an anchor at x=900 with a 300 px menu and 6dp equal to 12 px gives
			// x=612, so the menu ends 12 px past the anchor's left edge; y is 10 px above the
			// anchor's top.
			this.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] -measuredWidth+DensityUtil.dip2px(context, 6), location[1] - 10);
		} else {
			// A second call on the same button closes the menu, so one button both opens and
			// closes it.
			this.dismiss();
		}
	}


}
