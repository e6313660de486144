package com.talverex.talverex.model;

/**
 * 广告
 */
public class Guanggao{
	
}
