/*
 * Lists purchasable products, each pairing a SKU string with a title int and a ProductType. All
 * three here share StringRes.IAP_upgrade and ProductType.MANAGED, differing only in SKU.
 */
package com.fendavio.pictureappslibrary;

public enum IapProduct
{
	UPGRADE("pro", StringRes.IAP_upgrade, ProductType.MANAGED),
	EPIC_FAIL_UPGRADE_AMAZON("EpicFailPro", StringRes.IAP_upgrade, ProductType.MANAGED),
	DEMOTIVATIONAL_PICS_UPGRADE_AMAZON("DemotivationalPicsPro", StringRes.IAP_upgrade, ProductType.MANAGED);
	
	public String sku;
	public int titleRes;
	public ProductType productType;
	
	IapProduct(String sku, int titleRes, ProductType productType)
	{
		this.sku = sku;
		this.titleRes = titleRes;
		this.productType = productType;
	}
}
