/*
 * Runs the office screen: a tab row for the commission, the profile and a main-menu tip, a depart
 * button, and a two-choice give-up dialog, all chosen by the private screenState. handleKey first
 * moves the selection on game actions, then treats key code -5 as a confirm, and ends by
 * repainting. paintScreen draws the panel that screenState picks, using GameProgress, SaveData and
 * StringTableLoader. startCase reads the static pendingAction to set up a random new case, restore
 * the saved one, or mark no case, writing through SaveData and the shared MainCanvas tables.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class OfficeScreen
{
	//private fields
	private MainCanvas canvas;
	/**
	 * startCase holds a store here only while reading it, and sets the field back to null after
	 * each read, whether or not the read succeeded.
	 */
	private RecordStore recordStore;

	//For the ScreenOffice
	public static boolean busy;
	/**
	 * The states are: 1, commission with the new-case tab lit; 2, profile; 3, main-menu tip; 4,
	 * commission with depart lit; 5 and 6, the give-up dialog with keep or give up lit. At 0,
	 * before any key or startCase, only the tab row is drawn.
	 */
	private int screenState;
	private int tipLength;
	private String tipText;
	private Image newCaseImage;
	private Image honorImage;
	/**
	 * startCase reads this value: 1 starts a new case and resets progress, 3 starts a new case and
	 * keeps progress, 2 restores the saved case, and 0 clears busy. Any other value only sets
	 * screenState and GameProgress.ready.
	 */
	public static int pendingAction;
	
	public OfficeScreen(MainCanvas canvas)
	{
		this.canvas = canvas;
		try
		{
			newCaseImage = Image.createImage("/newcase.png");
			honorImage = Image.createImage("/honor.png");
		}
		catch(IOException ioexception)
		{
			System.out.println("office");
		}
	}

	public final void paintScreen(Graphics graphics)
	{
		// Fill the background
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		// Draw the background image
		graphics.drawImage(newCaseImage, canvas.getWidth(), canvas.getHeight(), Graphics.BOTTOM|Graphics.RIGHT);
		// Draw the honor image
		for (int i=0; i<GameProgress.level-1; i++)
		{
			// One badge is drawn per level above the first, 13 pixels apart; at level 3, two
			// badges sit at x 6 and 19.
			graphics.drawImage(honorImage, 6+i*13, 6, Graphics.LEFT|Graphics.TOP);
		}
		// Draw description
		graphics.setColor(0x000000);
		graphics.drawString("新案件", 29,170,Graphics.BOTTOM|Graphics.HCENTER);
		graphics.drawString("个人资料", 88,170,Graphics.BOTTOM|Graphics.HCENTER);
		graphics.drawString("主菜单", 147,170,Graphics.BOTTOM|Graphics.HCENTER);
		graphics.drawString("出发", 86, 191, Graphics.BOTTOM|Graphics.HCENTER);
		// States 1 and 4 share the commission panel and differ only in which button is lit.
		if(screenState == 1 || screenState == 4)
		{
			if(screenState == 1)
			{
				graphics.setColor(0x0A43FB);
				graphics.drawRect(1,154,56,18);
				graphics.setColor(0xFEFA82);
				graphics.fillRect(2,155,55,17);
				graphics.setColor(0xF02626);
				graphics.drawString("新案件", 29,170,Graphics.BOTTOM|Graphics.HCENTER);
			}
			else
			{
				graphics.setColor(0x0A43FB);
				graphics.drawRect(58,175,52,18);
				graphics.setColor(0xFEFA82);
				graphics.fillRect(59,176,51,17);
				graphics.setColor(0xF02626);
				graphics.drawString("出发", 86, 191, Graphics.BOTTOM|Graphics.HCENTER);
			}
			graphics.setColor(0xFFC585);
			graphics.drawString("委 托 书", 88, 30, Graphics.BOTTOM|Graphics.HCENTER);
			graphics.drawString("委托人：", 20, 40 , Graphics.LEFT|Graphics.TOP);
			// Case indexes are 1-based, so values 1 to 40 select entries 0 to 39. incidentIndex
			// picks a row of placeTable, and only its first column is shown.
			graphics.drawString(StringTableLoader.clientNames[SaveData.clientIndex - 1], 70, 40 , Graphics.LEFT|Graphics.TOP);
			graphics.drawString("丢失物：", 20, 60 , Graphics.LEFT|Graphics.TOP);
			graphics.drawString(StringTableLoader.lostItemNames[SaveData.lostItemIndex - 1], 70, 60 , Graphics.LEFT|Graphics.TOP);
			graphics.drawString("总奖金：", 20, 80 , Graphics.LEFT|Graphics.TOP);
			graphics.drawString(Integer.toString(GameProgress.getLevelBonus()), 90, 80 , Graphics.LEFT|Graphics.TOP);
			graphics.drawString("出事点：", 20, 100 , Graphics.LEFT|Graphics.TOP);
			graphics.drawString(StringTableLoader.placeTable[SaveData.incidentIndex - 1][0], 90, 100 , Graphics.LEFT|Graphics.TOP);
			return;
		}
		if(screenState == 2)
		{
			graphics.setColor(0x0A43FB);
			graphics.drawRect(60,154,56,18);
			graphics.setColor(0xFEFA82);
			graphics.fillRect(61,155,55,17);
			graphics.setColor(0xF02626);
			graphics.drawString("个人资料", 88,170,Graphics.BOTTOM|Graphics.HCENTER);
			graphics.setColor(0xFFC585);
			graphics.drawString("个 人 资 料", 88, 30, Graphics.BOTTOM|Graphics.HCENTER);
			graphics.drawString("级别：", 20, 40 , Graphics.LEFT|Graphics.TOP);
			graphics.drawString(GameProgress.getLevelName(), 90, 40, Graphics.LEFT|Graphics.TOP);
			graphics.drawString("总财产：", 20, 60 , Graphics.LEFT|Graphics.TOP);
			graphics.drawString(Integer.toString(GameProgress.funds), 90, 60, Graphics.LEFT|Graphics.TOP);
			graphics.drawString("破案记录：", 20, 100 , Graphics.LEFT|Graphics.TOP);
			
			// The target after the slash depends on the level: 30 at level 1, rising by 10 per
			// level to 70 at level 5.
			if(GameProgress.level == 1)
			{
				graphics.drawString(Integer.toString(GameProgress.levelProgress)+"/30", 90, 100, Graphics.LEFT|Graphics.TOP);
			}
			else if(GameProgress.level == 2)
			{
				graphics.drawString(Integer.toString(GameProgress.levelProgress)+"/40", 90, 100, Graphics.LEFT|Graphics.TOP);
			}
			else if(GameProgress.level == 3)
			{
				graphics.drawString(Integer.toString(GameProgress.levelProgress)+"/50", 90, 100, Graphics.LEFT|Graphics.TOP);
			}
			else if(GameProgress.level == 4)
			{
				graphics.drawString(Integer.toString(GameProgress.levelProgress)+"/60", 90, 100, Graphics.LEFT|Graphics.TOP);
			}
			else if(GameProgress.level == 5)
			{
				graphics.drawString(Integer.toString(GameProgress.levelProgress)+"/70", 90, 100, Graphics.LEFT|Graphics.TOP);
			}
			return;
		}
		if(screenState == 3)
		{
			graphics.setColor(0x0A43FB);
			graphics.drawRect(119,154,56,18);
			graphics.setColor(0xFEFA82);
			graphics.fillRect(120,155,55,17);
			graphics.setColor(0xF02626);
			graphics.drawString("主菜单", 147,170,Graphics.BOTTOM|Graphics.HCENTER);
			graphics.setColor(0xFFC585);
			graphics.drawString("温 馨 提 示", 88, 30, Graphics.BOTTOM|Graphics.HCENTER);
			tipText = "如果你是新手，还是先看看帮助吧！所有你想要的东西你都可以在这里找到答案！";
			tipLength = tipText.length();
			// Wrap the tip every 10 characters
			for(int i = 0; i < tipLength; i += 10)
			{
				// Each row takes up to 10 characters, cut off at the end of the string, and sits
				// 16 pixels below the last. Chunk 0 is drawn at y 48, chunk 10 at y 64 and chunk
				// 20 at y 80.
				graphics.drawString(tipText.substring(i, (i + 10) > tipLength ? tipLength : (i + 10)), 30, ((i + 30) / 10) * 16, Graphics.LEFT|Graphics.TOP);
			}
			return;
		}
		if(screenState == 5 || screenState == 6)
		{
			graphics.drawImage(canvas.hintImage, canvas.getWidth()/2, canvas.getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);
			graphics.setColor(0x0A43FB);
			graphics.drawString(GameProgress.getLevelName(), 88, 50,Graphics.BOTTOM|Graphics.HCENTER);
			graphics.setColor(0xFFFFFF);
			graphics.drawString("破不了这个案子？换一个？", 88, 70,Graphics.BOTTOM|Graphics.HCENTER);
			graphics.drawString("可要努力啊，不然只能喝喝", 88, 85,Graphics.BOTTOM|Graphics.HCENTER);
			graphics.drawString("喝西北风了。。。。。。。", 88, 100,Graphics.BOTTOM|Graphics.HCENTER);
			graphics.drawString("[左右移动方向键选择！]", 88, 150,Graphics.BOTTOM|Graphics.HCENTER);
			if(screenState == 5)
			{
				graphics.setColor(0xF02626);
				graphics.drawString("[不放弃]", 40, 170, Graphics.BOTTOM|Graphics.HCENTER);
				graphics.setColor(0xFFFFFF);
				graphics.drawString("[放弃]", 140, 170, Graphics.BOTTOM|Graphics.HCENTER);
			}
			else
			{
				graphics.drawString("[不放弃]", 40, 170, Graphics.BOTTOM|Graphics.HCENTER);
				graphics.setColor(0xF02626);
				graphics.drawString("[放弃]", 140, 170, Graphics.BOTTOM|Graphics.HCENTER);
			}
		}
		
	}
	
	// Key handler for the ScreenOffice
	public final void handleKey(int keyCode)
	{
		// Game actions only move the selection, calling setSoundStateSync(0) on each move. A key
		// with no matching move leaves screenState unchanged, and every press still goes on to the
		// key-code check below.
		switch(canvas.getGameAction(keyCode))
		{
		case Canvas.UP:
			if(screenState == 4)
			{
				canvas.setSoundStateSync(0);
				screenState = 2;
			}
			break;
		case Canvas.LEFT:
			// LEFT and RIGHT move between 1, 2 and 3 along the tab row and stop at both ends. DOWN
			// moves from 2 to 4 and UP returns, while either side key toggles between 5 and 6.
			if(screenState == 1) break;
			if(screenState == 2)
			{
				canvas.setSoundStateSync(0);
				screenState = 1;
				break;
			}
			if(screenState == 3)
			{
				canvas.setSoundStateSync(0);
				screenState = 2;
				break;
			}
			if(screenState == 4)
			{
				break;
			}
			if(screenState == 5)
			{
				canvas.setSoundStateSync(0);
			screenState = 6;
			break;
			}
			if(screenState == 6)
			{
				canvas.setSoundStateSync(0);
				screenState = 5;
				break;
			}
			break;
		case Canvas.RIGHT:
			if(screenState == 1)
			{
				canvas.setSoundStateSync(0);
				screenState = 2;
				break;
			}
			if(screenState == 2)
			{
				canvas.setSoundStateSync(0);
				screenState = 3;
				break;
			}
			if(screenState == 3)
			{
				break;
			}
			if(screenState == 4)
			{
				break;
			}
			if(screenState == 5)
			{
				canvas.setSoundStateSync(0);
			screenState = 6;
			break;
			}
			if(screenState == 6)
			{
				canvas.setSoundStateSync(0);
			screenState = 5;
			break;
			}			
			break;
		case Canvas.DOWN:
			if(screenState == 2)
			{
				canvas.setSoundStateSync(0);
				screenState = 4;
			}
		}	
		// Key code -5 is the confirm. It is checked after the move above, so it acts on the state
		// that results; each confirm calls setSoundStateSync(1).
		switch(keyCode)
		{
		
		case -5:
			if(screenState == 3)
			{
				canvas.currentScreen = 1;
				canvas.setSoundStateSync(1);
				break;
			}
			if(screenState == 4)
			{
				// busy is copied before switching to screen 6 so GameCanvas can see whether a case
				// is active. The case screen is cleared before it reloads.
				GameCanvas.needsReset = busy;
				canvas.gameCanvas.reset();
				canvas.gameCanvas.start2();
				canvas.currentScreen = 6;
				canvas.setSoundStateSync(1);
			}
			else
			{
				if(screenState == 1)
				{
				screenState  = 5;
				canvas.setSoundStateSync(1);
				break;
				}
				if(screenState == 2) break;
				if(screenState == 5)
				{
				screenState  = 1;
				canvas.setSoundStateSync(1);
				break;
				}
				// Drop the current case and start a new one
				if(screenState == 6)
				{
				pendingAction = 3;
				startCase();
				// startCase runs before the canvas switches to screen 5, so state 4 and the new
				// case data are already in place.
				canvas.currentScreen = 5;
				canvas.setSoundStateSync(1);
				}
			}
		}
		canvas.repaint();
		canvas.serviceRepaints();
	}
	
	// Set up a new case or restore the saved one
	public final void startCase()
	{
		// ready and state 4 are set on every path, so after this call the office shows the
		// commission with depart lit.
		GameProgress.ready = true;
		screenState = 4;
		if(pendingAction == 1 || pendingAction == 3)
		{
			// Both new-case actions clear the shared slot states and record flags before drawing
			// new values; only action 1 also resets and saves progress.
			MainCanvas.clearSlotStates();
	        MainCanvas.clearRecordFlags();
			busy = true;
			if(pendingAction == 1)
			{
				GameProgress.resetState();
				GameProgress.saveProgress();
			}
			SaveData.resetState();
			int i;
			// The unsigned shift clears the sign bit, so the modulo gives 0 to 55; that person is
			// flagged in column 6.
			i = (MainCanvas.random.nextInt()>>>1)%56;
			MainCanvas.people[i][6] = 1;
			// The place and the person are linked both ways with 1-based values. For example, with
			// i 4 and j 9, incidentIndex is 10, cardSlots[9][1] is 5 and people[4][7] is 10.
			int j = (MainCanvas.random.nextInt()>>>1)%40;
			SaveData.incidentIndex = j + 1;
			MainCanvas.cardSlots[j][1] = i + 1;
			MainCanvas.cardSlots[j][3] = 1;
			MainCanvas.people[i][7] = j + 1;
			// clientIndex and lostItemIndex each fall in 1 to 40, and the finished case is written
			// to record 1 of "ebook".
			SaveData.clientIndex = (MainCanvas.random.nextInt()>>>1)%40 + 1;
			SaveData.lostItemIndex = (MainCanvas.random.nextInt()>>>1)%40 + 1;
			SaveData.saveToStore();
		}
		else if(pendingAction == 2)
		{
			MainCanvas.clearSlotStates();
	        MainCanvas.clearRecordFlags();
			// State is reset before loading. A "spy" store that cannot be read leaves progress as
			// it was; with no saved case in "ebook", a new case is set up instead.
			SaveData.resetState();
			busy = true;
			try
			{
				recordStore = RecordStore.openRecordStore("spy", false);
				byte[] buffer = recordStore.getRecord(1);
				GameProgress.restoreState(buffer);
				recordStore.closeRecordStore();
				recordStore = null;
			}
			catch(RecordStoreException recordstoreexception0)
			{
				// A store that opened but has no record 1 is still closed.
				try { if(recordStore != null) recordStore.closeRecordStore(); } catch(RecordStoreException ex) {}
				recordStore = null;
			}
			try
			{
				recordStore = RecordStore.openRecordStore("ebook", false);
				byte[] buffer0 = recordStore.getRecord(1);
				SaveData.restoreState(buffer0);
				// Only incidentIndex is restored, so a new random person is picked and linked to
				// it, the same way as for a new case.
				int j = (MainCanvas.random.nextInt()>>>1)%56;
				MainCanvas.people[j][6] = 1;
				int k = SaveData.incidentIndex;
				MainCanvas.people[j][7] = k;
				MainCanvas.cardSlots[k-1][1] = j+1;
				MainCanvas.cardSlots[k-1][3] = 1;
				recordStore.closeRecordStore();
				recordStore = null;
				return;
			}
			catch(RecordStoreException e)
			{
				try { if(recordStore != null) recordStore.closeRecordStore(); } catch(RecordStoreException ex) {}
				recordStore = null;
				// As giving up a case does: a new case, and the progress just loaded is kept.
				pendingAction = 3;
				startCase();
			}
			return;
		}
		else if(pendingAction == 0)
		{
			// Action 0 only clears busy and leaves the case data as they were.
			busy = false;
		}
		return;
	}
}
