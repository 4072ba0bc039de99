/*
 * Checks the game's rules by calling GameView's thread directly. It covers when a pass of the cape
 * is perfect, bad or costs a heart, how the score grows, how banner bonuses are bounded, and how
 * bull levels and hearts step. Private objects are reached by reflection through PlayTest.field.
 */
package com.cymetor.torero;

import static com.cymetor.torero.PlayTest.field;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The rules the game rests on, on a game whose loop has been stopped so that nothing moves but
 * what each test does. The surface is 854x404, the reference size, so every scale is 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameSurface.class)
public class GameRulesTest {

	private Play play;
	private GameView view;
	private GameView.GameViewThread game;
	private Bull bull;
	private Bullfighter bullfighter;
	private LifeManager life;

	@Before
	public void stoppedGame() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		play = Robolectric.buildActivity(Play.class, new Intent().putExtra("soundEnabled", false)).setup().get();
		view = (GameView) play.findViewById(R.id.gameView);
		ShadowGameSurface.CanvasHolder holder =
				(ShadowGameSurface.CanvasHolder) ((ShadowGameSurface) Shadow.extract(view)).getFakeSurfaceHolder();
		// The surface change sizes the game at 854x404, and the destroy that follows stops the
		// loop while the thread's objects stay in place.
		holder.emitSurfaceChanged(0, 854, 404);
		holder.emitSurfaceDestroyed();
		game = view.thread;
		bull = (Bull) field(game, "bull");
		bullfighter = (Bullfighter) field(game, "bullfighter");
		life = (LifeManager) field(game, "life");
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A new charge of the bull on _side with its left edge at _left. */
	private void charge(int _side, boolean _furious, int _left) {
		bull.stopBull();
		game.checkCaping();
		bull.setSide(_side);
		// Steps CALM, then ANGRY, then FURIOUS to reach a furious charge. A calm charge stops at
		// CALM.
		bull.changeBehaviour(eBullStatus.CALM);
		if (_furious) {
			bull.changeBehaviour(eBullStatus.ANGRY);
			bull.changeBehaviour(eBullStatus.FURIOUS);
		}
		// Places the bull by its sprite's left edge. On side 0, 400 is inside the zone and 300 is
		// already past it.
		bull.getSprite().setX(0, _left);
		bull.startBull();
	}

	private void bonus(eBannerContent _content, int _times) {
		for (int i = 0; i < _times; i++)
			game.bannerBonus(_content);
		// The HUD is updated through the main looper, so it is drained before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String hud(int _id) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) play.findViewById(_id)).getText().toString();
	}

	@Test
	public void onlyTheFirstCapeOfAFuriousChargeOnItsSideIsPerfect() {
		// The zone starts 75 px before the centre (427) on the side the bull comes from.
		charge(0, true, 400);
		bullfighter.setStatus(bullfighterStatus.CAPOTAZO);
		// On a furious charge from side 0, the first pass is PERFECT and moves CAPOTAZO on to
		// CAPOTAZOIDLE. A second pass in the same charge is BAD.
		assertEquals(eCheckMovement.PERFECT, game.checkCaping());
		assertEquals(bullfighterStatus.CAPOTAZOIDLE, bullfighter.getStatus());
		bullfighter.setStatus(bullfighterStatus.CAPOTAZO);
		assertEquals(eCheckMovement.BAD, game.checkCaping());

		charge(1, true, 250);
		// From side 1 the bullfighter must face left for the pass to count.
		bullfighter.setBullfighterLeft();
		bullfighter.setStatus(bullfighterStatus.CAPOTAZO);
		assertEquals(eCheckMovement.PERFECT, game.checkCaping());

		charge(0, false, 400);
		bullfighter.setStatus(bullfighterStatus.CAPOTAZO);
		// Without fury, the same pass in the zone is only BAD.
		assertEquals(eCheckMovement.BAD, game.checkCaping());
	}

	@Test
	public void aBullPastTheZoneWithoutACapeScaresAndCostsAHeartUnlessProtected() {
		// A cape to the wrong side is no cape: the bull still scares.
		charge(0, true, 400);
		bullfighter.setBullfighterLeft();
		bullfighter.setStatus(bullfighterStatus.CAPOTAZO);
		assertEquals(eCheckMovement.NOEVALUATION, game.checkCaping());
		bull.getSprite().setX(0, 300);
		// At 300 the bull has left the zone with no pass counted, so the result is LIFEDOWN, the
		// bullfighter is scared into ESPANTAO, and three hearts become two.
		assertEquals(eCheckMovement.LIFEDOWN, game.checkCaping());
		assertEquals(bullfighterStatus.ESPANTAO, bullfighter.getStatus());
		assertEquals(2, life.getNumHearts());
		// Only once a charge.
		assertEquals(eCheckMovement.NOEVALUATION, game.checkCaping());

		bullfighter.enableProtection();
		charge(0, true, 300);
		// Under protection the result is still LIFEDOWN, but the hearts stay at two.
		assertEquals(eCheckMovement.LIFEDOWN, game.checkCaping());
		assertEquals(2, life.getNumHearts());
	}

