// Stand-in for ChestShop's Properties: the first line of an admin-shop sign.
package com.Acrobot.ChestShop.Configuration;

public final class Properties {
	public static String ADMIN_SHOP_NAME = "Admin Shop";
}
