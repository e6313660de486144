package com.talverex.talverex.interfaces;

/**
 * Home screen callbacks; onLoadData(int) is still inherited from the parent interface.
 */
public interface OnHomeFragmentListener extends OnMainForFragmentListener {
	/**
	 * 加载更多
	 */
	void onGetMore(int flag);

	/**
	 * 查找主题
	 */
	void onThemeClick(int flag);

	/**
	 * 查询搜索内容
	 * 
	 * @param content
	 *            输入内容
	 */
	void onSearchClick(String content);

	/**
	 * 搜索二维码
	 */
	void onScanClick();

	/**
	 * 城市选择
	 */
	void onCityClick();
	
	/**
	 * 跳转商家中心
	 */
	void onGoShopCenter();

	/**
	 * 跳转配送中心
	 */
	void onGoDeliveryCenter();

	/**
	 * 花店行情
	 */
	void onQuotation();
}
