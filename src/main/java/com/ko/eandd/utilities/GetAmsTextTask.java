/*
 * Loads the text table in the background into AmsText.textList, replacing any earlier table.
 */
package com.ko.eandd.utilities;

import android.os.AsyncTask;

import com.ko.AccountManager;

public class GetAmsTextTask extends AsyncTask<Void, Void, Void>{

	@Override
	protected Void doInBackground(Void... arg0) {
		AmsText.textList = AccountManager.getAMSText();
		return null;
	}

}
