/*
 * Holds a single status string with a plain getter and setter.
 */
package com.talverex.talverex.bean;

public class ConfirmShipping {
	
	String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}}
