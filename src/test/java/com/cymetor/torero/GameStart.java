package com.cymetor.torero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: launches Game as Android would, lets the start screens pass and prints the menu.
 * Run with: mvn -B -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		// A device's MediaPlayer.create plays any sound; Robolectric's needs to be told so.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		// The splash shows for 3 s, the title until 5 s, then the menu.
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("The menu shows:");
		print((ViewGroup) game.getWindow().getDecorView());
	}

	private void print(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView)
				System.out.println("  [" + ((TextView) child).getText() + "]");
			else if (child instanceof ViewGroup)
				print((ViewGroup) child);
		}
	}
}
