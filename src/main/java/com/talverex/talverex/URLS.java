/*
 * Server endpoint addresses, each built by appending a fixed path to BASE. BASE is read from the
 * talverex.server system property when the class is initialised, and every other constant is
 * computed from it at that moment, so setting the property later changes nothing. Paths ending in
 * a slash take an ID or further segments from the caller; the others are complete as they stand.
 */
package com.talverex.talverex;

/**
 * 服务器接口地址。根地址由系统属性 talverex.server 给出（默认 http://127.0.0.1:8080/）。
 */
public class URLS {

    /**
     * Not a compile-time constant, so neither it nor the strings built from it are inlined into
     * other classes. TalveRexApplication also uses it as the replacement host for image downloads.
     */
    public static final String BASE = System.getProperty("talverex.server", "http://127.0.0.1:8080/");

    public static final String GET_APPID = BASE + "app/appid";
    public static final String GET_VERSION_INFO = BASE + "app/version/";
    public static final String GET_CITY_LIST = BASE + "city/list";
    public static final String GET_HOME = BASE + "home/index";
    public static final String GET_HOME_FLOWER_LETTERS = BASE + "home/letters";
    public static final String HOME_PAGE_2 = BASE + "home/page/";
    public static final String GET_CLASSIFY = BASE + "classify/list";
    public static final String GET_CLASSIFY_PRODUCT_LIST = BASE + "classify/products/";
    public static final String GET_FLOWER_GUIDE = BASE + "guide/";
    public static final String GET_SEARCH_RESULT = BASE + "product/search";
    /**
     * GET_PRODUCT and GET_PRODUCT2 hold the same string.
     */
    public static final String GET_PRODUCT = BASE + "product/";
    public static final String GET_PRODUCT2 = BASE + "product/";
    public static final String H5_PRODUCTDETAIL = BASE + "h5/product/";
    public static final String GET_SHAREPRODUCT = BASE + "product/share/";
    public static final String GET_PRODUCT_ABOUTCOMMENT = BASE + "comment/";
    public static final String GET_EVALUATE = BASE + "comment/";
    public static final String GET_COLLECT = BASE + "collect/";
    public static final String GET_USER_FOCUS = BASE + "focus/";
    public static final String DEL_USER_FOCUS = BASE + "focus/";
    public static final String GET_SHOPCAR = BASE + "cart/";
    /**
     * The four order constants here share one value, as do the four user/ constants below, the two
     * comment/ constants and the three focus/ constants. Choosing a different name among them does
     * not by itself reach a different endpoint.
     */
    public static final String GET_ORDER = BASE + "order/";
    public static final String GET_USER_CENTER_ORDER = BASE + "order/";
    public static final String GET_SHOP_CENTER_ORDER = BASE + "order/";
    public static final String GET_DISTRIBUTION_CENTER_ORDER = BASE + "order/";
    public static final String GET_DEFAULT_ADDRESS = BASE + "address/";
    public static final String GET_USER = BASE + "user/";
    public static final String GET_MINE = BASE + "user/";
    public static final String MODIFY_USER_INFO = BASE + "user/";
    public static final String MODIFY_USER_PASSWORD = BASE + "user/";
    public static final String GET_GUANZHU_NUM = BASE + "focus/";
    public static final String GET_SHARECODE = BASE + "user/share-code/";
    public static final String GET_USER_MESSAGE = BASE + "message/";
    public static final String GET_COMMISSION_GET = BASE + "commission/get/";
    public static final String GET_COMMISSION_INCOME = BASE + "commission/income/";
    public static final String GET_MONEY = BASE + "commission/withdraw";
    public static final String PUT_FEED = BASE + "feedback/";
    public static final String GET_CLEAR = BASE + "clear/";
    public static final String GET_PRODUCT_STORE = BASE + "store/types";
    public static final String GET_PRODUCT_STORE_TWO = BASE + "store/types/";
    public static final String GET_PRODUCT_STORE_LIST = BASE + "store/";
    public static final String GET_QUOTATAION = BASE + "offering/";
    /**
     * Login and registration are complete paths with nothing appended.
     */
    public static final String LOGOIN = BASE + "user/login";
    public static final String REGISTER = BASE + "user/register";
    public static final String SENDMSG = BASE + "sms/";
    public static final String POST_USER_HEADICON = BASE + "upload";
}
