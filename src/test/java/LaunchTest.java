/*
 * Launches the MIDlet and checks the first screen: a titled form holding a logo image and a
 * notice, with Start and Exit commands.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;
import java.util.HashSet;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class LaunchTest
{
	@Test
	public void opensTheTitleFormWithLogoNoticeStartAndExit()
	{
		Phone.launch();
		Form form = (Form) Phone.current();
		assertEquals("Wacky Gopher", form.getTitle());
		assertEquals(2, form.size());
		assertNotNull(((ImageItem) form.get(0)).getImage());
		assertEquals("Wacky_Gopher. © Sample Studio 2002", ((StringItem) form.get(1)).getText());
		// Labels are compared as sets, so the order of the commands is not checked.
		assertEquals(new HashSet<String>(Arrays.asList("Start", "Exit")), new HashSet<String>(Phone.commands()));
	}
}
