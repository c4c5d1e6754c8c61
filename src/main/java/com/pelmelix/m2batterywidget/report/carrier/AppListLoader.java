/*
 * Builds the list of apps holding a contacts permission for CarrierReportContactsFragment, then
 * hands the view work to the UI thread. The spinner's label picks READ_CONTACTS or WRITE_CONTACTS,
 * and stored applications are kept only if their permissions contain it and their type is 2.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.util.Log;

import com.pelmelix.m2appinsight.sdk.vo.AppInfo2;
import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;
import com.pelmelix.m2batterywidget.R;

import java.util.ArrayList;

class AppListLoader implements Runnable {
	final CarrierReportContactsFragment fragment;
	AppListLoader(CarrierReportContactsFragment carrierReportContactsFragment) {
		fragment = carrierReportContactsFragment;
	}

	@Override
	public void run() {
		// Any label other than the read-contacts string, compared case-insensitively, selects
		// WRITE_CONTACTS.
		if (fragment.selectedSort.equalsIgnoreCase(fragment.getResources().getString(
                R.string.access_contacts_read))) {
			fragment.sortLabel = "READ_CONTACTS";
		} else {
			fragment.sortLabel = "WRITE_CONTACTS";
		}

		ArrayList<ApplicationScoreVO> list = (ArrayList<ApplicationScoreVO>) fragment.appDataRepository.getSortedApplications("*");
		ArrayList<AppInfo2> list2 = new ArrayList<AppInfo2>();
		for (ApplicationScoreVO info : list) {
			if (info.getPermissions().contains(fragment.sortLabel) && info.getTypeOfApp() == 2) {
				list2.add(new AppInfo2(info.getUID(), info.getAppLabel(), info.getPackageName()));
			}
		}
		try {

			Log.d("CarrierReportContactsFragment", "App List Count:" + list2.size());
			// Stored on the fragment before posting, because AppListUpdater reads the adapter from
			// there.
			fragment.adapter = new AppListAdapter(fragment, fragment.getActivity(),
                    R.layout.report_list_row_item_simple, list2);

			fragment.getActivity().runOnUiThread(new AppListUpdater(this));

		} catch (Exception e) {
			Log.e("CarrierReportContactsFragment", "list error:" + e.getStackTrace());

		}

	}
}
