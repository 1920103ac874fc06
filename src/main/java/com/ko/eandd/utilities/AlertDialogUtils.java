/*
 * Shows a one-button alert titled with the tip string, built from either literal text or a string
 * resource id. The confirm button has no listener, so tapping it only dismisses the dialog.
 */
package com.ko.eandd.utilities;

import android.app.AlertDialog;
import android.content.Context;

import com.ko.eandd.R;

public class AlertDialogUtils {
	public static void showDialog(Context context,String content) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.tip))
		.setMessage(content)
		.setPositiveButton(context.getString(R.string.make_sure), null)
		.create().show();
		return;
	}
	
	public static void showDialog(Context context,int idString) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.tip))
		.setMessage(idString)
		.setPositiveButton(context.getString(R.string.make_sure), null)
		.create().show();
		return;
	}
}
