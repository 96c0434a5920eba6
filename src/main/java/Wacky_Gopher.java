/*
 * Runs the MIDlet: a start form leads to the game canvas, and a record store keeps three integers
 * for current, last and best scores. Start switches to the canvas, creates the store with three
 * records of 1 on first run, and on later presses restarts the canvas game. When the canvas closes
 * it calls setGameScore then RMSScore, which opens the store, reads the records, computes new
 * values, writes them back by record ID 1 to 3, closes it and shows an Alert. The open methods set
 * the shared WG_rs that read, write and close use, so one must run first.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Wacky_Gopher extends MIDlet implements CommandListener
{
	private Display display;
	private Form fmMain;
	private Command cmExit;
	private Command cmStart;
    private Command cmBack;
	private WGAnimationCanvas canvas;
	private RecordStore WG_rs = null;
	static final String REC_STORE = "WackyGopherUserScores";
	private int[] scoreArray;
	/**
	 * Scores to write in record order current, last, best; index 2 also feeds the best score
	 * shown.
	 */
	private int[] TheScore;
	private int bestScore;
	private int lastScore;
	private int presentScore;
	private int gameScore;
	private Alert alAlert;
	/**
	 * Cleared by a failed open; only openRecStoreCreate sets it back to true.
	 */
	private boolean storeExists = true;
	/**
	 * Counts Start presses, deciding whether the form is rebuilt and whether the canvas must
	 * restart.
	 */
	int gameCounter = 0;

	public Wacky_Gopher()
	{
		display = Display.getDisplay(this);
		canvas = new WGAnimationCanvas(this);
		fmMain = new Form("Wacky Gopher");
		cmStart = new Command("Start", Command.SCREEN, 1);
		cmExit = new Command("Exit", Command.EXIT, 1);
        try
        	{
            	Image getLogo = Image.createImage("/smallLogo2.png");
            	fmMain.append(new ImageItem(null, getLogo, ImageItem.LAYOUT_CENTER, null));
        	}
        	catch (Exception e)
        	{ System.out.println("error with image load: " + e); }

		fmMain.append("Wacky_Gopher. © Sample Studio 2002");
		fmMain.addCommand(cmStart);
		fmMain.addCommand(cmExit);
		fmMain.setCommandListener(this);
		scoreArray = new int[3];
		TheScore = new int[3];
	}

	public void startApp()
	{
		display.setCurrent(fmMain);
	}

    public void CloseApp()
	{
		display.setCurrent(fmMain);
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
	}

	public void commandAction(Command c, Displayable s)
	{
		if(c == cmExit)
		{
			destroyApp(false);
			notifyDestroyed();
		}

		if(c == cmStart)
		{
			display.setCurrent(canvas);
			canvas.repaint();

			// Opening without create fails when the store is missing, which clears storeExists and
			// leads to creating it with three records holding 1.
			openRecStore();
			if(storeExists == false)
			{
				for(int i=0; i<3; i++)
				{
					TheScore[i] = 1;
				}
				openRecStoreCreate();
				writeFirstData(TheScore);
				closeRecStore();
			}
			else
			{
				closeRecStore();
			}

			if(gameCounter == 0)
			{
				// Index 1 goes first so index 0 still names the first item; the logo and text are
				// replaced by one line.
				fmMain.delete(1);
				fmMain.delete(0);
				fmMain.append("www.mobileplay.example presents Wacky Gopher. © Sample Studio 2002");
			}

			gameCounter++;
			// The first game uses the canvas as constructed, with its timer already running; later
			// games need restartGame to rebuild the timers cancelled by Close, then showNotify to
			// reset counters.
			if(gameCounter > 1)
			{
				canvas.restartGame();
				canvas.showNotify();
			}
		}

	}

	public void displayScore()
	{
		// lastScore holds the value read from record 2 before this game's update, while
		// TheScore[2] is the best after it.
		alAlert = new Alert("Score", "\nScore:\n" + gameScore + "\nLastScore:\n" + lastScore +
							"\nBestScore:\n" + TheScore[2], null, null);
		alAlert.setTimeout(Alert.FOREVER);
		// The alert stays until dismissed, then the display moves to the main form.
		display.setCurrent(alAlert, fmMain);
	}

	public void openRecStoreCreate()
	{
		try
		{
       		WG_rs = RecordStore.openRecordStore(REC_STORE,true);
       		storeExists = true;
        }
        catch (Exception e)
        {
       		storeExists = false;
       		System.out.println(" there is an error in openRecStoreCreate:  " + e);
		}
	}

	public void writeFirstData(int[] TheScore)
	{
		try
		{
			ByteArrayOutputStream outputBytes = new ByteArrayOutputStream();
			DataOutputStream outputDataStream = new DataOutputStream(outputBytes);

			// Each int is flushed, taken as its 4 bytes and added as its own record, then the
			// buffer is reset so the next record holds only the next int; in a new store these get
			// IDs 1, 2 and 3, which writeStream and readStream rely on.
			for(int j =0; j<TheScore.length; j++)
			{
				outputDataStream.writeInt(TheScore[j]);
				outputDataStream.flush();

				byte[] data = outputBytes.toByteArray();

        		WG_rs.addRecord(data,0,data.length);

        		outputBytes.reset();
			}

			outputBytes.close();
        	outputDataStream.close();
		}
        catch (Exception e)
        {
            System.out.println(" there is an error in write streams1:  " + e);
        }
	}

	public void setGameScore(int score)
	{
		gameScore = score;
	}

	public void RMSScore()
	{
		openRecStore();
		readStream();
		calculateScore();
		writeScores();
		closeRecStore();
		displayScore();
	}

	public void openRecStore()
	{
		try
        {
       		// With create false a missing store throws, which is how commandAction detects a first
       		// run.
       		WG_rs = RecordStore.openRecordStore(REC_STORE,false);
        }
        catch (Exception e)
        {
       		storeExists = false;
		}
	}

	public void closeRecStore()
	{
        try
        {
        	WG_rs.closeRecordStore();
        }
        catch (Exception e)
        {
        	System.out.println(" there is an error closing  the RMS:  " + e);
		}
	}

	public void writeScores()
	{
		TheScore[0] = gameScore;
	}


	public void writeStream(int[] TheScore)
	{
		try
		{
			ByteArrayOutputStream outputBytes = new ByteArrayOutputStream();
			DataOutputStream outputDataStream = new DataOutputStream(outputBytes);

			// Record IDs start at 1, so i runs one ahead of the array index j.
			int i = 1;

			for(int j =0; j<TheScore.length; j++)
			{
				outputDataStream.writeInt(TheScore[j]);
				outputDataStream.flush();
				byte[] data = outputBytes.toByteArray();
          		WG_rs.setRecord(i,data,0,data.length);

  				i = i + 1;
				outputBytes.reset();
			}

			outputBytes.close();
        	outputDataStream.close();
		}
        catch (Exception e)
        {
            System.out.println(" there is an error in write streams:  " + e);
        }
	}


	public void readStream()
	{
		try
		{
			// One 50-byte buffer serves every record: getRecord copies the record to offset 0 and
			// reset moves the input stream back to its start, so each readInt reads that record's
			// first 4 bytes.
			byte[] storeData = new byte[50];
            ByteArrayInputStream inputBytes = new ByteArrayInputStream(storeData);
            DataInputStream inputDataStream = new DataInputStream(inputBytes);

            for(int i = 1; i <= WG_rs.getNumRecords(); i++)
			{
				WG_rs.getRecord(i,storeData,0);
				scoreArray[i-1] = inputDataStream.readInt();
				inputBytes.reset();
			}

			presentScore = scoreArray[0];
			lastScore = scoreArray[1];
			bestScore = scoreArray[2];

			inputBytes.close();
        	inputDataStream.close();
        }
        catch (Exception e)
        {
        	System.out.println(" there is an error in read streams1:  " + e);
        }
	}


	/**
	 * Current and last both become this game's score, and best is the larger of it and the stored
	 * best. Example: stored best 40 and a game of 30 write 30, 30, 40; a game of 50 writes 50, 50,
	 * 50.
	 */
	public void calculateScore()
	{
		presentScore = gameScore;
		TheScore[0] = gameScore;
		TheScore[1] = gameScore;
		if (gameScore > bestScore)
		{
			TheScore[2] = gameScore;
		}
		else
		{
			TheScore[2] = bestScore;
		}
		writeStream(TheScore);
	}

}
