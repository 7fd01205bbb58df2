/*
 * ProductType has only MANAGED, so every value of this type is MANAGED.
 */
package com.fendavio.pictureappslibrary;

/**
 * How the market sells an IapProduct: a managed product is bought once and restored with the
 * account's other transactions.
 */
public enum ProductType {
	MANAGED
}