	@Test
	public void perfectCapesScoreByLevelAndFractionAndBadOnesCostTwenty() {
		// A BAD pass on a score of 0 leaves it at 0 rather than going negative.
		game.updateScore(eCheckMovement.BAD);
		assertEquals("0", hud(R.id.scoreTextView));
		game.updateScore(eCheckMovement.PERFECT);
		assertEquals("200", hud(R.id.scoreTextView));
		bonus(eBannerContent.MULTIPLIER, 1);
		bull.incSpeed();
		bull.incSpeed();
		bull.incSpeed();
		game.updateScore(eCheckMovement.PERFECT);
		// After one multiplier and three level rises, a perfect pass adds 640, taking 200 to 840.
		assertEquals("840", hud(R.id.scoreTextView));
		bonus(eBannerContent.DIVIDER, 3);
		game.updateScore(eCheckMovement.PERFECT);
		// Three dividers take x2 down through 1 and :2 to :3, and the same pass now adds only 106.
		assertEquals("946", hud(R.id.scoreTextView));
		game.updateScore(eCheckMovement.BAD);
		assertEquals("926", hud(R.id.scoreTextView));
		assertEquals(926, view.getScore());
	}

	@Test
	public void bannerBonusesStayWithinTheirBounds() {
		bonus(eBannerContent.LIVEUP, 4);
		// Three hearts plus four give six, not seven, because six is the ceiling.
		assertEquals(6, life.getNumHearts());
		bonus(eBannerContent.LIVEDOWN, 1);
		assertEquals(5, life.getNumHearts());

		bonus(eBannerContent.SPEEDDOWN, 1);
		// A speed-down at level 0 changes nothing, since level 0 is the floor.
		assertEquals(0, bull.getLevel());
		assertEquals(Bull.MINSPEED, bull.getSpeed(), 0.01f);
		bonus(eBannerContent.SPEEDUP, 1);
		assertEquals(1, bull.getLevel());
		// One level is half a speed step, so level 1 runs at MINSPEED plus INCSPEED / 2.
		assertEquals(Bull.MINSPEED + Bull.INCSPEED / 2, bull.getSpeed(), 0.01f);

		// Protection leaves the fraction alone.
		bonus(eBannerContent.PROTECTION, 1);
		assertTrue(bullfighter.isProtected());
		bonus(eBannerContent.MULTIPLIER, 1);
		assertEquals("x2", hud(R.id.multiplierTextView));
		bonus(eBannerContent.MULTIPLIER, 11);
		// Eleven more multipliers after x2 stop at x10.
		assertEquals("x10", hud(R.id.multiplierTextView));
		bonus(eBannerContent.DIVIDER, 9);
		// Nine dividers bring x10 back to 1, which shows as no text.
		assertEquals("", hud(R.id.multiplierTextView));
		bonus(eBannerContent.DIVIDER, 1);
		assertEquals(":2", hud(R.id.multiplierTextView));
		bonus(eBannerContent.DIVIDER, 12);
		// Dividers below 1 start at :2 and stop at :10, and nine multipliers bring :10 back to 1.
		assertEquals(":10", hud(R.id.multiplierTextView));
		bonus(eBannerContent.MULTIPLIER, 9);
		assertEquals("", hud(R.id.multiplierTextView));
	}

	@Test
	public void bannersMadeTogetherComeUpAtTheirOwnTimes() throws Exception {
		for (int n = 0; n < 5; n++) {
			// Gathers the first run time of each control's timer task. In each of the five rounds
			// those times must not all be equal.
			Banner banners = new Banner(RuntimeEnvironment.getApplication(), 1, 1, null);
			Set<Long> times = new HashSet<>();
			for (Object control : (Object[]) field(banners, "banners"))
				times.add(((TimerTask) field(control, "bannerTask")).scheduledExecutionTime());
			banners.destroy();
			assertTrue(times.size() > 1);
		}
	}

	@Test
	public void heartsRunOutOnlyOnTheLastOne() {
		LifeManager hearts = new LifeManager(RuntimeEnvironment.getApplication(), 1, 1);
		// The first two losses report false. Only the third reports true and leaves no life.
		assertFalse(hearts.subHeart());
		assertFalse(hearts.subHeart());
		assertTrue(hearts.isAlive());
		assertTrue(hearts.subHeart());
		assertFalse(hearts.isAlive());
	}

	@Test
	public void bullLevelsStepHalfASpeedStepUpToTwentyFourAndNeverBelowTheStart() {
		for (int i = 0; i < 30; i++)
			bull.incSpeed();
		assertEquals(24, bull.getLevel());
		// Thirty rises stop at level 24, which is 24 × INCSPEED / 2 = 12 × INCSPEED above
		// MINSPEED. Thirty falls then stop at level 0 and MINSPEED.
		assertEquals(Bull.MINSPEED + 12 * Bull.INCSPEED, bull.getSpeed(), 0.01f);
		for (int i = 0; i < 30; i++)
			bull.decSpeed();
		assertEquals(0, bull.getLevel());
		assertEquals(Bull.MINSPEED, bull.getSpeed(), 0.01f);
	}
}
