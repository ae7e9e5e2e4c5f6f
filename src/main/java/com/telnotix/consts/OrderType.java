package com.telnotix.consts;

/**
 * An order's kind, from its status code.
 */
public enum OrderType {
	AWAIT_PAY("await_pay"),
	PAYED("payed"),
	AWAIT_SHIP("await_ship"),
	SHIPPED("shipped"),
	FINISHED("finished"),
	CLOSED("closed"),
	RETURN("return"),
	SERVICE("service");

	private final String type;

	OrderType(String type) {
		this.type = type;
	}

	/**
	 * Null for an unknown status code.
	 */
	public static OrderType getOrderTypeByType(String type) {
		for (OrderType orderType : values()) {
			if (orderType.type.equals(type)) {
				return orderType;
			}
		}
		return null;
	}
}
