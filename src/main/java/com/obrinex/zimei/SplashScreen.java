package com.obrinex.zimei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows the splash layout until a tap or a three-second timer, then opens MenuActivity.
 */
public class SplashScreen extends Activity {
	private LinearLayout lrMainLayout;
	private boolean menuOpened = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splashscreen);
		
		lrMainLayout = findViewById(R.id.ll_splash_main);
		lrMainLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goIntent();
			}
		});
		
		// The timer sleeps on its own thread so the main thread is not blocked. An interrupt only
		// ends the wait early.
		Thread splashTimer = new Thread() {
			public void run() {
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				goIntent();
			}
		};
		
		splashTimer.start();
	}

	public synchronized void goIntent() {
		// Both the tap and the timer call this, and the flag stops a second launch. A splash that
		// was left (onPause finishes it) opens nothing.
		if (!menuOpened && !isFinishing()) {
			Intent mainMenuIntent = new Intent();
			mainMenuIntent.setClass(this, MenuActivity.class);
			startActivity(mainMenuIntent);
			
			menuOpened = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause keeps the splash off the back stack.
		finish();
	}
}
