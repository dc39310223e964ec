package com.fentevik.comuniostats.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

public class GuiUtils {

	/**
	 * Builds the loading dialog; the caller shows it and dismisses it when its request ends.
	 */
	public static Dialog showLoadingDialog(Activity act) {
		ProgressDialog dialog = new ProgressDialog(act);
		dialog.setMessage("Cargando...");
		dialog.setCancelable(false);
		return dialog;
	}
}
