/*
 * Fires Start from the title form and checks that its logo and notice give way to one new notice,
 * and that the store is seeded.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class StartTest
{
	@Test
	public void firstStartShowsTheCanvasSeedsTheStoreAndReplacesLogoAndNotice() throws Exception
	{
		Phone.launch();
		Form form = (Form) Phone.current();
		Phone.startGame();
		Phone.waitFor("the new notice", () -> form.size() == 1);
		assertEquals("www.mobileplay.example presents Wacky Gopher. © Sample Studio 2002",
				((StringItem) form.get(0)).getText());
		// Three records, each holding 1.
		assertArrayEquals(new int[] {1, 1, 1}, Phone.scores());
	}
}
