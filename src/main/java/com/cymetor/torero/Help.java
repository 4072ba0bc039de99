/*
 * Shows three help layouts one after another inside this single activity: each layout's next
 * button gets a listener that swaps in the following layout, and the third one closes the
 * activity. Each screen asks its own AdView for a fresh ad, because swapping the layout discards
 * the views found before.
 */
package com.cymetor.torero;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.admob.android.ads.AdView;

/**
 * 
 * Activity that shows the in-game help screens
 *
 */
public class Help extends Activity {
	
	/**Current width*/
	int width;
	
	/**Current height*/
	int height;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this has to stay ahead
        // of setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.help_uno);
	    
	    //Test for AdMob
	    AdView adview = (AdView)findViewById(R.id.ad);
	    adview.requestFreshAd();
	    
	    Button nextButton = (Button) findViewById(R.id.botonnextuno);
	    nextButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				helpDos();
	        }
	    });
	}

	/**
	 * Shows the second help screen
	 */
	private void helpDos() {
	    // Replacing the content view drops the previous screen's views, so the ad and the next
	    // button are looked up again by this layout's own ids.
	    setContentView(R.layout.help_dos);
	    
	    //Test for AdMob
	    AdView adview = (AdView)findViewById(R.id.ad);
	    adview.requestFreshAd();
	    
	    Button nextButton = (Button) findViewById(R.id.botonnextdos);
	    nextButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				helpTres();
	        }        
	    });		    
	}

	/**
	 * Shows the third help screen
	 */
	private void helpTres() {
	    setContentView(R.layout.help_tres);
	    
	    //Test for AdMob
	    AdView adview = (AdView)findViewById(R.id.ad);
	    adview.requestFreshAd();
	    
	    Button nextButton = (Button) findViewById(R.id.botonnexttres);
	    nextButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				helpSalir();
	        }        
	    });		    
	}

	/**
	 * Button to exit
	 */
	private void helpSalir() {
	    // Ends the help sequence and returns to the activity that launched it.
	    finish();                
	}

	@Override
	protected void onSaveInstanceState(Bundle _outState) {
	    super.onSaveInstanceState(_outState);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
	}
	 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
