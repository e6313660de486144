/*
 * Serializable city entry holding only its name, which TalveRexApplication.checkCity compares
 * after trimming.
 */
package com.talverex.talverex.bean;

import java.io.Serializable;

public class City implements Serializable {
	private String city;

	public String getCity() {
		return city;
	}
}
