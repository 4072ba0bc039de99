package com.cymetor.torero;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 
 * Activity of the game screen. GameView runs the bullfight and, when it ends, sets the score as
 * this activity's result and finishes it.
 *
 */
public class Play extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.game);
		
		// GameView's handler writes the score, the multiplier and the level into these views.
		GameView gameView = (GameView) findViewById(R.id.gameView);
		gameView.setScoreTextView((TextView) findViewById(R.id.scoreTextView));
		gameView.setMultiplierTextView((TextView) findViewById(R.id.multiplierTextView));
		gameView.setSpeedTextView((TextView) findViewById(R.id.speedTextView));
	}
}
