/*
 * Single callback with no arguments, for a tap on the shop.
 */
package com.ko.eandd.dataview;

public interface OnTapShopLinstener
{
	void onTapShop();
}
