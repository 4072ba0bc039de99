package com.cymetor.torero;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 
 * Class that manages the player's life
 *
 */
public class LifeManager {
	
	/**Heart sprite*/
	private SpriteAnimationManager heart;
	
	/**Number of hearts of the bullfighter*/
	private int numHearts = 3;
	
	/**Maximum number of hearts the bullfighter can get*/
	final static int MAXHEARTS = 6;
	
	/**Current Width scale factor*/
	private float scaleFactorWidth;
	
	/**Current Height scale factor*/
	private float scaleFactorHeight;
	
	/**
	 * Initializes the hearts
	 * 
	 * @param _context Current context
	 * @param _scaleFactorWidth Width scale factor
	 * @param _scaleFactorHeight Height scale factor
	 */
	public LifeManager(Context _context, float _scaleFactorWidth, float _scaleFactorHeight) {
		
		heart = new SpriteAnimationManager(_context, _scaleFactorWidth, _scaleFactorHeight, 1, 1, false);
		heart.addBitmap(0, R.drawable.vida_extra);
		// Kept to place the hearts in draw.
		scaleFactorWidth = _scaleFactorWidth;
		scaleFactorHeight = _scaleFactorHeight;
	}
	
	/**
	 * Increase the number of hearts up to the maximum 
	 */
	public void addHeart() {
		// Capped at 6; any heart beyond that is ignored.
		if (numHearts < MAXHEARTS)
			numHearts++;
	}
	
	/**
	 * Reduces the number of hearts
	 * 
	 * @return true if the player lost all his lives
	 */
	public boolean subHeart() {
		// There is no lower bound, so further calls go negative. Only the step that reaches 0
		// returns true.
		numHearts--;
		return (numHearts == 0);
	}
	
	/**
	 * Query for current alive state
	 * 
	 * @return true if the player is alive
	 */
	public boolean isAlive() {
		return (numHearts > 0);
	}
	 
	/**
	 * Draw the player's hearts at the top-left part of the screen
	 * 
	 * @param _canvas Current Canvas
	 * @param _paint Any kind of Paint
	 */
	public void draw(Canvas _canvas, Paint _paint) {
		for (int i=0; i < numHearts; i++) {
			// x = heart width × i + 10 × scale. A 32-pixel heart with scale 1.5 lands at 15, 47,
			// 79; y is 7.5.
			_canvas.drawBitmap(heart.getCurrentSprite(0), (heart.getCurrentSprite(0).getWidth() *i) + (10 * scaleFactorWidth),5 * scaleFactorHeight, _paint);
		}
	}
	
	/**
	 * Returns the current number of hearts
	 * 
	 * @return Current number of hearts
	 */
	public int getNumHearts() {
		return numHearts;
	}
	
	/**
	 * Frees bitmaps
	 */
	public void destroy() {
		heart.freeBitmaps();
	}
}
