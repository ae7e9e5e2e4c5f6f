/*
 * Holds three fields of an order read from JSON. fromJson uses optString and optInt, so a missing
 * status or pay code becomes an empty string and a missing is_grab becomes 0.
 */
package com.telnotix.hamster.model;

import org.json.JSONObject;

/**
 * One order of the order list.
 */
public class ORDERS {

	private String order_status_code;
	private int is_grab;
	private String pay_code;

	public static ORDERS fromJson(JSONObject json) {
		ORDERS order = new ORDERS();
		order.order_status_code = json.optString("order_status_code");
		order.is_grab = json.optInt("is_grab");
		order.pay_code = json.optString("pay_code");
		return order;
	}

	public String getOrder_status_code() {
		return order_status_code;
	}

	public int getIs_grab() {
		return is_grab;
	}

	public String getPay_code() {
		return pay_code;
	}
}
