/*
 * Wraps one TextView holding the given text in a full-width horizontal LinearLayout whose height
 * follows the text.
 */
package com.obrinex.zimei.output;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Body under a StarInfoHeader: the star's text in dark grey on the page, with a small inset.
 */
public class StarInfoBody extends LinearLayout
{
	protected TextView bodyView;
	public StarInfoBody (Context context, String text)
	{
		super(context);
		
		setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Padding is in raw pixels, not dp: 10 left and right, 6 above and 12 below, so the gap
		// before the next block is the larger one.
		setPadding(10, 6, 10, 12);
		
		bodyView = new TextView(context);
		bodyView.setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.FILL_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT));
		// SP units scale with the user's font size setting.
		bodyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		bodyView.setTextColor(Color.DKGRAY);
		bodyView.setText(text);
		
		addView(bodyView);
	}
	
}
