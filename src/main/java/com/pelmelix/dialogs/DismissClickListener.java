/*
 * Click listener that dismisses the InfoDialogFragment it was built with; it serves as the
 * dialog's Done button.
 */
package com.pelmelix.dialogs;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final InfoDialogFragment dialog;

	DismissClickListener(InfoDialogFragment infoDialogFragment) {
		dialog = infoDialogFragment;
		
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
