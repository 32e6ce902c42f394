/*
 * Builds a page that lists related apps. It inflates a layout, then appends to its LinearLayout a
 * header titled from a string resource, followed by eight AppsItem rows. Each row is given a logo
 * drawable, a name, a description and a package name string. Rows appear in the order they are
 * added, not in the order of their field names.
 */
package com.obrinex.zimei.frag;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obrinex.zimei.R;
import com.obrinex.zimei.lib.AppsItem;
import com.obrinex.zimei.lib.InfoHeader;

public class MoreAppsFragment extends Fragment {

	private LinearLayout moreAppLayout;	
	private InfoHeader header;
	private AppsItem item_0, item_1, item_2, item_3, item_4, item_5, item_6, item_7;
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_moreapps, container, false);
		// MoreAppsMain must be a LinearLayout in layout_moreapps, since every row is appended to
		// it.
		moreAppLayout = v.findViewById(R.id.MoreAppsMain);
		String hdr = getString(R.string.lp_menu_calapps);
		header = new InfoHeader(getActivity(), hdr);
		moreAppLayout.addView(header);
		
		item_0 = new AppsItem(getActivity(), R.drawable.logo_zm, getString(R.string.txt_zm), getString(R.string.txt_zm_desc), "com.obrinex.zimei");
		moreAppLayout.addView(item_0);
		
		item_1 = new AppsItem(getActivity(), R.drawable.logo_ew, getString(R.string.txt_ew), getString(R.string.txt_ew_desc), "com.obrinex.eightwords");
		moreAppLayout.addView(item_1);

		item_2 = new AppsItem(getActivity(), R.drawable.logo_if, getString(R.string.txt_if), getString(R.string.txt_if_desc), "com.obrinex.ironfortune");
		moreAppLayout.addView(item_2);
		
		// Added here, so this entry appears after item_2 and before item_3 on screen.
		item_5 = new AppsItem(getActivity(), R.drawable.logo_b3l, getString(R.string.txt_b3l), getString(R.string.txt_b3l_desc), "com.obrinex.b3l");
		moreAppLayout.addView(item_5);
		
		item_3 = new AppsItem(getActivity(), R.drawable.logo_wb, getString(R.string.txt_wb), getString(R.string.txt_wb_desc), "com.obrinex.weightbone");
		moreAppLayout.addView(item_3);
		
		item_4 = new AppsItem(getActivity(), R.drawable.logo_cf, getString(R.string.txt_cf), getString(R.string.txt_cf_desc), "com.obrinex.coinsfortune");
		moreAppLayout.addView(item_4);
		
		item_6 = new AppsItem(getActivity(), R.drawable.logo_bts, getString(R.string.txt_bts), getString(R.string.txt_bts_desc), "com.obrinex.birthdaythesame");
		moreAppLayout.addView(item_6);
		
		item_7 = new AppsItem(getActivity(), R.drawable.logo_cc, getString(R.string.txt_cc), getString(R.string.txt_cc_desc), "com.obrinex.cc");
		moreAppLayout.addView(item_7);
		
		return v;
		
	}
	
}
