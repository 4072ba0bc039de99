/*
 * Stand-in for the old AdMob SDK's AdView, which no registry serves any more. It is a plain,
 * empty view: the layouts can inflate it and the game can ask it for an ad, and no ad is ever
 * fetched or shown, so it takes no room.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Showing no ad, it takes the width that the layout gives and no height. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}

	/** Asks for an ad; the stand-in has none to give. */
	public void requestFreshAd() {
	}
}
