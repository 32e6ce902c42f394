/*
 * Builds a tappable list row that can expand to reveal nested rows of the same type. Each row
 * stacks a horizontal header, with the label on the left and an arrow icon on the right, above its
 * children. A touch on the header swaps its background while pressed, and on release it runs
 * clickAction, which toggles the children's visibility and then calls the ClickAction set through
 * setClickActionListener.
 */
package com.obrinex.zimei.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinex.zimei.R;

import java.util.ArrayList;

public class infoItem extends LinearLayout {
	
	protected LinearLayout mainLayout;
	protected LinearLayout leftLayout;
	protected LinearLayout rightLayout;
	protected TextView itemView;
	protected ImageView moreView;
	
	protected boolean isShown = false;
	protected boolean hasSubItem = false;
	protected ArrayList<infoItem> subItem = null;
	protected ClickAction ca;
	
	public infoItem(Context context, String text, int id) {
		super(context);
		
		setId(id);
		
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.VERTICAL);
		this.setPadding(30, 10, 15, 10);
		mainLayout = new LinearLayout(context);
		leftLayout = new LinearLayout(context);
		rightLayout = new LinearLayout(context);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainLayout.setBackgroundResource(R.drawable.item_normal);
		mainLayout.setPadding(0, 9, 0, 9);
		// Weights 3 and 1 split the header's free width between label and icon about three to one.
		leftLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 3));
		rightLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		rightLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		rightLayout.setMinimumWidth(40);
		itemView = new TextView(context);
		moreView = new ImageView(context);
		itemView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		moreView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		moreView.setAdjustViewBounds(true);
		itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
		itemView.setTextColor(Color.DKGRAY);
		itemView.setText(text);

		leftLayout.addView(itemView);
		rightLayout.addView(moreView);
		mainLayout.addView(leftLayout);
		mainLayout.addView(rightLayout);
		addView(mainLayout);
		
		// Padding is reapplied after each background change because setting a background resource
		// can replace a view's padding with the drawable's own. Returning true on ACTION_DOWN
		// keeps the following UP or CANCEL events coming to this listener. A cancel restores the
		// normal look without clicking.
		mainLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.item_reverse);
					v.setPadding(0, 9, 0, 9);
					return true;
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.drawable.item_normal);
					v.setPadding(0, 9, 0, 9);
					clickAction();
					return true;
				case MotionEvent.ACTION_CANCEL:
					v.setBackgroundResource(R.drawable.item_normal);
					v.setPadding(0, 9, 0, 9);
					return true;
				default:
					return false;
				}
			}			
		});
	}
	
	/**
	 * Children start hidden and get 15 px left padding, replacing the 30 px from their own
	 * constructor; the arrow shows its more state once one child exists.
	 */
	public void addSubItem(infoItem child) {
		if (subItem == null) {
			subItem = new ArrayList<infoItem>();
		}
		this.moreView.setBackgroundResource(R.drawable.info_more);
		child.setVisibility(View.GONE);
		child.setPadding(15, 0, 0, 0);
		this.addView(child);
		subItem.add(child);
		hasSubItem = true;
	}
	
	public void setClickActionListener(ClickAction c) {
		ca = c;
	}
	
	/**
	 * Toggles all children together: hidden ones become visible with the less icon, and visible
	 * ones hide with the more icon. The listener is then called whether or not the row has
	 * children, so setClickActionListener must be called before the first tap.
	 */
	public void clickAction() {
		this.playSoundEffect(SoundEffectConstants.CLICK);
		if (hasSubItem) {
			if (isShown == false) {
				for (int i=0; i<subItem.size(); i++) {
					infoItem si = subItem.get(i);
					si.setVisibility(View.VISIBLE);
					si.invalidate();
					moreView.setBackgroundResource(R.drawable.info_less);
					isShown = true;
				}
			} else {
				for (int i=0; i<subItem.size(); i++) {
					infoItem si = subItem.get(i);
					si.setVisibility(View.GONE);
					si.invalidate();
					moreView.setBackgroundResource(R.drawable.info_more);
					isShown = false;
				}
			}
		}
		ca.onClick(this);
	}
}
