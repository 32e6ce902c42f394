/*
 * A full-width horizontal bar with the star_info_hdr background and one centered white 18sp text
 * line, set once at construction.
 */
package com.obrinex.zimei.output;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinex.zimei.R;

public class StarInfoHeader extends LinearLayout
{
	/**
	 * Protected, so subclasses can reach the text view after construction.
	 */
	protected TextView headerView;
	public StarInfoHeader (Context context, String text)
	{
		super(context);
		
		setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setBackgroundResource(R.drawable.star_info_hdr);
		setGravity(Gravity.CENTER_VERTICAL);
		
		headerView = new TextView(context);
		headerView.setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.FILL_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT));
		// The size is in sp, so it scales with the user's font setting.
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		headerView.setGravity(Gravity.CENTER);
		headerView.setTextColor(Color.WHITE);
		headerView.setText(text);
		
		// The bar's wrapped height follows this single child.
		addView(headerView);
	}
	
}
