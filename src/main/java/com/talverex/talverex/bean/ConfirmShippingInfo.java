/*
 * A response type extending BseRequestRetendInfo that wraps one ConfirmShipping object in the
 * field order.
 */
package com.talverex.talverex.bean;

public class ConfirmShippingInfo extends BseRequestRetendInfo{
	
	private ConfirmShipping order;

	public ConfirmShipping getOrder() {
		return order;
	}

	public void setOrder(ConfirmShipping order) {
		this.order = order;
	}
	

}
