/*
 * Turns the confirmation password field red while its text differs from the new password field,
 * and restores its earlier color once they match. Both fields are read on every change, so the
 * same instance can be attached to either field.
 */
package com.ko.eandd.listener;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class ConfirmTextWatcher implements TextWatcher {

	private EditText newPsdText;
	private EditText newPsdConfirmText;
	private int currentColor;

	public ConfirmTextWatcher(EditText newPsdText, EditText newPsdConfirmText){
		this.newPsdText = newPsdText;
		this.newPsdConfirmText = newPsdConfirmText;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String newPsd = newPsdText.getText().toString();
		String newConfirmPsd = newPsdConfirmText.getText().toString();
		// The color is remembered only while it is not red, so a match can bring back the
		// pre-mismatch color; if red is all it has seen, currentColor stays 0.
		if(newPsdConfirmText.getCurrentTextColor() != Color.RED)
			currentColor = newPsdConfirmText.getCurrentTextColor();
		if (!newPsd.equals(newConfirmPsd))
			newPsdConfirmText.setTextColor(Color.RED);
		else
			newPsdConfirmText.setTextColor(currentColor);
	}

}
