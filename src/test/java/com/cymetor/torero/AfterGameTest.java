/*
 * Drives the screens that follow a game through Game's chain. Each screen's result code is handed
 * back to Game, which starts the next screen, and the test builds that screen from Game's intent.
 * Records live in records.txt among the app's files, so their exact text is checked.
 */
package com.cymetor.torero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What follows a game, through Game's own chain of activities. */
@RunWith(RobolectricTestRunner.class)
public class AfterGameTest {

	private Game game;
	private Intent playIntent;

	@Before
	public void playFromTheMenu() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		game = Robolectric.buildActivity(Game.class).setup().get();
		game.play();
		playIntent = shadowOf(game).getNextStartedActivity();
	}

	/** Hands an activity's result back to Game and returns what Game starts next. */
	private Intent after(Intent _started, int _result) {
		// The result code is all Game gets back, with no data intent. The next started activity is
		// what Game chose from that code.
		shadowOf(game).receiveResult(_started, _result, null);
		return shadowOf(game).getNextStartedActivity();
	}

	private <T extends Activity> T start(Class<T> _activity, Intent _intent) {
		// Checks that the chain chose the expected screen before setup runs it through create,
		// start and resume.
		assertEquals(_activity.getName(), _intent.getComponent().getClassName());
		return Robolectric.buildActivity(_activity, _intent).setup().get();
	}

	private String text(Dialog _dialog, int _id) {
		return ((TextView) _dialog.findViewById(_id)).getText().toString();
	}

	private String records() throws Exception {
		File file = game.getFileStreamPath("records.txt");
		// An absent file reads as empty, which is what a game that saved nothing leaves behind.
		return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
	}

	private void type(Dialog _dialog, int... _keys) {
		for (int key : _keys) {
			// Both key events go through the dialog, which routes them to the focused view, so the
			// name field must have focus first.
			_dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			_dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
	}

	@Test
	public void newRecordIsNamedStoredAndShownInTheLocalScores() throws Exception {
		Intent resultsIntent = after(playIntent, 700);
		Results results = start(Results.class, resultsIntent);
		Dialog gameOver = ShadowDialog.getLatestDialog();
		assertTrue(gameOver.isShowing());
		assertEquals("700", text(gameOver, R.id.showScore));
		EditText name = (EditText) gameOver.findViewById(R.id.nameEntry);
		assertEquals(View.VISIBLE, name.getVisibility());
		assertEquals(View.VISIBLE, gameOver.findViewById(R.id.newRecord).getVisibility());
		MenuTest.assertOnScreen(gameOver.findViewById(R.id.okButton));

		name.requestFocus();
		// The keys are p, e, period, p, e, x, DEL and 7. The field is expected to drop the period
		// and the '!' appended below, while DEL erases the x, leaving pepe7.
		type(gameOver, KeyEvent.KEYCODE_P, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_P,
				KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_7);
		// As an input method would put it.
		name.getText().append('!');
		assertEquals("pepe7", name.getText().toString());
		gameOver.findViewById(R.id.okButton).performClick();
		assertTrue(results.isFinishing());
		// One row per record, with name and score joined by ';'.
		assertEquals("pepe7;700\n", records());

		// Results ends with the score, 700, as its code, so Game goes on to ask about the global
		// ranking.
		Intent globalIntent = after(resultsIntent, shadowOf(results).getResultCode());
		GlobalResults global = start(GlobalResults.class, globalIntent);
		Dialog upload = ShadowDialog.getLatestDialog();
		assertEquals(global.getString(R.string.question_global), text(upload, R.id.askGlobalScore));
		upload.findViewById(R.id.cancelButton).performClick();

		// Cancel ends with RESULT_OK, which leads Game to the local scores, where the new record
		// fills the first row.
		LocalScore local = start(LocalScore.class, after(globalIntent, shadowOf(global).getResultCode()));
		ViewGroup table = (ViewGroup) ((ViewGroup) local.findViewById(android.R.id.content)).getChildAt(0);
		TableRow row = (TableRow) table.getChildAt(0);
		assertEquals("pepe7", ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals("700 " + local.getString(R.string.points), ((TextView) row.getChildAt(1)).getText().toString());
	}

	@Test
	public void scoreTooLowForAFullTableAsksNoName() throws Exception {
		RecordsManagement rm = new RecordsManagement();
		// Ten records, from 100 to 1000, fill the table, so 50 is below every one of them.
		for (int i = 1; i <= 10; i++)
			rm.saveRecord("p" + i, i * 100, game);
		String table = records();
		Intent resultsIntent = after(playIntent, 50);
		Results results = start(Results.class, resultsIntent);
		Dialog gameOver = ShadowDialog.getLatestDialog();
		assertEquals("50", text(gameOver, R.id.showScore));
		assertEquals(View.GONE, gameOver.findViewById(R.id.nameEntry).getVisibility());
		gameOver.findViewById(R.id.okButton).performClick();
		assertTrue(results.isFinishing());
		// Even without a record, the score still leads on to the global question, and the file
		// stays exactly as it was.
		start(GlobalResults.class, after(resultsIntent, shadowOf(results).getResultCode()));
		assertEquals(table, records());
	}

	@Test
	public void okWithAnEmptyNameSavesNothingAndStays() throws Exception {
		Results results = start(Results.class, after(playIntent, 700));
		Dialog gameOver = ShadowDialog.getLatestDialog();
		// 700 is a record in an empty table, yet OK with no name keeps the dialog up, does not
		// finish and writes no file.
		gameOver.findViewById(R.id.okButton).performClick();
		assertTrue(gameOver.isShowing());
		assertFalse(results.isFinishing());
		assertEquals("", records());
	}
}
