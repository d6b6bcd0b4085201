/*
 * Plays one short sprite animation chosen at random when the object is built. Kinds 1 and 2 step
 * through six 70-pixel cells in place, and kinds 3 and 4 flip between two cells while sliding
 * left. All state is static: the constructor picks the kind and offset table, run advances
 * frameIndex and offset on its own thread, and paintFrame draws the current cell. When run
 * finishes it sets GameCanvas.screenMode to 1 and clears GameCanvas.animating.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimator implements Runnable
{
	// private fields
	private static Random random;

	private static int animKind;
	private static int frameIndex = 0;
	private static int frameStep;
	private static int offset;
	private static int[][] offsets;
	private static Image[] frames;

	private static final int kindFront = 1;
	private static final int kindBack = 2;
	private static final int kindLeft = 3;
	private static final int kindRight = 4;

	/**
	 * Each pair is the x, y shift that brings one 70 by 70 cell of the sheet into the clip window;
	 * here there are six cells in a grid three wide and two high.
	 */
	private static final int[][] sheetOffsetsA = {
		{0, 0}, {-70, 0}, {-140, 0}, {0, -70}, {-70, -70}, {-140, -70}};

	private static final int[][] sheetOffsetsB = {
		{0, 0}, {-70, 0}, {0, -70}, {-70, -70}};

	private static final int[][] sheetOffsetsC = {
		{0, 0}, {0, -70}};

	static// Load the four animation images
	{
		frames = new Image[4];
		try
		{
			frames[0] = Image.createImage("/ayue.png");
			frames[1] = Image.createImage("/aluo.png");
			frames[2] = Image.createImage("/apao.png");
			frames[3] = Image.createImage("/ache.png");
		}
		catch(IOException ioexception) {}
	}
	
	// Constructor
	public SpriteAnimator(Canvas canvas)
	{
		random = new Random();
		offset = 0;

		// The unsigned shift makes the value non-negative, so the kind is 1 to 4. Kinds 1 and 2
		// leave frameStep unset because they never move.
		switch(((random.nextInt() >>> 1) % 4) + 1)
		{
			case kindFront:
				animKind = kindFront;
				offsets = sheetOffsetsA;
			break;
			case kindBack:
				animKind = kindBack;
				offsets = sheetOffsetsA;
			break;
			case kindLeft:
				animKind = kindLeft;
				frameStep = 19;
				offsets = sheetOffsetsB;
			break;
			case kindRight:
				animKind = kindRight;
				frameStep = 22;
				offsets = sheetOffsetsC;
			break;
		}
	}
	
	public static final void paintFrame(Graphics g)
	{
		switch(animKind)
		{
		case kindFront:
		case kindBack:
			if (frameIndex >= 6)
			{
				return;
			}
			g.setClip(70, 70, 70, 70);
			// Anchor 20 is TOP|LEFT. Cell 4, {-70,-70}, draws the sheet at 0,0, so the middle cell
			// of the lower row fills the clip at 70,70.
			g.drawImage(frames[animKind - 1], 70 + offsets[frameIndex][0], 70 + offsets[frameIndex][1], 20);
			return;
		case kindLeft:
		case kindRight:
			// The bound is the kind's own table: two cells for kindRight, four for kindLeft.
			if (frameIndex >= offsets.length)
			{
				return;
			}
			// The clip window and the sheet shift left together as offset grows, so the sprite
			// slides across the screen.
			g.setClip(106 - offset, 70, 70, 70);
			g.drawImage(frames[animKind - 1], 106 - offset + offsets[frameIndex][0], 70 + offsets[frameIndex][1], 20);
			break;
		}
		return;
	}
	
	public final void run()
	{
		while(true) 
		{
			frameIndex++;
			if (animKind == kindFront || animKind == kindBack)
			{
				try
				{
					Thread.sleep(100L);
				}
				catch(InterruptedException interruptedexception) {}
				// Each step of kinds 1 and 2 waits 100 ms here plus 200 ms below, and the run ends
				// when the index reaches 6.
				if (frameIndex >= 6)
				{
					// The index resets so the next animation starts at cell 0. screenMode 1 and
					// animating false pass control back.
					frameIndex = 0;
					GameCanvas.screenMode = 1;
					GameCanvas.animating = false;
					System.gc();
					return;
				}
			}
			else if (animKind == kindLeft  || animKind == kindRight)
			{
				// Stop once the sprite has slid across the screen. The index resets as for kinds 1
				// and 2, so the next animation starts at cell 0.
				if (offset >= 176)
				{
					frameIndex = 0;
					GameCanvas.screenMode = 1;
					GameCanvas.animating = false;
					System.gc();
					return;
				}
				// For the sliding kinds, frameIndex alternates between 0 and 1.
				if (frameIndex >= 2)
				{
					frameIndex = 0;
				}
				// offset is checked before it grows. With step 19 it reaches 190 after ten steps
				// and then stops; with step 22 it reaches 176 after eight.
				offset += frameStep;
			}
			try
			{
				Thread.sleep(200L);
				Thread.yield();
			}
			catch(InterruptedException interruptedexception) {}
		}
	}
}
