import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShortScreenTest
{
	@Test
	public void screensUnder100PixelsHighShiftTheRowsAndHaveFewer()
	{
		// This device file gives a screen 80 pixels high.
		Phone.launch("--device", "short-screen/device.xml");
		WGAnimationCanvas canvas = Phone.startGame();
		assertEquals(80, canvas.getHeight());
		// The play area hangs 10 pixels above the screen; score line and rows move down onto it.
		assertEquals(0, canvas.scorePosY);
		assertEquals(10, canvas.hammerY);
		assertEquals(70, canvas.hammerMaxY);
		// Rows at y 10, 30, 50 and 70, 20 pixels apart, are all that fit.
		assertEquals(4, canvas.gopherRows);
		Phone.waitForGopher(canvas);
		assertTrue("gopher row " + canvas.gopherY, canvas.gopherY >= 10 && canvas.gopherY <= 70);
	}
}
