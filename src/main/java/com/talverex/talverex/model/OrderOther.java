/*
 * Delivery details of an order: contact name and phone, address, delivery fee, and the delivery
 * date and time, all Strings that callers format or parse themselves.
 */
package com.talverex.talverex.model;

/** 收货信息 */
public class OrderOther {
	private String contactPhone;
	private String address;
	private String contactName;
	private String deliveryPrice;
	private String deliveryDate;
	private String deliveryTime;

	public String getContactPhone() {
		return contactPhone;
	}

	public String getAddress() {
		return address;
	}

	public String getContactName() {
		return contactName;
	}

	public String getDeliveryPrice() {
		return deliveryPrice;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}
}
