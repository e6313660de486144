/*
 * A response type extending BseRequestRetendInfo that carries three order counts:
 * countOrderRecieve, countOrderSending and countOrderSended. Each has a plain getter and setter.
 */
package com.talverex.talverex.bean;

public class DistributionOrderInfo extends  BseRequestRetendInfo{
	
	/**
	 * The counts are kept as strings and are not parsed or checked here, so callers must convert
	 * them before doing arithmetic.
	 */
	private String countOrderRecieve;
	private String countOrderSending;
	private String countOrderSended;
	
	public String getCountOrderRecieve() {
		return countOrderRecieve;
	}
	public void setCountOrderRecieve(String countOrderRecieve) {
		this.countOrderRecieve = countOrderRecieve;
	}
	public String getCountOrderSending() {
		return countOrderSending;
	}
	public void setCountOrderSending(String countOrderSending) {
		this.countOrderSending = countOrderSending;
	}
	public String getCountOrderSended() {
		return countOrderSended;
	}
	public void setCountOrderSended(String countOrderSended) {
		this.countOrderSended = countOrderSended;
	}

	

}
