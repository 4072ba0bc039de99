package com.cymetor.torero;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * Game class
 *
 */
public class Game  extends Activity {

	/**Id for the change to Play activity*/
	public final int ACTIVITY_PLAY = 100;
	
	/**Id for the change to Results activity*/
	public final int ACTIVITY_RESULTS = 101;
	
	/**Id for the change to GlobalScore activity*/
	public final int ACTIVITY_GLOBALSCORE = 102;
	
	/**Flag for playing the music in the menu*/
	boolean sonido = false;
	
	/**Object to play music in the menu*/
	MediaPlayer mp;
	
	/**Timers for the start screen*/
	Timer animationTimer, titleTimer, menuTimer;
	
	/**TimerTask for the start screen*/
	AnimationTask animationTask;
	TitleTask titleTask;
	MenuTask menuTask;
	
	/**
	 * Method executed the first time the game runs. Shows the start screen and sets the timers for the menu.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature and these flags have to come before setContentView to take effect.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.main);
	    
	    //Start screen animation
		ImageView img = (ImageView)findViewById(R.id.title);
		// AnimationTask casts this background to AnimationDrawable, so cabecera must be a frame
		// animation.
		img.setBackgroundResource(R.drawable.cabecera);

		mp= MediaPlayer.create(this, R.raw.pasodoble);
		mp.setLooping(true);
		mp.start();
        // Start then stop leaves the player stopped, so replayCancion must call prepare before
        // start.
        mp.stop();
		
		animationTask = new AnimationTask();
		titleTask = new TitleTask();
		menuTask = new MenuTask();
		
		// Each Timer has its own thread; all three are cancelled in onDestroy.
		animationTimer = new Timer(false);
		titleTimer = new Timer(false);
		menuTimer = new Timer(false);
		
		// The animation starts after 0.1 s, the title shows at 3 s and the menu at 5 s.
		animationTimer.schedule(animationTask, 100);
		titleTimer.schedule(titleTask, 3000);
		menuTimer.schedule(menuTask, 5000);
    }
	
	/**
	 * Shows the main menu and sets its buttons.
	 * 
	 */
	public void muestraMenu() {
	    // This replaces the title layout, so the lookups below find views in the menu layout.
	    setContentView(R.layout.menu);

	    //Test for AdMob
	    AdManager.setTestDevices( new String[] {
	                 "emulator",
	                 "emulator-5554"
	                 	});
	    AdView adview = (AdView)findViewById(R.id.ad);
	    adview.requestFreshAd();
	    
	    //Button to play
	    Button playButton = (Button) findViewById(R.id.boton1);
	    playButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				play();
	        }
	    });			
	  
	    //Button to access in-game help
	    Button helpButton = (Button) findViewById(R.id.boton2);
	    helpButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				help();
	        }        
	    });	
	    
	    //Button to see the local scores
	    Button recordsButton = (Button) findViewById(R.id.boton3);
	    recordsButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				score();
	        }
	    });	
	    
	    //Button to see the game's credits
	    Button creditsButton = (Button) findViewById(R.id.boton4);
	    creditsButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				credits();
	        }
	    });	
	    
	    //Button to turn on / off the music
	    final Button musicButton = (Button) findViewById(R.id.boton5);
	    musicButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The flag flips first; the icon and sonido() then follow the new value.
				sonido = !sonido;
				if (sonido)
	    			musicButton.setBackgroundResource(R.drawable.altavozon);
	    		else
	    			musicButton.setBackgroundResource(R.drawable.altavozoff);
	    		sonido(sonido);
	        }
	    });	
	}
	
	/**
	 * Starts the title animation of the start screen
	 * 
	 */
	private class AnimationTask extends TimerTask {
        public void run() {
            // Timer threads are not the UI thread, so view work is posted through runOnUiThread.
            runOnUiThread(new Runnable() {
                public void run() {
	        		ImageView img = (ImageView)findViewById(R.id.title);
	        		AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
	        		frameAnimation.start();
   	            }
   	        });
   	    }
   	}
	
	/**
	 * Shows the title screen
	 * 
	 */
	private class TitleTask extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
	        		setContentView(R.layout.title);
   	            }
   	        });
   	    }
   	}
	
	/**
	 * Shows the main menu
	 * 
	 */
	private class MenuTask extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
	        		muestraMenu();
   	            }
   	        });
   	    }
   	}
	
	/**
	 * Button to play in the main screen. Starts the Play activity
	 * 
	 */
    public void play() {
    	//Stop the main screen´s music
    	if (mp.isPlaying())	mp.stop();
        Intent i = new Intent(this, Play.class);
        // Play receives the menu's sound setting.
        i.putExtra("soundEnabled", sonido);
        startActivityForResult(i, ACTIVITY_PLAY);
    }
    
    /**
     * Shows the in-game help screen
     * 
     */
    private void help() {
        Intent i = new Intent(this, Help.class);
        startActivity(i);               
    }

    /**
     * Show the highscores screen.
     * 
     */
    private void score() {
        Intent i = new Intent(this, LocalScore.class);
        startActivity(i);               
    }

    /**
     * Shows the game´s credits
     * 
     */
    private void credits() {
        Intent i = new Intent(this, Credits.class);
        startActivity(i);               
    }
	
    /**
     * Controls the music
     * 
     * @param on boolean
     */
	private void sonido(boolean on) {
    	if(on) {
    		sonido = true;
            replayCancion();
    	}
    	else {
    		sonido = false;
        	mp.stop();
    	}
	}

	/**
	 * Prepares and plays the music again if it is enabled
	 * 
	 */
	 private void replayCancion() {
		 if(sonido) {
			try {
				// prepare is required after stop. On failure the trace is printed and start is
				// still called.
				mp.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mp.start();		
		 }
	 }
	    
	 /**
	  * Manages the different screens of the game: Play activity, Results activity and GlobalScore activity (global scores) 
	  * 
	  * @param _requestCode code of the activity
	  * @param _resultCode score obtained in the game
	  * @param _data Intent
	  */
	 @Override
	 protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		 super.onActivityResult(_requestCode, _resultCode, _data);
		 
		 // A positive Play result is a score for Results. Zero, which is RESULT_CANCELED, ends the
		 // chain.
		 if (_requestCode == ACTIVITY_PLAY && _resultCode > 0) {
			 Intent resultsIntent = new Intent(this, Results.class);
			 resultsIntent.putExtra("score", _resultCode);
			 startActivityForResult(resultsIntent, ACTIVITY_RESULTS);				 
		 }
		 else if (_requestCode == ACTIVITY_RESULTS) {
			 Intent globalResultsIntent = new Intent(this, GlobalResults.class);
			 globalResultsIntent.putExtra("score", _resultCode);
			 startActivityForResult(globalResultsIntent, ACTIVITY_GLOBALSCORE);				 
		 }
		 else if (_requestCode == ACTIVITY_GLOBALSCORE && _resultCode > 0) {
			 Intent scoreGlobalIntent = new Intent(this, GlobalScore.class);
			 scoreGlobalIntent.putExtra("score", _resultCode);
			 startActivityForResult(scoreGlobalIntent, ACTIVITY_GLOBALSCORE);
		 }
		 else if (_requestCode == ACTIVITY_GLOBALSCORE && _resultCode == RESULT_OK)
			 score();
	 }

	 
	/**
	 * It is called to retrieve per-instance state from an activity before being killed so that the state can be restored in onCreate or onRestoreInstanceState 
	 * 
	 * @param _outState Bundle
	 */
	@Override
	protected void onSaveInstanceState(Bundle _outState) {
	    super.onSaveInstanceState(_outState);
	}
	    
	/**
	 * Called after onStop when the current activity is being re-displayed to the user
	 * 
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Music resumes only if it is enabled and not already playing.
		if(mp.isPlaying() == false && sonido) 
			replayCancion();
	}
	 
	/**
	 * Called as part of the activity lifecycle when an activity is going into the background, but has not (yet) been killed
	 * 
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	 
	/**
	 * Called when the activity starts interacting with the user.
	 * 
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	 
	/**
	 * Called when you are no longer visible to the user. 
	 * 
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
	 
	/**
	 * Called before the activity is destroyed
	 * 
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling the timers stops pending tasks from running against a destroyed activity.
		mp.release();
		animationTimer.cancel();
		titleTimer.cancel();
		menuTimer.cancel();
	}
	 
	/**
	 * Called by the system when the device configuration changes while your activity is running.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}    
}
