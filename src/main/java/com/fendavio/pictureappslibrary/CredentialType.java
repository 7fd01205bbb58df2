/*
 * Tells AccountHelper.postCredentials which kind of account data a JSON body carries.
 */
package com.fendavio.pictureappslibrary;

enum CredentialType {
	USERNAME,
	EMAIL,
	PASSWORD,
	RECOVER_PASSWORD
	}
