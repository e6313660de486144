package com.talverex.talverex.bean;

/** 主题分类：与广告同形 */
public class Home2Type extends HomePmd {
}
