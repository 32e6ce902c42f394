/*
 * A tappable horizontal list row that shows an app icon on the left, with a larger title over a
 * smaller description on the right. A touch listener swaps the background to a pressed drawable on
 * touch-down and restores it on lift or cancel. On lift it calls clickAction, which opens the
 * store listing for the given package name through a market link and falls back to a web link when
 * no app can handle that link.
 */
package com.obrinex.zimei.lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinex.zimei.R;

public class AppsItem extends LinearLayout {

    private Context appContext;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private TextView tv_title;
    private TextView tv_desc;
    private ImageView iv_logo;
    /**
     * The package name added to both store URIs in clickAction.
     */
    private String pname;    

    public AppsItem(Context context,int iconId, String titletext, String descText,String packageName) {
        super(context);
        appContext = context;
        pname = packageName;
        //set the main layout's parameters
        LayoutParams mainParam = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(mainParam);
        this.setOrientation(LinearLayout.HORIZONTAL);
        // setPadding takes raw pixels, so this spacing differs in size across screen densities.
        this.setPadding(15, 9, 15, 9);
        this.setBackgroundResource(R.drawable.item_normal);

        //left/right layout and tv/iv declaration
        leftLayout = new LinearLayout(context);
        rightLayout = new LinearLayout(context);
        leftLayout.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightLayout.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The vertical right column stacks the title above the description.
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        tv_title = new TextView(context);
        tv_desc = new TextView(context);
        iv_logo = new ImageView(context);
        tv_title.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        tv_desc.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        tv_title.setPadding(10, 0, 10, 0);
        tv_desc.setPadding(10, 0, 10, 0);

        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_title.setTextColor(Color.DKGRAY);
        tv_title.setText(titletext);

        tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv_desc.setTextColor(Color.DKGRAY);
        tv_desc.setText(descText);

        rightLayout.addView(tv_title);
        rightLayout.addView(tv_desc);


        //set the parameters for imageView
        LayoutParams ivLayout = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iv_logo.setLayoutParams(ivLayout);
        iv_logo.setAdjustViewBounds(true);
        iv_logo.setPadding(15, 0, 0, 0);
        // The icon is set as the view's background rather than its image content.
        iv_logo.setBackgroundResource(iconId);

        leftLayout.addView(iv_logo);
        this.addView(leftLayout);
        this.addView(rightLayout);

        //set the onTouchListener for the background changes while it touched
        this.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
               switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.item_reverse);
                        // Returning true on ACTION_DOWN claims the gesture, which is what lets the
                        // later ACTION_UP and ACTION_CANCEL reach this listener.
                        return true;

                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.drawable.item_normal);
                        // The normal background is restored first, so the row looks unpressed
                        // before the store opens.
                        clickAction();
                        return true;

                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundResource(R.drawable.item_normal);
                        // A cancelled gesture, such as a parent taking over a scroll, only resets
                        // the look and launches nothing.
                        return true;
                }
                // Moves and other actions are not consumed.
                return false;
            }
        });

    }
    
    /**
     * Public, so callers can open the store listing without a touch.
     */
    public void clickAction(){
        // open the store page, falling back to the web page if no store app is installed
              try {
                    appContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + pname)));
        } catch (ActivityNotFoundException e) {
                    appContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                              + pname)));
                    }


    }


}
