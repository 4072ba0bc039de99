package com.cymetor.torero;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 
 * Bullfighter, the character that the player controls.
 *
 */
public class Bullfighter {
	
	/**Width of the area to compute the logical movement*/ 
	static final int REFWIDTH = 256;
	
	/**Height of the area to compute the logical movement*/
	static final int REFHEIGHT = 215;
	
	/**Bullfighter animation: advancing to the right*/
	private SpriteAnimationManager bullfighter;
	
	/**Bullfigher's arm animation: advancing to the right*/
	private SpriteAnimationManager bullfighterArm;
	
	/**Animation when the bull hits the bullfighter*/
	private SpriteAnimationManager bullfighterScare;
	
	/**Status of the bullfighter*/
	private bullfighterStatus status = bullfighterStatus.ESPERA;
	
	/**0 Right, 1 Left*/
	private int side;
	
	/**Alpha blending for the bullfighter while protected*/
	private int alpha;
	
	/**Alpha increase*/
	private int alphaInc;
	
	/**Flag to show if it's protected*/
	private boolean bullfighterProtected;
	
	/**Current screen width*/
	private int screenWidth;
	
	/**Current screen height*/
	private int screenHeight;
	
	/**
	 * Initializes the animations of the bullfighter
	 * 
	 * @param _context Current context
	 * @param _scaleFactorWidth Width scale factor
	 * @param _scaleFactorHeight Height scale factor
  	 */
	public Bullfighter (Context _context, float _scaleFactorWidth, float _scaleFactorHeight) {
		
		// Stored here, though its field is declared further down the class.
		scaleFactorHeight = _scaleFactorHeight;
		
		//Capes while advancing
		bullfighter = new SpriteAnimationManager(_context, _scaleFactorWidth, _scaleFactorHeight, 8, 1, true);
		// Indices 0 to 7 pair with the eight numbered capotazo drawables. The arm frames below use
		// the same indices so the body and cape layers line up frame by frame.
		bullfighter.addBitmap(0, R.drawable.torero_capotazo0001);
		bullfighter.addBitmap(1, R.drawable.torero_capotazo0002);
		bullfighter.addBitmap(2, R.drawable.torero_capotazo0003);
		bullfighter.addBitmap(3, R.drawable.torero_capotazo0004);
		bullfighter.addBitmap(4, R.drawable.torero_capotazo0005);
		bullfighter.addBitmap(5, R.drawable.torero_capotazo0006);
		bullfighter.addBitmap(6, R.drawable.torero_capotazo0007);
		bullfighter.addBitmap(7, R.drawable.torero_capotazo0008);
		
		//Capes with the arm while advancing
		bullfighterArm = new SpriteAnimationManager(_context, _scaleFactorWidth, _scaleFactorHeight, 8, 1, true);
		bullfighterArm.addBitmap(0, R.drawable.capote_capotazo0001);
		bullfighterArm.addBitmap(1, R.drawable.capote_capotazo0002);
		bullfighterArm.addBitmap(2, R.drawable.capote_capotazo0003);
		bullfighterArm.addBitmap(3, R.drawable.capote_capotazo0004);
		bullfighterArm.addBitmap(4, R.drawable.capote_capotazo0005);
		bullfighterArm.addBitmap(5, R.drawable.capote_capotazo0006);
		bullfighterArm.addBitmap(6, R.drawable.capote_capotazo0007);
		bullfighterArm.addBitmap(7, R.drawable.capote_capotazo0008);
				
		//Scared
		bullfighterScare = new SpriteAnimationManager(_context, _scaleFactorWidth, _scaleFactorHeight, 1, 1, true);
		// There is a single scared frame. It is drawn as-is and never advanced.
		bullfighterScare.addBitmap(0, R.drawable.toreroespantao);
		
		// Side 0 matches setMirrored(false); the draw methods flip the bitmap only when side is 1.
		side = 0;  //Right side by default
		alpha = 255; //Without transparency by default
		// Starting at 255 with a step of -5 makes the first protected blink fade out from full
		// opacity.
		alphaInc = -5; //Initial alpha step
		bullfighterProtected = false;
	}
	
