import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PlayAgainTest
{
	@Test
	public void startAfterCloseResetsTheGameRunsOneLoopAndKeepsTheBestScore() throws Exception
	{
		Phone.launch();
		WGAnimationCanvas canvas = Phone.startGame();
		Phone.tap(Canvas.DOWN, 2);
		Phone.closeGame(canvas, 30);

		// Start reuses the same canvas instead of building a new one.
		assertSame(canvas, Phone.startGame());
		// Polled, as the reset need not be done by the time the canvas is current.
		Phone.waitFor("the reset", () -> canvas.theScore == 0 && canvas.hammerY == canvas.hammerMinY);
		assertEquals(canvas.hammerMinX, canvas.hammerX);
		assertEquals(0, canvas.theLife);
		// Close stopped the first loop, so the rebuilt one runs alone: one frame per 100 ms.
		assertOneLoop(canvas);

		// A lower second game keeps the best score and shows the first game's as the last.
		assertEquals("\nScore:\n10\nLastScore:\n30\nBestScore:\n30", Phone.closeGame(canvas, 10).getString());
		// The alert read LastScore 30 before this game's 10 was written over it.
		assertArrayEquals(new int[] {10, 10, 30}, Phone.scores());

		// A pause mid-game (a call; the window minimised) resumes on the title form, and Start then
		// runs one loop too.
		Phone.startGame();
		MIDletBridge.getMIDletAccess().pauseApp();
		// Drives the lifecycle directly, as the emulator would during a call.
		MIDletBridge.getMIDletAccess().startApp();
		Phone.waitFor("the title form", () -> Phone.current() instanceof Form);
		Phone.startGame();
		assertOneLoop(canvas);
	}

	private static void assertOneLoop(WGAnimationCanvas canvas)
	{
		Phone.waitFor("a gopher", () -> canvas.displayGopher);
		long shown = System.currentTimeMillis();
		Phone.waitFor("ten frames", () -> canvas.displayTimer >= 10);
		// Ten frames at 100 ms each take about 1 s. Under 700 ms means a second loop is also
		// counting.
		assertTrue("frames came too fast", System.currentTimeMillis() - shown >= 700);
	}
}
