package com.cymetor.torero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameSurface.class)
public class PlayTest {

	private Game game;
	private Play play;
	private GameView view;
	private ShadowGameSurface.CanvasHolder holder;

	@Before
	public void startPlay() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		game = Robolectric.buildActivity(Game.class).setup().get();
		game.play();
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		play = Robolectric.buildActivity(Play.class, intent).setup().get();
		view = (GameView) play.findViewById(R.id.gameView);
		holder = (ShadowGameSurface.CanvasHolder) ((ShadowGameSurface) Shadow.extract(view)).getFakeSurfaceHolder();
	}

	@After
	public void stopGame() {
		if (view.thread.isAlive())
			holder.emitSurfaceDestroyed();
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private void idle() throws InterruptedException {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void untouchedGameEndsWhenTheHeartsRunOut() throws Exception {
		holder.emitSurfaceChanged(0, 854, 404);
		java.util.List<Object> seen = new java.util.ArrayList<>();
		long end = System.currentTimeMillis() + 60000;
		while (!play.isFinishing() && System.currentTimeMillis() < end) {
			Object s = field(view.thread, "bStatus");
			if (s != null && (seen.isEmpty() || seen.get(seen.size() - 1) != s)) seen.add(s);
			idle();
		}
		System.out.println(seen + " " + ((TextView) play.findViewById(R.id.speedTextView)).getText());
		assertTrue(play.isFinishing());
		assertEquals(0, shadowOf(play).getResultCode());
	}
}
