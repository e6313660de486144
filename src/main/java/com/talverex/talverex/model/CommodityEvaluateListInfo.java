/*
 * Wraps one list of CommodityEvaluateCommodityList in the field data, with no accessors and no
 * base class.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.CommodityEvaluateCommodityList;

import java.util.ArrayList;

public class CommodityEvaluateListInfo {
	private ArrayList<CommodityEvaluateCommodityList> data;
}
