/*
 * Ends a game at score 30 and checks the score alert and the three stored records.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class CloseTest
{
	@Test
	public void closeShowsTheScoresKeptInTheStore() throws Exception
	{
		Phone.launch();
		WGAnimationCanvas canvas = Phone.startGame();
		Alert alert = Phone.closeGame(canvas, 30);
		assertEquals("Score", alert.getTitle());
		// The last score of 1 is the value the store is seeded with on first start.
		assertEquals("\nScore:\n30\nLastScore:\n1\nBestScore:\n30", alert.getString());
		assertArrayEquals(new int[] {30, 30, 30}, Phone.scores());
	}
}
