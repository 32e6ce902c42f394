/*
 * Builds a full-width section header: a header background drawable holding one line of white 16sp
 * text with the given title.
 */
package com.obrinex.zimei.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinex.zimei.R;

public class InfoHeader extends LinearLayout {

	/**
	 * Protected, so subclasses can reach the title view.
	 */
	protected TextView headerView;
	
    public InfoHeader(Context context, String titletext) {
		super(context);
		LayoutParams param = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(param);
		this.setBackgroundResource(R.drawable.item_header);
		// Padding is in raw pixels and indents only the left side of the text.
		this.setPadding(10, 0, 0, 0);

		headerView = new TextView(context);
        LayoutParams tvP = new LayoutParams(
              LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(tvP);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        headerView.setTextColor(Color.WHITE);
        headerView.setText(titletext);
        this.addView(headerView);	    	    
	    	    
	}
	   
}
