/*
 * Starts Play from the intent Game sends and plays it on a shadow surface the test sizes. The game
 * runs on its own thread, so tests sleep for real time, then drain the main looper where
 * GameView's screen updates arrive. Private state is read through field, which GameRulesTest also
 * uses.
 */
package com.cymetor.torero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The game screen, started from the menu as Game does and played on a surface of 854x404. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameSurface.class)
public class PlayTest {

	private Game game;
	private Intent playIntent;
	private Play play;
	private GameView view;
	private ShadowGameSurface.CanvasHolder holder;

	@Before
	public void startPlay() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		game = Robolectric.buildActivity(Game.class).setup().get();
		game.play();
		playIntent = shadowOf(game).getNextStartedActivityForResult().intent;
		// Clears Game's queue so that later checks of what Game starts see only what follows.
		shadowOf(game).clearNextStartedActivities();
		play(playIntent);
	}

	private void play(Intent intent) {
		play = Robolectric.buildActivity(Play.class, intent).setup().get();
		view = (GameView) play.findViewById(R.id.gameView);
		holder = (ShadowGameSurface.CanvasHolder) ((ShadowGameSurface) Shadow.extract(view)).getFakeSurfaceHolder();
	}

	@After
	public void stopGame() {
		// Destroying the surface stops a thread that is still running, so it does not outlive the
		// test.
		if (view.thread.isAlive())
			holder.emitSurfaceDestroyed();
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the object's own class, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private Object status() throws Exception {
		return field(view.thread, "bStatus");
	}

	private void idle(long ms) throws InterruptedException {
		// The sleep gives the game thread time, and the idle then runs what it posted to the main
		// looper.
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) play.findViewById(id)).getText().toString();
	}

	private void waitForBullfight() throws Exception {
		// Polls every 20 ms for up to about 4 s, then waits 100 ms more.
		for (int i = 0; i < 200 && status() != bullfightStatus.BULLFIGHTING; i++)
			idle(20);
		idle(100);
	}

	private void touch(float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		// Both events share one down time, and the up comes 100 ms later at the end point.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void untouchedGameEndsWhenTheHeartsRunOut() throws Exception {
		holder.emitSurfaceChanged(0, 854, 404);
		List<Object> seen = new ArrayList<>();
		long end = System.currentTimeMillis() + 60000;
		// Records each distinct status in the order first seen, for up to 60 s of real time or
		// until Play finishes.
		while (!play.isFinishing() && System.currentTimeMillis() < end) {
			Object s = status();
			if (s != null && !seen.contains(s))
				seen.add(s);
			idle(20);
		}
		// READY and START each show for a second before the bullfight.
		assertTrue(seen.indexOf(bullfightStatus.READYIDLE) < seen.indexOf(bullfightStatus.STARTIDLE));
		assertTrue(seen.indexOf(bullfightStatus.STARTIDLE) < seen.indexOf(bullfightStatus.BULLFIGHTING));
		assertTrue(seen.indexOf(bullfightStatus.BULLFIGHTING) < seen.indexOf(bullfightStatus.RESULTS));
		// indexOf gives -1 for a status never seen, so this keeps the first comparison from
		// passing when READYIDLE is absent.
		assertTrue(seen.indexOf(bullfightStatus.READYIDLE) >= 0);
		assertTrue(text(R.id.speedTextView).matches(play.getString(R.string.level) + " [0-9]+"));
		assertEquals(0, ((LifeManager) field(view.thread, "life")).getNumHearts());
		assertTrue(play.isFinishing());
		// No pass was made, so the result code, which is the score, is 0.
		assertEquals(0, shadowOf(play).getResultCode());
	}

	@Test
	public void backLeavesTheGameForTheMenu() throws Exception {
		holder.emitSurfaceChanged(0, 854, 404);
		waitForBullfight();
		// Keys dispatched to Play reach the game only while its view holds the focus.
		assertTrue(view.isFocused());
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(play.isFinishing());
		holder.emitSurfaceDestroyed();
		assertFalse(view.thread.isAlive());
		shadowOf(game).receiveResult(playIntent, shadowOf(play).getResultCode(), null);
		// With the result code back leaves, Game starts nothing further.
		assertNull(shadowOf(game).getNextStartedActivity());
		assertNull(shadowOf(game).getNextStartedActivityForResult());
	}

	@Test
	public void swipesTurnTheBullfighterAndPassTheCape() throws Exception {
		holder.emitSurfaceChanged(0, 854, 404);
		waitForBullfight();
		Bullfighter bullfighter = (Bullfighter) field(view.thread, "bullfighter");
		touch(600, 200, 400, 210);
		idle(100);
		// A 200 px swipe from right to left turns the bullfighter to side 1.
		assertEquals(1, bullfighter.getSide());
		// A short swipe, 60 px or less, moves nothing.
		touch(600, 200, 570, 200);
		idle(100);
		assertEquals(1, bullfighter.getSide());
		touch(400, 200, 600, 190);
		idle(100);
		// A 200 px swipe from left to right turns him back to side 0.
		assertEquals(0, bullfighter.getSide());
		// Downwards the finger does nothing; upwards it starts a pass of the cape.
		touch(400, 100, 410, 300);
		idle(100);
		assertEquals(bullfighterStatus.ESPERA, bullfighter.getStatus());
		touch(400, 300, 410, 100);
		boolean caped = false;
		// Polls every 2 ms because the pass may move on quickly, and CAPOTAZOIDLE counts as well
		// as CAPOTAZO.
		for (int i = 0; i < 100 && !caped; i++) {
			Thread.sleep(2);
			caped = bullfighter.getStatus() == bullfighterStatus.CAPOTAZO
					|| bullfighter.getStatus() == bullfighterStatus.CAPOTAZOIDLE;
		}
		assertTrue(caped);
	}

	@Test
	public void tapOnATouchableBannerGivesItsContent() throws Exception {
		holder.emitSurfaceChanged(0, 854, 404);
		waitForBullfight();
		Banner banner = (Banner) field(view.thread, "banners");
		Object[] controls = (Object[]) field(banner, "banners");
		SpriteAnimationManager sprite = (SpriteAnimationManager) field(banner, "bannerSprite");
		int touchable = -1;
		// Waits up to about 12 s for any of the four banners to become touchable.
		for (int i = 0; i < 600 && touchable < 0; i++) {
			idle(20);
			for (int b = 0; b < 4; b++)
				if (field(controls[b], "status") == eBannerStatus.TOUCHABLE)
					touchable = b;
		}
		assertTrue("a banner came up", touchable >= 0);
		Rect at = new Rect(sprite.getPosition(touchable));
		// A tap at the banner's centre that moves only 2 px, far short of a swipe.
		touch(at.centerX(), at.centerY(), at.centerX() + 2, at.centerY() + 2);
		assertEquals(eBannerStatus.DOWN, field(controls[touchable], "status"));
		assertEquals(true, field(controls[touchable], "clicked"));
		// The tap pulls the banner down and marks it clicked, with real content.
		assertNotEquals(eBannerContent.NOCONTENT, field(controls[touchable], "bannerContent"));
	}

	@Test
	public void gameBackOnTheScreenKeepsTheSoundSetting() throws Exception {
		play(new Intent(playIntent).putExtra("soundEnabled", true));
		holder.emitSurfaceChanged(0, 854, 404);
		// The surface goes away and comes back, as when the screen is left and resumed.
		holder.emitSurfaceDestroyed();
		holder.emitSurfaceChanged(0, 854, 404);
		// A change of a surface in use goes on with the same game.
		GameView.GameViewThread running = view.thread;
		holder.emitSurfaceChanged(0, 854, 404);
		assertSame(running, view.thread);
		assertTrue(view.thread.isAlive());
		// The soundEnabled extra still holds on the thread after the surface came back.
		assertEquals(true, field(view.thread, "soundEnabled"));
	}
}