	/**
	 * Establishes ScreenWidth
	 * 
	 * @param _screenWidth Width of screen
	 */
	public void setScreenWidth(int _screenWidth) {
		screenWidth = _screenWidth;
	}
	
	/**
	 * Establishes screenHeight
	 * 
	 * @param _screenHeight Height of screen
	 */
	public void setScreenHeight(int _screenHeight) {
		screenHeight = _screenHeight;
	}
	
	/**
	 * Initializes bullfighter position in the middle of the screen
	 */
	public void setBullfighter() {
		//Bullfighter, horizontally centered, in the middle
		bullfighter.setX(0, screenWidth/2 - bullfighter.getCurrentSprite(0).getWidth()/2);
		// Centred on the first frame's width: a 480-pixel screen and a 64-pixel sprite give x =
		// 240 - 32 = 208. The top edge sits at half the screen height.
		bullfighter.setY(0, screenHeight/2);
		//Capes, at the bullfighter's position
		bullfighterArm.setX(0, bullfighter.getPosition(0).left);
		// The arm copies the body's top-left corner so the two bitmaps overlay, so the body must
		// be placed first.
		bullfighterArm.setY(0, bullfighter.getPosition(0).top);
	}
	
	/**
	 * Bullfighter and capes to the right (default)
	 */
	public void setBullfighterRight() {
		// Only the scare sprite's flag changes drawing here; side is what the draw methods use to
		// flip the Matrix.
		bullfighter.setMirrored(false);
		bullfighterArm.setMirrored(false);
		bullfighterScare.setMirrored(false);
		side = 0;
	}
	
	/**
	 * Bullfighter and capes to the left
	 */
	public void setBullfighterLeft() {
		bullfighter.setMirrored(true);
		bullfighterArm.setMirrored(true);
		bullfighterScare.setMirrored(true);
		side = 1;
	}
	
	/**
	 * Bullfighter shakes (does nothing)
	 */
	public void shakeBullfighter() {
	}
	
	/**
	 * Returns bullfigher's position
	 * @return Rect with the coordinates of the bullfighter
	 */
	public Rect getPosition() {
		return bullfighter.getPosition(0);
	}
	
	/**
	 * Returns towards where the bullfighter is facing
	 * @return 0 Right, 1 Left
	 */
	public int getSide() {
		return side;
	}
	
	/**
	 * Computes the blinking alpha blending while the bullfighter is protected
	 * 
	 * @param _paint Any kind of Paint
	 */
	private void computeAlpha(Paint _paint) {	
		// When not protected, the paint keeps whatever alpha the caller left on it.
		if (bullfighterProtected) {
			_paint.setAlpha(alpha);
			alpha += alphaInc;
			// Bounces at the bounds, so from 255 the painted alpha runs 255, 250 … 130, then back
			// up to 255, moving 5 per call.
			if (alpha > 250 || alpha < 135) {
				alphaInc = -alphaInc;
			}
		}
	}
	
	/**
	 * Marks the bullfighter as protected
	 */
	public void enableProtection() {
		bullfighterProtected = true;
	}
	
	/**
	 * Disable protected state
	 */
	public void disableProtection() {
		bullfighterProtected = false;
	}
	
	/**
	 * Returns bullfighter's protection state
	 * 
	 * @return true if it is protected state
	 */
	public boolean isProtected() {
		return bullfighterProtected;
	}
	
