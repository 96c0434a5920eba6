/*
 * Plays one game from a hit through four misses: a strike on the gopher's cell scores 10 and swaps
 * in the down mallet, gophers left till they time out count as misses, and the fourth miss stops
 * the loop and draws Game Over.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PlayTest
{
	@Test
	public void strikingTheGopherScoresMissesCountAndTheFourthMissEndsTheGame() throws Exception
	{
		Phone.launch();
		WGAnimationCanvas canvas = Phone.startGame();

		Phone.waitForGopher(canvas);
		int x = canvas.gopherX, y = canvas.gopherY;
		Phone.moveMallet(canvas, x, y);
		assertEquals(x, canvas.hammerX);
		assertEquals(y, canvas.hammerY);
		Phone.press(Canvas.FIRE);
		Phone.waitFor("the hit", () -> canvas.theScore == 10);
		assertSame(canvas.hammerDown, canvas.hammer);
		assertEquals(x, canvas.hitImageX);
		assertEquals(y, canvas.hitImageY);
		Phone.waitFor("the score line", () -> canvas.stringTheScore.equals("10"));
		Phone.release(Canvas.FIRE);

		// A gopher left unhit till its time runs out is a miss; three misses still leave the game on.
		canvas.theLife = 2;
		Phone.waitForGopher(canvas);
		// Pushing displayTimer to its limit makes the shown gopher time out unhit.
		canvas.displayTimer = canvas.displayTimerLimit;
		Phone.waitFor("the third miss", () -> canvas.stringTheLife.equals("3"));
		int frames = canvas.hideTimer;
		// More hidden frames or a new gopher shows that the loop carries on after three misses.
		Phone.waitFor("the loop going on", () -> canvas.hideTimer > frames + 2 || canvas.displayGopher);
		assertEquals(10, canvas.theScore);

		Phone.waitForGopher(canvas);
		canvas.displayTimer = canvas.displayTimerLimit;
		Phone.waitFor("the fourth miss", () -> canvas.theLife == 4);
		int stopped = canvas.hideTimer;
		Thread.sleep(500);
		assertEquals("the loop waits 10 s after Game Over", stopped, canvas.hideTimer);

		Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(screen.getGraphics());
		int[] pixels = new int[60 * 12];
		// Reads a 60 by 12 block, 20 pixels right of and 40 below the score position; a black
		// pixel there, with alpha masked off, means text was drawn.
		screen.getRGB(pixels, 0, 60, canvas.scorePosX + 20, canvas.scorePosY + 40, 60, 12);
		assertTrue("Game Over ! is drawn", Arrays.stream(pixels).anyMatch(pixel -> (pixel & 0xFFFFFF) == 0));

		// However many frames the slow loop draws after Game Over, no gopher comes up to miss or hit.
		for (int frame = 0; frame < 100; frame++)
		{
			// Paints from the test thread to show that painting alone never brings up a gopher or
			// adds a miss.
			canvas.paint(screen.getGraphics());
		}
		assertEquals(4, canvas.theLife);
		assertFalse(canvas.displayGopher);
	}
}
