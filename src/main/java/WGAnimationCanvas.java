/*
 * Runs a whack-the-gopher game on a Canvas where each repaint is also one game tick. A
 * java.util.Timer fires WGAnimateTimerTask every 100 ms, and paint both draws the frame and
 * advances gopher timing, hits and misses. keyPressed and keyReleased only move the hammer on a
 * 20-pixel grid and set the hit flag, which paint reads on the next frame. showNotify lays out a
 * 100 by 100 play area centred on the screen and resets counters when newGame is set, which
 * restartGame does after building a fresh timer.
 */
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WGAnimationCanvas extends Canvas implements CommandListener
{
	private Random random;

	private int width, height;
	int gameAction;
	private WGAnimateTimerTask tt;
	private Timer tm;
	private Timer m_scheduler;

	private Command cmClose;
	private Command cmStart;
	private Wacky_Gopher midlet;

	Image bck = null;
	Image hammerUp = null;
	Image hammerDown = null;
	Image hammer = null;
	Image gopher = null;
	Image gopherHappy1 = null;
	Image gopherHappy2 = null;
	Image gopherSad1 = null;
	Image gopherHappy3 = null;
	Image hitImage = null;
	Image test1 = null;
	int gopherCycle;
	boolean alternateHappyGopher = true;
	boolean hit;
	boolean displayHit;
	int hitImageX, hitImageY;

	Font theFont;
	int scorePosX, scorePosY, theScore;
	String stringTheScore;
	boolean changeDisplay = false;
	int bckgrndX, bckgrndY, bckgrndY2;

	int hammerX, hammerY;
	int hammerMinX, hammerMaxX, hammerMinY, hammerMaxY, playTopY;
	/**
	 * Counted in paint calls, so at the 100 ms timer rate a limit of 10 is about one second.
	 */
	int hideTimer, hideTimerLimit, displayTimerLimit, displayTimer;
	/**
	 * Set once a hidden gopher has waited hideTimerLimit frames; the next paint places a new
	 * gopher and clears it.
	 */
	boolean resetGopher;

	int gopherX, gopherY;
	boolean displayGopher = false;
	int upperY, lowerY;
	int rightX, leftX;
	/**
	 * Half of how far the screen height falls short of 100 pixels, used to pull the play area's
	 * top and bottom limits inward; 0 when height is 100 or more.
	 */
	private int heightDiff;
	int actualSizeX;
	int actualSizeY;
	int startClipX = 0;
	int xSize = 0;
	int startClipY = 0;
	int ySize = 0;
	int theLife;
	String stringTheLife;
	int gopherRows;
	boolean newGame = true;

	public WGAnimationCanvas(Wacky_Gopher midlet)
	{
		this.midlet = midlet;
		width = getWidth();
		height = getHeight();

		random = new Random();
		cmClose = new Command("Close", Command.SCREEN, 1);
		addCommand(cmClose);
		setCommandListener(this);
		initialiseItems();

		tt = new WGAnimateTimerTask(this);
		tm = new Timer();

		tm.schedule(tt, 0, 100);	//action is performed straight away (0) and update interval of 100 ms



	}

	protected void showNotify()
	{
		theFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		if(height < 100)
		{
			heightDiff = 100 - height;
			heightDiff = heightDiff / 2;
		}
		else
		{
			heightDiff = 0;
		}

		// Example: width 128 gives margin (128-100)/2 = 14, clip start 14 and clip width 128-14-14
		// = 100; with height 96 the same steps give margin -2 (integer division truncates toward
		// zero), start -2 and height 100.
		actualSizeX = (width - 100) / 2;
		startClipX = 0 + actualSizeX;
		xSize = ((width - actualSizeX) - actualSizeX);

		actualSizeY = (height - 100) / 2;
		startClipY = 0 + actualSizeY;
		ySize = ((height - actualSizeY) - actualSizeY);


		upperY = startClipY;
		lowerY = startClipY + ySize;
		leftX = startClipX;
		rightX = startClipX + xSize;


		bckgrndX = width / 2;
		bckgrndY = height / 2;

		scorePosX = 5 + leftX;
		scorePosY = upperY + heightDiff;
		// Counters and positions are reset only for a new game, not when the canvas is shown
		// again after another screen covered it.
		if(newGame == true)
		{
			newGame = false;
			stringTheScore = "0";
			theScore = 0;

			theLife = 0;
			stringTheLife = "0";


			hammerX = 10 + leftX;
			hammerY = 10 + upperY + heightDiff;

			gopherX = 30 + leftX;
			gopherY = 30 + upperY - heightDiff;
			hideTimer = 0;
			displayTimer = 0;
			hideTimerLimit = 10;
			displayTimerLimit = 20;
		}



		// Hammer bounds run from 10 to 90 past the left edge, so 20-pixel steps give five columns
		// matching the gopher columns chosen in paint.
		hammerMinX = 10 + leftX;
		hammerMaxX = 90 + leftX;
		hammerMinY = 10 + upperY + heightDiff;
		hammerMaxY = 90 - heightDiff + upperY;
		playTopY = upperY + heightDiff;

		gopherCycle = 0;
		// For height 96 the 80..99 branch gives 4 gopher rows.
		if(height >= 100)
		{
			gopherRows = 5;
		}
		else if(((height >= 80) & ( height < 100)) == true)
		{
			gopherRows = 4;
		}
		else if(((height >= 60) & ( height < 80)) == true)
		{
			gopherRows = 3;
		}
		else
		{
			gopherRows = 3;
		}
	}


	public void initialiseItems()
    {
    	// All loads share one try, so a failing image leaves it and every later one null.
    	try
    	{

			bck = Image.createImage("/bck.png");
			gopherHappy1 = Image.createImage("/gopher1A.png");
			gopherHappy2 = Image.createImage("/gopher1B.png");
			gopherHappy3 = Image.createImage("/gopher1C.png");
			hammerUp = Image.createImage("/mallet.png");
			hammerDown = Image.createImage("/mallet2.png");
			hitImage = Image.createImage("/gopher.png");
	    }
	    catch (Exception e)
	    { System.out.println("error with image load: " + e); }

	    hammer = hammerUp;
	    gopher = gopherHappy1;
    }


	public void paint(Graphics graphics)
	{
		graphics.setColor(0, 0, 0);
		// The screen is cleared to black before clipping, so margins outside the play area stay
		// black.
		graphics.fillRect(0, 0, width, height);
        // draw gopherHole background

		graphics.setClip(startClipX, startClipY, xSize, ySize);

		graphics.drawImage(bck, leftX, playTopY, Graphics.TOP|Graphics.LEFT);
		// After Game Over no gopher comes up again, so hits and misses stay as they were.
		if((resetGopher == true)&(theLife <= 3))
		{
			displayGopher = true;

			// The unsigned shift clears the sign bit so the modulus is never negative; column is
			// 0..4 and row 0..gopherRows-1, each 20 pixels apart, lining up with hammer
			// positions.
			gopherX = leftX + 10 + (((random.nextInt() >>> 1) % 5)*20);
			gopherY = playTopY + 10 + (((random.nextInt() >>> 1) % gopherRows)*20);
			// A gopher stays up 30, 40 or 50 frames; for example a shifted random value of 7 gives
			// 7 % 3 = 1 and 40 frames.
			displayTimerLimit = 30 + (((random.nextInt() >>> 1) % 3)*10);
			resetGopher = false;
			displayTimer = 0;
		}

		// hit stays true while FIRE is held, so a hammer already resting on the square scores as
		// soon as a gopher appears there. This check runs before the timeout check, so a hit on
		// the last visible frame counts as a hit, not a miss.
		if((hit==true)&(displayGopher==true))
		{
			if((gopherX==hammerX)&(gopherY==hammerY))
			{
				displayGopher = false;
				hideTimer = 0;
				// Hiding lasts 10, 20, 30 or 40 frames before the next gopher.
				hideTimerLimit = 10 + (((random.nextInt() >>> 1) % 4)*10);
				displayHit = true;
				hitImageX = hammerX;
				hitImageY = hammerY;

				changeDisplay = true;
				// Each hit adds 10, so the Hits label shows ten times the number of hits.
				theScore = theScore + 10;
			}
		}

		if(displayGopher == false)
		{
			hideTimer = hideTimer + 1;
			if(hideTimer >= hideTimerLimit)
			{
				resetGopher = true;
			}
		}

		if (displayGopher == true)
		{
			// Reaching the limit without a hit counts a miss.
			if(displayTimer >= displayTimerLimit)
			{
				displayGopher = false;
				hideTimer = 0;
				hideTimerLimit = 10 + (((random.nextInt() >>> 1) % 4)*10);
				changeDisplay = true;
				theLife = theLife + 1;
			}
			else
			{
				displayTimer = displayTimer +1;

				// Cycles the three images one per frame: 0, 1, 2, then back to 0.
				if(gopherCycle == 0)
				{
					gopher = gopherHappy1;
					gopherCycle = gopherCycle + 1;
				}
				else if(gopherCycle == 1)
				{
					gopher = gopherHappy2;
					gopherCycle = gopherCycle + 1;
				}
				else if(gopherCycle == 2)
				{
					gopher = gopherHappy3;
					gopherCycle = 0;
				}
			}


			graphics.drawImage(gopher, gopherX, gopherY,
					Graphics.VCENTER|Graphics.HCENTER);
		}

		graphics.drawImage(hammer, hammerX, hammerY,
					Graphics.VCENTER|Graphics.HCENTER);

		// The hit image shows for one frame only, since the flag is cleared once drawn.
		if (displayHit)
		{
			graphics.drawImage(hitImage, hitImageX, hitImageY,
					Graphics.VCENTER|Graphics.HCENTER);
			displayHit = false;
		}



		// Score strings are rebuilt only when a hit or miss changed a count, not every frame.
		if (changeDisplay == true)
		{
			stringTheScore = Integer.toString(theScore);
			stringTheLife = Integer.toString(theLife);
			changeDisplay = false;
		}

		graphics.setFont(theFont);

		graphics.setColor(0, 0, 0);

		graphics.drawString("Miss: "+stringTheLife+" Hits: "+stringTheScore, scorePosX, scorePosY, Graphics.TOP|Graphics.LEFT);

		// Game Over appears on the fourth miss, since the check is theLife > 3.
		if (theLife > 3)
		{
			graphics.setFont(theFont);
			graphics.drawString("Game Over !", scorePosX + 20, scorePosY+40, Graphics.TOP|Graphics.LEFT);
			gameOver();
		}

	}

	/**
	 * Stops the repeating timer and schedules a single repaint after 10 seconds; a cancelled
	 * java.util.Timer takes no new tasks, so a new one is built. Each Game Over paint calls this
	 * again, so the screen is redrawn about every 10 seconds.
	 */
	public void gameOver()
	{
		tt.cancel();
		tm.cancel();

		tm = new Timer();
		tt = new WGAnimateTimerTask(this);
		tm.schedule(tt, 10000);

	}

	public void restartGame()
	{
		// The previous timer is cancelled so that only one repaints; showNotify runs after this and
		// resets positions and counters.
		tt.cancel();
		tm.cancel();
		tm = new Timer();
		tt = new WGAnimateTimerTask(this);
		tm.schedule(tt, 0, 100);
		changeDisplay = false;
		displayGopher = false;
		resetGopher = false;
		newGame = true;
		alternateHappyGopher = true;
		hit = false;
		displayHit = false;
	}

	protected void hideNotify()
	{

	}

	/**
	 * Close stops all repaints and hands the score to the MIDlet, which stores it and shows the
	 * score alert; timers are rebuilt only by restartGame on the next Start.
	 */
	public void commandAction(Command c, Displayable d)
	{
		if(c == cmClose)
		{
			tt.cancel();
			tm.cancel();
			hideNotify();
			midlet.setGameScore(theScore);
			midlet.RMSScore();
		}
	}


	//this function is called when a user presses on a key
	protected void keyPressed(int keyCode)
	{
		// getGameAction maps device key codes to UP, DOWN, LEFT, RIGHT and FIRE; other actions are
		// ignored.
		gameAction = getGameAction(keyCode);

		switch (gameAction)
		{
			case UP:
				// A move is refused only when the hammer is already at or past the limit;
				// otherwise it steps one 20-pixel cell.
				if (!(hammerY <= hammerMinY))
				{
					hammerY = (hammerY - 20);
				}
			break;

			case DOWN:
				if (!(hammerY >= hammerMaxY))
				{
					hammerY = (hammerY + 20);
				}
			break;

			case LEFT:
				if (!(hammerX <= hammerMinX))
				{
					hammerX = (hammerX - 20);
				}
			break;

			case RIGHT:
				if (!(hammerX >= hammerMaxX))
				{
					hammerX = (hammerX + 20);
				}
			break;

			// FIRE lowers the mallet and holds hit true until any key is released.
			case FIRE:
 			hammer = hammerDown;
			hit = true;
			break;

		}
	}

	protected void keyReleased(int keyCode)
	{
		// Any key release, including a direction key, lifts the mallet and ends the hit.
		hammer = hammerUp;
		hit = false;
	}
}
