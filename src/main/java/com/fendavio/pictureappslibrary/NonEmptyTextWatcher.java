/*
 * Keeps a button enabled only while a text field is non-empty. GalleryActivity uses it to gate the
 * Upload button on the title field.
 */
package com.fendavio.pictureappslibrary;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

final class NonEmptyTextWatcher implements TextWatcher{

	final GalleryActivity gallery;
	private final Button button;
	
	NonEmptyTextWatcher(GalleryActivity gallery, Button button) {
		this.gallery = gallery;
		this.button = button;
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Whitespace counts as text here: a single space enables the button, because
		// TextUtils.isEmpty checks only for null or zero length.
		if(!TextUtils.isEmpty(s)) {
			button.setEnabled(true);
		} else {
			button.setEnabled(false);
		}
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public final void afterTextChanged(Editable s) {}
	
}
