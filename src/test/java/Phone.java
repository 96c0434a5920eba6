import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: runs Wacky_Gopher in MicroEmulator's headless runner and drives it through the
 * emulator's display, as the phone's keys do. The emulator's bridge is static, so there is one
 * MIDlet per JVM: the build forks a new JVM for each test class.
 */
final class Phone
{
	static Wacky_Gopher launch(String... deviceArgs)
	{
		// "--rms memory" keeps record stores in memory, so each forked JVM starts with no store.
		List<String> args = new ArrayList<String>(Arrays.asList("--usesystemclassloader", "--rms", "memory"));
		args.addAll(Arrays.asList(deviceArgs));
		// The MIDlet class name goes last, after any device arguments.
		args.add("Wacky_Gopher");
		Headless.main(args.toArray(new String[0]));
		// The MIDlet starts on its own; wait until it is current and has set a screen.
		waitFor("the title form", () -> MIDletBridge.getCurrentMIDlet() instanceof Wacky_Gopher && current() != null);
		return (Wacky_Gopher) MIDletBridge.getCurrentMIDlet();
	}

	static Displayable current()
	{
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	static List<String> commands()
	{
		List<String> labels = new ArrayList<String>();
		// Read through the emulator's UI, so only commands on the current screen are listed.
		for (Object ui : display().getCurrentUI().getCommandsUI())
		{
			labels.add(((CommandUI) ui).getCommand().getLabel());
		}
		return labels;
	}

	static void command(String label)
	{
		for (Object ui : display().getCurrentUI().getCommandsUI())
		{
			Command command = ((CommandUI) ui).getCommand();
			if (command.getLabel().equals(label))
			{
				// Delivers the command to the current screen's listener, as a soft key would.
				display().commandAction(command, current());
				return;
			}
		}
		// An unknown label fails the test and lists the labels that were there.
		fail("no command " + label + " among " + commands());
	}

	static WGAnimationCanvas startGame()
	{
		command("Start");
		waitFor("the play canvas", () -> current() instanceof WGAnimationCanvas);
		return (WGAnimationCanvas) current();
	}

	/** Ends the game with this score, dismisses the score alert and returns the alert. */
	static Alert closeGame(WGAnimationCanvas canvas, int score)
	{
		// Set just before Close, so the score alert shows this value.
		canvas.theScore = score;
		command("Close");
		waitFor("the score alert", () -> current() instanceof Alert);
		Alert alert = (Alert) current();
		// OK dismisses the alert; the form becoming current marks the return to the title.
		command("OK");
		waitFor("the title form", () -> current() instanceof Form);
		return alert;
	}

	static void press(int gameAction)
	{
		display().keyPressed(((Canvas) current()).getKeyCode(gameAction));
	}

	static void release(int gameAction)
	{
		display().keyReleased(((Canvas) current()).getKeyCode(gameAction));
	}

	/** Presses and releases a key that many times, and waits till the event thread has taken them. */
	static void tap(int gameAction, int times)
	{
		for (int i = 0; i < times; i++)
		{
			press(gameAction);
			release(gameAction);
		}
		boolean[] done = {false};
		// callSerially runs after the key events already queued, so once it has run they have all
		// been handled.
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> done[0] = true);
		waitFor("the key events", () -> done[0]);
	}

	static void moveMallet(WGAnimationCanvas canvas, int x, int y)
	{
		// Each tap moves one 20-pixel cell, so from x 10 to x 70 is three RIGHT taps. Integer
		// division drops any part cell.
		tap(x < canvas.hammerX ? Canvas.LEFT : Canvas.RIGHT, Math.abs(x - canvas.hammerX) / 20);
		tap(y < canvas.hammerY ? Canvas.UP : Canvas.DOWN, Math.abs(y - canvas.hammerY) / 20);
	}

	/** Cuts the hiding time short and waits for the next gopher. */
	static void waitForGopher(WGAnimationCanvas canvas)
	{
		canvas.hideTimer = canvas.hideTimerLimit;
		waitFor("a gopher", () -> canvas.displayGopher);
	}

	static int[] scores() throws Exception
	{
		// With false the store must already exist, so call this only after a Start has seeded it.
		RecordStore store = RecordStore.openRecordStore(Wacky_Gopher.REC_STORE, false);
		int[] scores = new int[store.getNumRecords()];
		for (int i = 0; i < scores.length; i++)
		{
			// Record IDs start at 1, and each record begins with the score as a big-endian int.
			scores[i] = new DataInputStream(new ByteArrayInputStream(store.getRecord(i + 1))).readInt();
		}
		store.closeRecordStore();
		return scores;
	}

	static void waitFor(String what, BooleanSupplier condition)
	{
		// Every wait gives up after 5 s, polling every 10 ms.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			LockSupport.parkNanos(10000000);
		}
	}

	private static DisplayAccess display()
	{
		// The emulator's display access for the running MIDlet, used to inject keys and commands.
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}
}
