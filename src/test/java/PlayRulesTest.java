/*
 * Shares one game, started once before all tests, across tests that check mallet movement and edge
 * stops, scoring only on the gopher's cell, and that a covering screen leaves the mallet in place.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PlayRulesTest
{
	private static WGAnimationCanvas canvas;

	@BeforeClass
	public static void startAGame()
	{
		Phone.launch();
		canvas = Phone.startGame();
	}

	@Test
	public void malletMovesOneCellAtATimeAndStopsAtTheEdges()
	{
		// Five taps left and up push the mallet to its minimum; the asserts below show it stops
		// there.
		Phone.tap(Canvas.LEFT, 5);
		Phone.tap(Canvas.UP, 5);
		assertEquals(canvas.hammerMinX, canvas.hammerX);
		assertEquals(canvas.hammerMinY, canvas.hammerY);
		Phone.tap(Canvas.RIGHT, 1);
		// Each tap moves the mallet one 20-pixel cell.
		assertEquals(canvas.hammerMinX + 20, canvas.hammerX);
		Phone.tap(Canvas.RIGHT, 5);
		Phone.tap(Canvas.DOWN, 5);
		assertEquals(canvas.hammerMaxX, canvas.hammerX);
		assertEquals(canvas.hammerMaxY, canvas.hammerY);
	}

	@Test
	public void strikingScoresOnlyOnTheShownGophersCell()
	{
		Phone.waitForGopher(canvas);
		int score = canvas.theScore;
		// Aims at the cell beside the gopher in its row: the second column if the gopher is in the
		// first, else the first.
		Phone.moveMallet(canvas, canvas.gopherX == canvas.hammerMinX ? canvas.hammerMinX + 20 : canvas.hammerMinX, canvas.gopherY);
		Phone.press(Canvas.FIRE);
		int frames = canvas.displayTimer;
		// Holds FIRE over more than two frames to show that a strike on the wrong cell adds
		// nothing.
		Phone.waitFor("frames with the mallet down beside the gopher", () -> canvas.displayTimer > frames + 2);
		assertEquals(score, canvas.theScore);
		Phone.release(Canvas.FIRE);

		// Once hit, the gopher hides; the mallet striking its empty cell scores nothing more.
		Phone.moveMallet(canvas, canvas.gopherX, canvas.gopherY);
		Phone.press(Canvas.FIRE);
		Phone.waitFor("the hit", () -> canvas.theScore == score + 10);
		int hidden = canvas.hideTimer;
		// A rising hideTimer shows the gopher stays hidden while the mallet is still down on its
		// cell.
		Phone.waitFor("frames with the gopher hidden", () -> canvas.hideTimer > hidden + 2);
		assertEquals(score + 10, canvas.theScore);
		Phone.release(Canvas.FIRE);
	}

	@Test
	public void aScreenCoveringTheGameLeavesItAsItWas() throws Exception
	{
		Phone.moveMallet(canvas, canvas.hammerMinX + 20, canvas.hammerMinY + 20);
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		display.setCurrent(new Alert("Incoming call"));
		Phone.waitFor("the other screen", () -> !canvas.isShown());
		display.setCurrent(canvas);
		Phone.waitFor("the game again", canvas::isShown);
		// Lets frames run after the canvas returns before the mallet is checked.
		Thread.sleep(300);
		assertEquals(canvas.hammerMinX + 20, canvas.hammerX);
		assertEquals(canvas.hammerMinY + 20, canvas.hammerY);
	}
}
