/*
 * Starts the Submarine MIDlet once through MicroEmulator's headless launcher, waits for its menu
 * canvas, then drives the game by setting fields and calling handlers on the menu, the game
 * controller and their objects directly. Results are read back from those same fields and from the
 * display's current screen. All tests share one running MIDlet and one record store, and the
 * static fields midlet, menu and game are refreshed whenever the menu comes up after a start or a
 * restart. Because of that, the @After hook stops the game loop between tests, and waitFor polls
 * with a timeout wherever the game thread must catch up.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

// Runs the Admiral MIDlet in MicroEmulator's headless mode and plays it through its own objects.
public class AdmiralTest
{
	static MIDlet midlet;
	static MenuCanvas menu;
	static GameController game;
	/**
	 * Set only on the first launch, so a restart cannot overwrite it; the first test expects the
	 * splash here.
	 */
	static Displayable firstScreen;
	/**
	 * Read right after the first launch, before any test writes levels or scores to the record
	 * store.
	 */
	static int firstSavedLevel, firstScoreCount;

	@BeforeClass
	public static void startMidlet ()
	{
		// Launches the class named Submarine; with the system class loader the test and the MIDlet
		// share classes, so the casts and instanceof checks below can succeed.
		Headless.main (new String[] {"--usesystemclassloader", "Submarine"});
		waitForMenu ();
		firstSavedLevel = menu.scores.loadLevel ();
		firstScoreCount = menu.scores.getScoreCount ();
	}

	static void waitForMenu ()
	{
		// The lambda stores the MIDlet as a side effect so that current() can look up its display;
		// it loops until a Submarine instance exists and shows a screen.
		waitFor (() -> (midlet = MIDletBridge.getCurrentMIDlet ()) instanceof Submarine && current () != null);
		if (firstScreen == null)
			firstScreen = current ();
		// The splash comes first, so this waits until the menu replaces it.
		waitFor (() -> current () instanceof MenuCanvas);
		menu = (MenuCanvas) current ();
		// Taken from the new menu, so after a restart every helper works on the new instance's
		// objects.
		game = menu.game;
	}

	static Displayable current ()
	{
		return Display.getDisplay (midlet).getCurrent ();
	}

	static void waitFor (BooleanSupplier condition)
	{
		// A fixed deadline of 15 seconds with 5 ms sleeps gives about 3000 polls; the failing
		// assertion ends the test with "timed out".
		long end = System.currentTimeMillis () + 15000;
		while (!condition.getAsBoolean ())
		{
			assertTrue ("timed out", System.currentTimeMillis () < end);
			pause (5);
		}
	}

	static void pause (long millis)
	{
		try
		{
			Thread.sleep (millis);
		}
		catch (InterruptedException e)
		{
		}
	}

	/**
	 * Indexes follow menuItems: 0 New game, 1 Continue, 2 High score, 3 Instructions, 4 About, 5
	 * Exit.
	 */
	static void select (int item)
	{
		menu.selectedIndex = item;
		menu.commandAction (List.SELECT_COMMAND, menu);
	}

	static String alertText (String title)
	{
		// Matching the title as well means an earlier alert with another title is not read by
		// mistake.
		waitFor (() -> current () instanceof Alert && title.equals (current ().getTitle ()));
		return ((Alert) current ()).getString ();
	}

	static void newGame ()
	{
		select (0);
		waitFor (() -> current () == game.gameCanvas);
	}

	// Stops the game loop once any death or level sequence has ended.
	@After
	public void stopLoop ()
	{
		// Death and next-level sequences set running back to true when they end, which later tests
		// wait for. So the loop is stopped first, the sequences are allowed to finish, and then it
		// is stopped again.
		game.running = false;
		waitFor (() -> !game.playerDead && !game.nextLevel && !game.gameOver);
		pause (200);
		game.running = false;
		pause (100);
	}

	// Moves every enemy and its shots out of the player's way.
	static void clearField ()
	{
		for (int i = 0; i < game.enemyCount; i++)
		{
			// At -1000 the enemy is far to the left of the scrolled view, and its stopped shots
			// can no longer hit the player.
			game.enemies[i].positionX = -1000;
			for (int j = 0; j < game.enemies[i].bulletCount; j++)
				game.enemies[i].bullets[j].moving = false;
		}
	}

	// A new game with its loop stopped and the field clear, for rules that need a fixed state.
	void newStoppedGame ()
	{
		newGame ();
		// The loop is stopped before the field is cleared, so it cannot move the enemies back in.
		stopLoop ();
		clearField ();
	}

	static void missileAt (Enemy enemy)
	{
		// Slot 3 holding kind 3 is the missile that the '*' key fires. Putting it on the enemy
		// with struck cleared lets the enemy's next update count a hit.
		Projectile missile = game.player.weapons[3];
		missile.kind = 3;
		missile.struck = false;
		missile.moving = true;
		missile.x = enemy.positionX;
		missile.y = enemy.positionY;
	}

	static void seedTable ()
	{
		// The loop writes C10, then B20, then A30, each at position 0. Reloading before every
		// write keeps the table current, and the result reads "A30 B20 C10".
		String[] names = {"C", "B", "A"};
		for (int i = 0; i < 3; i++)
		{
			menu.scores.loadScores ();
			menu.scores.updateScore (0, names[i], 0, 1, 10 * (i + 1));
		}
	}

	static String table ()
	{
		menu.scores.loadScores ();
		return menu.scores.names[0] + menu.scores.scores[0] + " " + menu.scores.names[1] + menu.scores.scores[1] + " " + menu.scores.names[2] + menu.scores.scores[2];
	}

	// Exit from the menu, then start the suite again in the same emulator and record store.
	static void restart ()
	{
		// Exit is item 5; once the bridge no longer reports a Submarine, a new instance is started
		// in the same emulator.
		select (5);
		waitFor (() -> !(MIDletBridge.getCurrentMIDlet () instanceof Submarine));
		((Common) MIDletBridge.getMicroEmulator ()).initMIDlet (true);
		waitForMenu ();
	}

	@Test
	public void startShowsTheSplashThenTheMenuOnceAndTheFirstRunSavesLevelOne () throws Exception
	{
		assertTrue (firstScreen instanceof SplashCanvas);
		assertEquals ("New game|Continue game|High score|Instructions|About|Exit", String.join ("|", menu.menuItems));
		assertEquals (3, firstScoreCount);
		assertEquals (1, firstSavedLevel);
		Displayable shown = current ();
		// A pause followed by a resume must keep the same screen object.
		MIDletBridge.getMIDletAccess (midlet).pauseApp ();
		MIDletBridge.getMIDletAccess (midlet).startApp ();
		assertSame (shown, current ());
	}

	@Test
	public void menuWrapsAtBothEndsAndSelectRunsTheItem ()
	{
		menu.selectedIndex = 0;
		// Up from the first item wraps to the last, index 5, and Down wraps back to 0; the two
		// later Downs reach 2, High score.
		menu.keyPressed (menu.getKeyCode (Canvas.UP));
		assertEquals (5, menu.selectedIndex);
		menu.keyPressed (menu.getKeyCode (Canvas.DOWN));
		assertEquals (0, menu.selectedIndex);
		menu.keyPressed (menu.getKeyCode (Canvas.DOWN));
		menu.keyPressed (menu.getKeyCode (Canvas.DOWN));
		menu.commandAction (List.SELECT_COMMAND, menu);
		alertText ("High score");
	}

	@Test
	public void newGameLeavesTheMenuForLevelOne ()
	{
		pause (2000); // as a person looks at the menu: long enough for the JIT to compile the idle loop
		newGame ();
		// Counts enemies by type from 0 to 4. Level one expects one enemy of type 0, 1 or 2, three
		// of type 3 and one of type 4.
		int[] types = new int[5];
		for (int i = 0; i < game.enemyCount; i++)
			types[game.enemies[i].type]++;
		assertEquals (1, game.level);
		assertEquals (1, types[0] + types[1] + types[2]);
		assertEquals (3, types[3]);
		assertEquals (1, types[4]);
		assertEquals (0, game.gameCanvas.boxCount);
		assertEquals (5, game.levelGoal);
		assertEquals (6, game.gameCanvas.health);
	}

	@Test
	public void gameScreenKeepsBeingPainted ()
	{
		newGame ();
		pause (1000);
		int paints = 0;
		boolean rendered = game.gameCanvas.rendered;
		// A paint is quick: watch for it without sleeping, for one second
		for (long end = System.currentTimeMillis () + 1000; System.currentTimeMillis () < end; Thread.yield ())
		{
			// Only false-to-true flips of the flag count as new paints; at least 5 are expected in
			// a second.
			if (game.gameCanvas.rendered && !rendered)
				paints++;
			rendered = game.gameCanvas.rendered;
		}
		assertTrue ("paints: " + paints, paints >= 5);
	}

	@Test
	public void arrowsSteerAndScrollAndTheKeysFire ()
	{
		newGame ();
		int x = game.player.positionX;
		GameCanvas canvas = game.gameCanvas;
		canvas.keyPressed (canvas.getKeyCode (Canvas.RIGHT));
		pause (300);
		canvas.keyReleased (canvas.getKeyCode (Canvas.RIGHT));
		// Holding the key for 300 ms must move the player less than 40.
		assertTrue ("a step at a time", game.player.positionX > x && game.player.positionX < x + 40);
		assertTrue (game.scrollX > 0);
		canvas.keyPressed ('*');
		assertTrue (game.player.weapons[3].moving && game.player.weapons[3].kind == 3);
		canvas.keyPressed ('#');
		assertTrue (game.player.weapons[0].moving && game.player.weapons[0].kind == 1);
	}

	@Test
	public void aHitEnemyScoresByTypeAndComesBackOffScreen ()
	{
		newGame ();
		stopLoop ();
		// Points for hitting enemies 0, 1 and 2. With the loop stopped, only enemy.update changes
		// the score.
		int[] points = {2, 4, 3};
		for (int i = 0; i < 3; i++)
		{
			clearField ();
			Enemy enemy = game.enemies[i];
			enemy.positionX = 100;
			missileAt (enemy);
			int score = game.gameCanvas.score;
			enemy.update ();
			assertTrue (enemy.destroyed);
			assertEquals (points[i], game.gameCanvas.score - score);
		}
		Enemy enemy = game.enemies[2];
		game.running = true;
		waitFor (() -> !enemy.destroyed);
		// The revived enemy must lie wholly outside the view from scrollX to scrollX plus
		// screenWidth, with 18 allowed on each side.
		assertTrue (enemy.positionX - 18 > game.scrollX + game.screenWidth || enemy.positionX + 18 < game.scrollX);
	}

	@Test
	public void aHitTransportDropsABoxThatCountsTowardTheGoal ()
	{
		newStoppedGame ();
		Enemy transport = game.enemies[2];
		// The transport is placed above the player so the falling box meets it. The loop stops
		// after 1000 steps or as soon as the box is collected.
		transport.positionX = game.player.positionX;
		missileAt (transport);
		transport.update ();
		Projectile box = transport.bullets[0];
		assertTrue (box.moving);
		for (int i = 0; i < 1000 && game.gameCanvas.boxCount == 0; i++)
		{
			box.advance ();
			game.player.update ();
		}
		assertEquals (1, game.gameCanvas.boxCount);
	}

	@Test
	public void depthChargeAndTorpedoEachTakeOneHealthOnce ()
	{
		newStoppedGame ();
		Projectile charge = game.enemies[0].bullets[0];
		charge.kind = 0;
		charge.moving = true;
		charge.x = game.player.positionX;
		// Two below the player still counts as a hit, taking health from 6 to 5.
		charge.y = game.player.positionY + 2;
		game.player.update ();
		assertEquals (5, game.gameCanvas.health);
		Projectile torpedo = game.enemies[1].bullets[0];
		torpedo.moving = true;
		torpedo.x = game.player.positionX;
		torpedo.y = game.player.positionY;
		game.player.update ();
		// A second update with the same torpedo must leave health at 4, so a hit counts only once.
		game.player.update ();
		assertEquals (4, game.gameCanvas.health);
	}

	@Test
	public void rammingAnEnemySubmarineEndsTheLife ()
	{
		newStoppedGame ();
		Enemy submarine = game.enemies[1];
		// An enemy submarine 20 to the right at the same depth collides on a single update.
		submarine.positionX = game.player.positionX + 20;
		submarine.positionY = game.player.positionY;
		game.player.update ();
		assertEquals (0, game.gameCanvas.health);
		assertTrue (game.player.finished);
	}

	@Test
	public void reachingTheGoalStartsAndSavesTheNextLevel ()
	{
		newStoppedGame ();
		// Filling the goal with a score of 40 should move play to level 2 with a track of 260 and
		// 6 enemies, and save both the level and the score.
		game.gameCanvas.boxCount = game.levelGoal;
		game.gameCanvas.score = 40;
		game.running = true;
		waitFor (() -> game.nextLevel);
		waitFor (() -> !game.nextLevel && game.running && game.rank == 1);
		assertEquals (2, game.level);
		assertEquals (260, game.trackWidth);
		assertEquals (6, game.enemyCount);
		assertEquals (2, menu.scores.loadLevel ());
		assertEquals (40, menu.scores.lastScore);
	}

	@Test
	public void losingALifeRestartsTheLevelAndTheLastEndsInTheNameBoxAndTable ()
	{
		seedTable ();
		newGame ();
		// The first death restarts level 1 with 1 life and full health. The second death ends the
		// game, and the score of 25 goes in between A30 and B20, pushing C10 out.
		game.lives = 2;
		game.gameCanvas.health = 0;
		waitFor (() -> game.playerDead);
		waitFor (() -> game.lives == 1 && game.running && game.level == 1 && game.gameCanvas.health == 6);
		game.gameCanvas.score = 25;
		game.gameCanvas.health = 0;
		waitFor (() -> current () == game.nameEntry);
		game.nameEntry.setString ("Ann");
		game.nameEntry.commandAction (game.nameEntry.okCommand, game.nameEntry);
		waitFor (() -> current () == menu);
		assertEquals ("A30 Ann25 B20", table ());
	}

	@Test
	public void updateScorePutsANewResultInOrderOrNowhere ()
	{
		seedTable ();
		assertEquals ("A30 B20 C10", table ());
		// The first argument is the table position: X25 at position 1 pushes B20 down and C10 out,
		// then Y22 at position 2 pushes B20 out.
		menu.scores.updateScore (1, "X", 0, 1, 25);
		assertEquals ("A30 X25 B20", table ());
		menu.scores.updateScore (2, "Y", 0, 1, 22);
		assertEquals ("A30 X25 Y22", table ());
		newGame ();
		// Losing the last life without scoring must leave the table as it was.
		game.lives = 1;
		game.gameCanvas.health = 0;
		waitFor (() -> game.gameOver);
		waitFor (() -> current () == menu);
		assertEquals ("A30 X25 Y22", table ());
	}

	@Test
	public void pauseAndContinueKeepTheGame ()
	{
		newGame ();
		Enemy[] enemies = game.enemies;
		game.gameCanvas.score = 7;
		// This key code leaves for the menu and stops the loop; Continue must then reuse the same
		// enemies array and score.
		game.gameCanvas.keyPressed (-7);
		waitFor (() -> current () == menu && !game.running);
		select (1);
		waitFor (() -> current () == game.gameCanvas && game.running);
		assertSame (enemies, game.enemies);
		assertEquals (7, game.gameCanvas.score);
	}

	@Test
	public void continueAfterARestartLoadsTheSavedGame ()
	{
		// Writes a saved game of level 3 with 2 boxes, score 40, rank 1, health 5 and 2 lives; the
		// restart proves that a new instance reads it from the record store.
		menu.scores.updateLevel (3, 2, 40, 1, 5, 2);
		restart ();
		select (1);
		waitFor (() -> current () == game.gameCanvas);
		assertEquals (3, game.level);
		assertEquals (320, game.trackWidth);
		assertEquals (2, game.gameCanvas.boxCount);
		assertEquals (40, game.gameCanvas.score);
		assertEquals (1, game.rank);
		assertEquals (5, game.gameCanvas.health);
		assertEquals (2, game.lives);
	}

	@Test
	public void highScoreShowsTheTopThree ()
	{
		seedTable ();
		menu.scores.loadScores ();
		// The arguments 1 and 2, where the seeded rows used 0 and 1, change the rank title shown
		// before the name.
		menu.scores.updateScore (0, "Ann", 1, 2, 45);
		select (2);
		assertEquals ("1. Seaman Apperntice-Ann; score-45\n2. Seaman Recruit-A; score-30\n3. Seaman Recruit-B; score-20", alertText ("High score"));
	}

	@Test
	public void instructionsShowTheHelpText ()
	{
		select (3);
		String text = alertText ("Help");
		assertTrue (text.startsWith ("Admiral"));
		assertTrue (text.contains ("# or 3 - torpedo sideways"));
	}

	@Test
	public void aboutShowsNameAndVersion ()
	{
		select (4);
		assertTrue (alertText ("About").startsWith ("Admiral\nVersion 1.5.7\n"));
	}

	@Test
	public void exitEndsTheMidlet ()
	{
		// The ended instance is kept so it can be compared with the one started after Exit.
		MIDlet ended = midlet;
		restart ();
		assertNotSame (ended, midlet);
	}
}
