/*
 * Follows Game from launch, through the start screens to the menu and each button's screen. Time
 * here is real: at() sleeps until a given time after setup, then runs what Game's timers posted to
 * the main looper. The music button is checked across the menu's lifecycle, and the local scores
 * against records saved directly.
 */
package com.cymetor.torero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The start screens and the menu's own screens, from Game's start. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private long started;
	private ActivityController<Game> controller;
	private Game game;

	@Before
	public void startGame() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		controller = Robolectric.buildActivity(Game.class).setup();
		// The timers were set in onCreate, so each screen is due by this time plus its delay.
		started = System.currentTimeMillis();
		game = controller.get();
	}

	private void at(long _ms) throws InterruptedException {
		// Sleeps only the part of the delay not yet spent, and never a negative time, so checks
		// land at fixed points from the start.
		Thread.sleep(Math.max(0, started + _ms - System.currentTimeMillis()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void menu() throws InterruptedException {
		// 5100 ms is just past the 5 s at which the menu comes up.
		at(5100);
	}

	/** Clicks a menu button and starts the activity it asks for. */
	private <T extends Activity> T open(int _button, Class<T> _activity) throws InterruptedException {
		menu();
		game.findViewById(_button).performClick();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(_activity.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(_activity, intent).setup().get();
	}

	@Test
	public void splashThenTitleThenMenu() throws Exception {
		at(500);
		ImageView title = (ImageView) game.findViewById(R.id.title);
		// Half a second in, the title animation is running.
		assertTrue(((AnimationDrawable) title.getBackground()).isRunning());
		at(3300);
		// At 3.3 s neither the title nor any menu button is in the layout.
		assertNull(game.findViewById(R.id.title));
		assertNull(game.findViewById(R.id.boton1));
		menu();
		for (int id : new int[] { R.id.boton1, R.id.boton2, R.id.boton3, R.id.boton4, R.id.boton5 }) {
			assertTrue(game.findViewById(id) instanceof Button);
			assertOnScreen(game.findViewById(id));
		}
	}

	/** After a layout pass the control has room: it is there to see and tap, whole, within the screen. */
	static void assertOnScreen(View _view) {
		shadowOf(Looper.getMainLooper()).idle();
		Rect shown = new Rect();
		assertTrue(_view.getHeight() > 0);
		assertTrue(_view.getGlobalVisibleRect(shown));
		// The visible part must be as tall as the view, so none of it is cut off by the screen or
		// a parent.
		assertEquals(_view.getHeight(), shown.height());
	}

	@Test
	public void musicButtonTurnsTheMusicOnAndOff() throws Exception {
		menu();
		Button music = (Button) game.findViewById(R.id.boton5);
		music.performClick();
		// The button's picture is checked by the drawable it was made from, which is altavozon
		// when the music is on.
		assertEquals(R.drawable.altavozon, shadowOf(music.getBackground()).getCreatedFromResId());
		assertTrue(game.mp.isPlaying());
		// A game stops it; back on the menu it plays again.
		game.findViewById(R.id.boton1).performClick();
		assertFalse(game.mp.isPlaying());
		// Leaving and coming back through the whole lifecycle restarts the music only while it is
		// switched on.
		controller.pause().stop().restart().start().resume();
		assertTrue(game.mp.isPlaying());
		music.performClick();
		assertEquals(R.drawable.altavozoff, shadowOf(music.getBackground()).getCreatedFromResId());
		assertFalse(game.mp.isPlaying());
		controller.pause().stop().restart().start().resume();
		assertFalse(game.mp.isPlaying());
	}

	@Test
	public void helpShowsThreePagesAndTheLastCloses() throws Exception {
		Help help = open(R.id.boton2, Help.class);
		assertOnScreen(help.findViewById(R.id.botonnextuno));
		// Each page's next button opens the following page, and only the third one finishes Help.
		help.findViewById(R.id.botonnextuno).performClick();
		assertNotNull(help.findViewById(R.id.ayuda_pag_dos));
		help.findViewById(R.id.botonnextdos).performClick();
		assertNotNull(help.findViewById(R.id.ayuda_pag_tres));
		assertFalse(help.isFinishing());
		help.findViewById(R.id.botonnexttres).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void creditsShowTheAboutTextsFullScreen() throws Exception {
		Credits credits = open(R.id.boton4, Credits.class);
		assertEquals(credits.getString(R.string.texto_about), ((TextView) credits.findViewById(R.id.textAbout)).getText().toString());
		assertEquals(credits.getString(R.string.texto_blog), ((TextView) credits.findViewById(R.id.textblog)).getText().toString());
		assertEquals(credits.getString(R.string.texto_dev), ((TextView) credits.findViewById(R.id.textDev)).getText().toString());
		assertTrue(credits.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// Full screen is checked as the flag bit in the window's attributes.
		assertTrue((credits.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void localScoresListTheRecordsHighestFirst() throws Exception {
		RecordsManagement rm = new RecordsManagement();
		rm.saveRecord("ana", 300, game);
		// The records are saved in rising order, so the table must sort them, putting 900 before
		// 300.
		rm.saveRecord("luis", 900, game);
		LocalScore scores = open(R.id.boton3, LocalScore.class);
		// The table is the first child of the content view. Each row holds the name, then the
		// score followed by a space and the points label.
		ViewGroup table = (ViewGroup) ((ViewGroup) scores.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, table.getChildCount());
		String points = " " + scores.getString(R.string.points);
		assertRow(table, 0, "luis", "900" + points);
		assertRow(table, 1, "ana", "300" + points);
	}

	private void assertRow(ViewGroup _table, int _row, String _name, String _points) {
		TableRow row = (TableRow) _table.getChildAt(_row);
		assertEquals(_name, ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals(_points, ((TextView) row.getChildAt(1)).getText().toString());
	}
}
