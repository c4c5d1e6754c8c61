/*
 * Shows an info dialog whose title and HTML message come from string resource ids passed in the
 * argument Bundle, with clickable links and a Done button that closes it through
 * DismissClickListener. onCreate copies the arguments into fields, and onCreateView then fills the
 * inflated layout from them.
 */
package com.pelmelix.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelmelix.m2batterywidget.R;

public class InfoDialogFragment extends DialogFragment {
	
	String extraText;
	boolean includeExtra;
	int messageResId;
	int titleResId;

	/**
	 * Only title and message are stored, so onCreate reads null for stringExtra and false for
	 * includeStringExtra.
	 */
	public static InfoDialogFragment newInstance(int title, int message) {
		InfoDialogFragment frag = new InfoDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("message", message);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleResId = getArguments().getInt("title");
		messageResId  = getArguments().getInt("message");
		extraText = getArguments().getString("stringExtra");
		includeExtra = getArguments().getBoolean("includeStringExtra", false);
	    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Sherlock_Light_Dialog);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate( R.layout.dialog_info_holder_layout, null);
		TextView title = (TextView) view.findViewById(R.id.dialog_title_textview );
		title.setText( getString(titleResId) );
		TextView messageTV = (TextView) view.findViewById(R.id.dialog_message_textview );
		// Set before the text so any links in the parsed HTML respond to taps.
		messageTV.setMovementMethod(LinkMovementMethod.getInstance());
		if(includeExtra) {
			// The message resource is used as a format string, with extraText filling its
			// placeholder, and the result is parsed as HTML.
			messageTV.setText(Html.fromHtml(String.format(getString(messageResId), extraText)));
		}
		else {
			messageTV.setText(Html.fromHtml(getString(messageResId)));
		}
		Button done = (Button)view.findViewById(R.id.doneButton);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Sherlock___Theme_Light);
		// The listener keeps a reference to this fragment so the button can dismiss it.
		done.setOnClickListener( new DismissClickListener(this) );
		return view;
	}

}
