/*
 * Supplies the rows for a list of history records. Each row is inflated from layout_histitem once
 * and then reused, its five text fields are filled from the HistItem at that position, and its
 * background drawable is picked from the record's sex text. The adapter reads the list it was
 * given directly, so a caller can change that list and call notifyDataSetChanged to refresh the
 * rows.
 */
package com.obrinex.zimei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinex.zimei.R;
import com.obrinex.zimei.model.HistItem;

import java.util.ArrayList;

public class HistListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HistItem> histItems;

	
	public HistListAdapter(Context context, ArrayList<HistItem> histItems) { 
		this.context = context; 
		this.histItems = histItems; 
	}

	@Override
	public int getCount() { return histItems.size(); }

	@Override
	public Object getItem(int position) { return histItems.get(position); }

	/**
	 * The row id is the position itself, and HistoryFragment relies on this when it uses a context
	 * menu's id as an index into its list.
	 */
	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has the layout, so it is only inflated when no view is offered.
		// Every field below is then overwritten, so no values are left from a previous record.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_histitem, null);
			}

		TextView tv_histID    = convertView.findViewById(R.id.histID);    tv_histID.setText(histItems.get(position).getHistID());
		TextView tv_histName  = convertView.findViewById(R.id.histName);  tv_histName.setText(histItems.get(position).getHistName());
		TextView tv_histSex   = convertView.findViewById(R.id.histSex);   tv_histSex.setText(histItems.get(position).getHistSex());
		TextView tv_histBDate = convertView.findViewById(R.id.histBDate); tv_histBDate.setText(histItems.get(position).getHistBDate());
		TextView tv_histBTime = convertView.findViewById(R.id.histBTime); tv_histBTime.setText(histItems.get(position).getHistBTime());

		LinearLayout ll_Content = convertView.findViewById(R.id.llBg);
		// Sex text of exactly "男" or "Male" selects histitem_bg. Any other text, including an
		// empty one, selects histitem_bg_2.
		if(histItems.get(position).getHistSex().contentEquals("男") || histItems.get(position).getHistSex().contentEquals("Male"))
			ll_Content.setBackgroundResource(R.drawable.histitem_bg);
		else
			ll_Content.setBackgroundResource(R.drawable.histitem_bg_2);

		return convertView;
	 }

}