	/**
	 * Draws the bullfighter
	 * 
	 * @param _canvas Current canvas
	 * @param _paint Any kind of Paint
	 */
	public void drawBullfighter(Canvas _canvas, Paint _paint) {
		
		// Runs once per draw, so the blink advances one step per frame.
		computeAlpha(_paint);
		 
		Matrix m = new Matrix();
		
		// Translating to the right edge and then scaling x by -1 draws the bitmap backwards over
		// the same area. With left 100 and width 64 it still covers 100 to 164.
		if (side == 1) {
			m.preTranslate(bullfighter.getPosition(0).left + bullfighter.getCurrentSprite(0).getWidth(), 
						   bullfighter.getPosition(0).top);
			m.preScale(-1, 1);
		}
		else {
			m.preTranslate(bullfighter.getPosition(0).left, 
					   	   bullfighter.getPosition(0).top);
		}			
		
		switch (status) {
		
		case ESPERA:
			// Rewinding on every draw makes the next cape pass start from frame 0.
			bullfighter.toFirst(0);
			_canvas.drawBitmap(bullfighter.getCurrentSprite(0), m, _paint);						
			break;
		case CAPOTAZO:
		case CAPOTAZOIDLE:
			// Only the body advances here; drawBullfighterArm advances the arm and checks the
			// body's frame to end the pass.
			bullfighter.nextSprite(0);
			_canvas.drawBitmap(bullfighter.getCurrentSprite(0), m, _paint);
			break;
		case ESPANTAO:
		case ESPANTAOIDLE:
			// Being hit shows full opacity and restarts the blink from 255 going down.
			_paint.setAlpha(255);
			alpha = 255;
			alphaInc = -5;
			_canvas.drawBitmap(bullfighterScare.getCurrentSprite(0), m, _paint);
			break;
		}
		// Restored so later drawing with the same Paint is not faded.
		_paint.setAlpha(255);
	}
	
	/**
	 * Draws the bullfighter's arm
	 * 
	 * @param _canvas Current canvas
	 * @param _paint Any kind of Paint
	 */
	public void drawBullfighterArm(Canvas _canvas, Paint _paint) {
		
		// Reads alpha without stepping it, so the arm follows the body's blink and adds no extra
		// step.
		_paint.setAlpha(alpha);
		
		Matrix m = new Matrix();
		
		if (side == 1) {
			m.preTranslate(bullfighterArm.getPosition(0).left + bullfighterArm.getCurrentSprite(0).getWidth(), 
						   bullfighterArm.getPosition(0).top);
			m.preScale(-1, 1);
		}
		else {
			m.preTranslate(bullfighterArm.getPosition(0).left, 
					   	   bullfighterArm.getPosition(0).top);
		}
		
		// There is no case for the scared states, so no arm is drawn while scared.
		switch (status) {
		
		case ESPERA:
			bullfighterArm.toFirst(0);
			_canvas.drawBitmap(bullfighterArm.getCurrentSprite(0), m, _paint);						
			break;
		case CAPOTAZO:
		case CAPOTAZOIDLE:
			bullfighterArm.nextSprite(0);
			_canvas.drawBitmap(bullfighterArm.getCurrentSprite(0), m, _paint);
			
			// The pass ends on the body's animation, so drawBullfighter must run before this in
			// each frame.
			if (bullfighter.endAdvanceAnimation(0)) {
				status = bullfighterStatus.ESPERA;
			}
			
			break;
		}
		_paint.setAlpha(255);
	}
	
	/**
	 * Return current Bullfighter's status
	 * 
	 * @return Current Bullfighter's status
	 */
	public bullfighterStatus getStatus() {
		return status;
	}
	
	/**
	 * Sets current Bullfighter's status
	 * 
	 * @param _status Bullfigher's Status
	 */
	public void setStatus(bullfighterStatus _status) {
		status = _status;
	}
	
	/**Current scale factor*/
	private float scaleFactorHeight;
	
	 /**
	   * Frees bullfighter's bitmaps
	   */
	public void destroy() {
		bullfighter.freeBitmaps();
		bullfighterArm.freeBitmaps();
		bullfighterScare.freeBitmaps();
	  }
}
