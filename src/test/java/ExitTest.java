/*
 * Fires Exit, then waits up to five seconds for another MIDlet to become current.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
	@Test
	public void exitDestroysTheMidletAndReturnsToTheLauncher()
	{
		Wacky_Gopher midlet = Phone.launch();
		Phone.command("Exit");
		Phone.waitFor("the emulator's launcher", () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
