/*
 * Declares an empty class with no fields or methods.
 */
package com.talverex.talverex.bean;

public class CommodityEvaluateCommodityList {
}
