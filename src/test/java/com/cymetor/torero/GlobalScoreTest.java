/*
 * Takes a game's score through Results and GlobalResults to the ranking screen and reads what it
 * shows. This runs once against a local stub ranking server and once with no server running.
 */
package com.cymetor.torero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.net.Socket;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The global ranking, reached through Game's chain after a game. */
@RunWith(RobolectricTestRunner.class)
public class GlobalScoreTest {

	private Game game;

	@Before
	public void startGame() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		game = Robolectric.buildActivity(Game.class).setup().get();
	}

	private Intent after(Intent _started, int _result) {
		shadowOf(game).receiveResult(_started, _result, null);
		return shadowOf(game).getNextStartedActivity();
	}

	/** Plays a game that ends with _score, chooses Upload, and leaves the ranking. */
	private String rankingAfter(int _score) {
		game.play();
		Intent results = after(shadowOf(game).getNextStartedActivity(), _score);
		Intent globalResults = after(results, _score);
		// Passing the score as each result code takes the Upload path, which ends at GlobalScore.
		Intent globalScore = after(globalResults, _score);
		assertEquals(GlobalScore.class.getName(), globalScore.getComponent().getClassName());
		GlobalScore ranking = Robolectric.buildActivity(GlobalScore.class, globalScore).setup().get();
		String shown = ((TextView) ((ScrollView) ranking.findViewById(R.id.ScrollView02)).getChildAt(0)).getText().toString();
		// Back leaves with RESULT_OK, set in onCreate, which leads Game to the local scores.
		ranking.onBackPressed();
		Intent next = after(globalScore, shadowOf(ranking).getResultCode());
		assertEquals(LocalScore.class.getName(), next.getComponent().getClassName());
		return shown;
	}

	@Test
	public void uploadedScoresComeBackRankedOnePerLine() throws Exception {
		int port = new URL(game.getString(R.string.ranking_server)).getPort();
		// Starts the stub server from its single source file with the running Java, on the port of
		// the configured ranking URL, and discards its output.
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/ranking/RankingServer.java", Integer.toString(port)).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try {
			for (int i = 0; ; i++) {
				try (Socket up = new Socket("localhost", port)) {
					break;
				} catch (java.io.IOException e) {
					// Retries every 100 ms until a connection succeeds, giving up after about 30
					// seconds.
					if (i == 300) throw e;
					Thread.sleep(100);
				}
			}
			assertEquals("900\n", rankingAfter(900));
			// The stub keeps earlier scores and answers them highest first, one per line.
			assertEquals("900\n300\n", rankingAfter(300));
		} finally {
			server.destroy();
			server.waitFor();
		}
	}

	@Test
	public void unreachableServerIsSaidInPlainWords() {
		// With nothing on the port, the IOException path shows the plain message instead of a
		// ranking.
		assertTrue(rankingAfter(900).contains("can't be reached"));
	}
}
