/*
 * Shows an About dialog with the app name and a version string, plus a tappable terms-of-service
 * and privacy-policy text, closed by a Done button. newInstance packs the resource ids and the
 * extra string into the argument Bundle, onCreate copies them into fields, and onCreateView reads
 * those fields, relying on the fragment lifecycle to run onCreate first.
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

public class AboutDialogFragment extends DialogFragment {
	
	String stringExtra;
	boolean includeStringExtra;
	int titleResId;
	int messageResId;

	/**
	 * title and message are string resource ids, and stringExtra is the text shown as the version;
	 * includeStringExtra is always stored as true here, so the false default in onCreate only
	 * matters for arguments built some other way.
	 */
	public static AboutDialogFragment newInstance(int title, int message, String stringExtra) {
		AboutDialogFragment frag = new AboutDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("message", message);
		args.putString("stringExtra", stringExtra);
		args.putBoolean("includeStringExtra", true);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleResId = getArguments().getInt("title");
		messageResId  = getArguments().getInt("message");
		stringExtra = getArguments().getString("stringExtra");
		includeStringExtra = getArguments().getBoolean("includeStringExtra", false);
	    // No-title style, because the visible name comes from the layout's own TextView.
	    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Sherlock_Light_Dialog);
	}
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate( R.layout.dialog_about_holder_layout, null);
		
		TextView appName = (TextView) view.findViewById(R.id.app_name );
		
		// The format is the app name followed by " v%s", so an extra of "1.2" shows as "<app name>
		// v1.2", and a null extra prints as "vnull".
		appName.setText( String.format( getString(R.string.app_name)+" v%s", stringExtra) );
		
		TextView tosAndPp = (TextView) view.findViewById(R.id.tosAndPp);
		// Html.fromHtml turns the resource markup into spans, and LinkMovementMethod is what makes
		// the links in them respond to taps; without it they would render but not open.
		tosAndPp.setText(Html.fromHtml(getString(R.string.terms_of_service_and_privacy_policy)));
		tosAndPp.setMovementMethod(LinkMovementMethod.getInstance());
		
		String message = null;
		if(includeStringExtra) {
			message = String.format( getString(messageResId), stringExtra );
		}
		
		Button done = (Button)view.findViewById(R.id.doneButton);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Sherlock___Theme_Light);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog from its own Done button.
				dismiss();
			}
		});
		return view;
	}

}
