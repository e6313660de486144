/*
 * Response carrying a List of City entries under the citys field.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.City;

import java.util.List;

public class CityInfo extends BseRequestRetendInfo {
	private List<City> citys;

	public List<City> getCitys() {
		return citys;
	}
}
