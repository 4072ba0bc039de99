/*
 * Holds one shared strip of decoded frames and, for each copy, its own current frame index and
 * on-screen rectangle. Frames are loaded into slots by addBitmap. The stepping methods move a
 * copy's index around the strip, and the end checks report when it sits on the first or last
 * frame. setX and setY size each rectangle from the current frame's dimensions, and freeBitmaps
 * recycles the whole strip.
 */
package com.cymetor.torero;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

public class SpriteAnimationManager {
	private Bitmap animation[], mirroredAnimation[];
	private Context context;
	
	/**
	 * currentSprite keeps one index per copy into the shared animation array, so copies can show
	 * different frames.
	 */
	private int currentSprite[], totalBitmaps, copies;
	public boolean mirrored=false, mirror=false;
	private Matrix reverse;
	
	private Rect position[];
	private float scaleWidthFactor, scaleHeightFactor;
	
	public SpriteAnimationManager(){
		
	}
	
	public SpriteAnimationManager(Context _context, float _scaleFactorWidth, float _scaleFactorHeight,int _totalBitmaps, int _copies, boolean _mirror){
		context=_context;
		totalBitmaps=_totalBitmaps;
		currentSprite=new int[_copies];
		copies=_copies;
		scaleWidthFactor=_scaleFactorWidth;
		scaleHeightFactor=_scaleFactorHeight;
		mirror=_mirror;
		
		animation=new Bitmap[totalBitmaps];
		position=new Rect[_copies];
		for (int i=0; i<_copies; i++){
			position[i]=new Rect();
		}

		reverse = new Matrix();
		// An x scale of -1 flips an image horizontally.
		reverse.setScale(-1,1);
	}
	
	public void addBitmap(int _pos, int _idSprite){
		if (_pos<totalBitmaps){
			BitmapFactory.Options options = new BitmapFactory.Options();
			animation[_pos]=BitmapFactory.decodeResource(context.getResources(), _idSprite, options);
		}
	}
	
	public Bitmap getCurrentSprite(int _copy){
		if (_copy<copies)
			return animation[currentSprite[_copy]];
		else return null;
	}
	
	public void nextSprite(int _copy){
		if (_copy<copies)
			currentSprite[_copy]=(currentSprite[_copy]+1)%totalBitmaps;
	}
	
	public void previousSprite(int _copy){
		currentSprite[_copy]--;
		// The index wraps backward: below 0 it goes to totalBitmaps-1, which is 3 for four frames.
		if (currentSprite[_copy]<0){
			currentSprite[_copy]=totalBitmaps-1;
		}
	}
	public void setSprite(int _copy, int _sprite){
		if (_copy<copies)
			currentSprite[_copy]=_sprite;
	}
	
	public void setX(int _copy, int _x){
		if (_copy<copies){
			position[_copy].left=_x;
			// Width comes from the frame that copy 0 shows. For example, x=10 with a 32-pixel-wide
			// frame gives right=42.
			position[_copy].right=_x+animation[currentSprite[0]].getWidth();
		}
		
	}
	
	public void setY(int _copy, int _y){
		if (_copy<copies){
			position[_copy].top=_y;
			position[_copy].bottom=_y+animation[currentSprite[0]].getHeight();
		}
	}
	
	public Rect getPosition(int _copy){
		if (_copy<copies)
			return position[_copy];
		else return null;
	}
	
	public void setPosition(int _copy, Rect _position){
		if (_copy<copies){
			// Only left and top are read, because setX and setY recompute right and bottom from
			// the frame size.
			setX(_copy,_position.left);
			setY(_copy,_position.top);
		}
	}
	
	public boolean isMirrored() {
		return mirrored;
	}

	public void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}
		
	public void toFirst(int _copy){
		if (_copy<copies)
			currentSprite[_copy]=0;
	}
	
	public void toLast(int _copy){
		if (_copy<copies)
			currentSprite[_copy]=totalBitmaps-1;
	}
	
	public boolean endAdvanceAnimation(int _copy){
		// This is true only when the copy shows the last frame, such as index 3 of 4. A copy out
		// of range gives false.
		return ((_copy<copies)&&(currentSprite[_copy]==totalBitmaps-1));
	}
	
	public boolean endBackAnimation(int _copy){
		return ((_copy<copies)&&(currentSprite[_copy]==0));
	}
	
	public void freeBitmaps(){
		for (int i=0; i<totalBitmaps; i++){
			// Every slot must already have been filled by addBitmap, or recycle is called on null.
			animation[i].recycle();
		}
	}
}
