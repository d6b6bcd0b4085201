/*
 * Runs the game's full-screen canvas in three phases. The first is a splash of about two seconds.
 * The second draws a progress bar and advances one loading stage per repaint until every screen
 * object is built. After that, paint and key events go to whichever screen currentScreen selects.
 * The class also holds shared static puzzle state: a 56-row people table of generated attributes,
 * a 40-row cardSlots table of map slots, and hint, clue and rumor texts built from whichever
 * person has column 6 set. Its static methods move the suspect between slots, build shuffled
 * multiple-choice options and filter people by criteria into SaveData, while tone requests set
 * through soundState are played by a background thread started when loading ends.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MainCanvas extends FullCanvas implements SoundListener {
	/**
	 * Tone data passed to Sound.init with format 1 when soundState is 0; effectTone below is used
	 * for state 1 and for the initial Sound.
	 */
	private static final byte[] ringtone = new byte[]{(byte) 2, (byte) 74, (byte) 58, (byte) 64, (byte) 4, (byte) 0, (byte) 11, (byte) 24, (byte) -126, (byte) 84, (byte) 73, (byte) -102, (byte) 0, (byte) 0};
	private static final byte[] effectTone = new byte[]{(byte) 2, (byte) 74, (byte) 58, (byte) 64, (byte) 4, (byte) 0, (byte) 17, (byte) 40, (byte) 98, (byte) 8, (byte) 49, (byte) 4, (byte) 0};

	// Plays the requested tone, then clears the request
	private Thread soundThread = new Thread() {
		public final void run() {
			for (;;) {
				// Holds the canvas lock that setSoundStateSync takes, so a request made while
				// this one is read and cleared is not lost.
				synchronized (MainCanvas.this) {
					// Nothing plays while effects are off or no request is pending (-1).
					if (MainCanvas.effectOn
							&& MainCanvas.getSoundState() != -1) {
						// A tone starts only when sound.getState() returns 1; otherwise the
						// request is still cleared below, so a request made while the player is in
						// another state is dropped rather than queued.
						if (MainCanvas
								.getSoundState() == 0
								&& MainCanvas.sound
										.getState() == 1) {
							MainCanvas.sound.init(
									MainCanvas.getRingtone(),
									1);
							MainCanvas.sound
									.play(1);
						} else if (MainCanvas
								.getSoundState() == 1
								&& MainCanvas.sound
										.getState() == 1) {
							MainCanvas.sound.init(
									MainCanvas.getEffectTone(),
									1);
							MainCanvas.sound
									.play(1);
						}
						MainCanvas
								.setSoundState(-1);
					}
				}
				try {
					// Polls every 50 ms and never ends; start() is called once, at loading stage
					// 9.
					Thread.sleep(50L);
					Thread.yield();
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * Pending tone request: -1 none, 0 ringtone, 1 effect tone; read and cleared by the sound
	 * thread.
	 */
	private static int soundState;
	// One generator for every pick, OfficeScreen's too. On a phone new Random() is seeded from
	// the current millisecond, so generators made together would give the same values.
	static final Random random = new Random();
	private HolmesMIDlet midlet;
	/**
	 * True until stage 9 has run; while set, paint draws the bar and runs one stage per frame.
	 */
	private boolean loading;
	/**
	 * Loading stage, -1 through 9; runStage moves it up by one per call except at 9.
	 */
	private int stage;
	public static Sound sound;
	/**
	 * Loaded from the "effect" record store in stage 0; the sound thread plays nothing while this
	 * is false.
	 */
	public static boolean effectOn;
	/**
	 * Topic of the next buildDescription text, cycling 1..5.
	 */
	private static int hintType;
	private static String hintText;
	private static String clueText;
	private static String rumorText;
	private SoundSettingsScreen soundSettingsScreen;
	private MainMenuScreen mainMenuScreen;
	private MainMenu mainMenu;
	private HelpScreen helpScreen;
	private AboutScreen aboutScreen;

	/**
	 * One row per person, 56 rows: 0 id (1-based), 1 hometown 1..40, 2 hobby 1..14, 3 feature
	 * 1..4, 4 blood type 1..4, 5 clothing colour 1..6, 6 selected flag, 7 current slot number, 8
	 * image id 1..8.
	 */
	public static int[][] people;

	/**
	 * One row per map slot, 40 rows: 0 slot number, 1 person id shown there, 2 action 1..8, 3 set
	 * to 1 where the flagged person is, 4 and 5 copied from mapPositions.
	 */
	public static int[][] cardSlots;
	private boolean firstPaint = true;
	private long splashStart;
	private boolean splashShowing = true;

	public OfficeScreen officeScreen;

	public GameCanvas gameCanvas;
	public GameProgress gameProgress;

	/**
	 * -1 while loading, then 1..7 picks the screen that gets keys and paint; 0 ignores both.
	 */
	public int currentScreen;
	/**
	 * Last person matched by queryPeople.
	 */
	private static int[] currentPerson;
	private static int criteriaCount;
	/**
	 * Match count of the last query with several matches; 0 until one happens.
	 */
	private static int remaining;

	private int barX;

	private int barWidth;

	private int barHeight;
	private int progress;

	private boolean introDone;

	private Image companyLogo;

	public Image helpImage;

	public Image hintImage;

	public Image[] portraits;
	private Image monternetLogo;
	/**
	 * Number of 15-pixel strips of the slogan revealed, 1..8.
	 */
	private int logoFrame;
	private Image sloganImage;
	private Image boxImage;

	/**
	 * Loads /m1.png to /m8.png into portraits 0..7, then the hint and help images; one failed load
	 * ends the try, leaving that image and all later ones null.
	 */
	public MainCanvas(HolmesMIDlet midlet) {
		soundState = -1;
		try {
			portraits = new Image[8];
			for (int i = 1; i <= 8; i++) {
				portraits[i - 1] = Image
						.createImage(new StringBuffer()
								.append("/m")
								.append(i)
								.append(".png")
								.toString());
			}
			hintImage = Image
					.createImage("/hint.png");

			helpImage = Image.createImage("/help.png");
		} catch (Exception ee) {
		}
		// The Sound is created and initialised here so the sound thread can query its state from
		// its first pass.
		sound = new Sound(effectTone,
				1);
		sound.init(effectTone,
				1);
		effectOn = false;
		this.midlet = midlet;
		stage = -1;
		barX = 20;
		barWidth = 136;
		barHeight = 10;
		loading = true;
		// Tables are only allocated here; runStage stages 2 and 3 fill them.
		people = new int[56][9];
		cardSlots = new int[40][6];
		currentScreen = -1;
		hintType = 1;

		System.gc();
	}

	/**
	 * Clamped at 100 so the fill never passes the outline; stages -1 to 7 add 10 each, reaching
	 * 90, and stage 8 sets 100 directly.
	 */
	public final void addProgress(int i) {
		progress += i;
		if (progress > 100)
			progress = 100;
	}

	/**
	 * Anchor 20 is TOP|LEFT and 17 is TOP|HCENTER. The fill sits one pixel inside the outline:
	 * with barWidth 136 and progress 50 it is 134*50/100 = 67 pixels wide, and at 100 it is 134.
	 */
	public final void paintLoading(Graphics g) {
		g.setColor(16777215);
		g.fillRect(0, 0, getWidth(),
				getHeight());
		g.drawImage(boxImage, 0, 0, 20);
		g.drawImage(companyLogo,
				getWidth() / 2, 110, 17);
		g.setColor(0, 0, 220);
		g.drawString("载入中...", barX, 174, 20);

		g.drawRect(barX, 194, barWidth, barHeight);
		g.setColor(0, 0, 200);
		g.fillRect(barX + 1, 195,
				(barWidth - 2) * progress
						/ 100, barHeight - 1);
	}

	/**
	 * Unlike the static setSoundState, this waits until the sound thread has finished its current
	 * pass before writing.
	 */
	public final synchronized void setSoundStateSync(
			int state) {
		soundState = state;
	}

	/**
	 * Only logs the Sound's hash code and the event number to standard output.
	 */
	public final void soundStateChanged(
			Sound sound, int event) {
		System.out.println(new StringBuffer()
				.append(sound.hashCode())
				.append("____").append(event)
				.toString());
	}

	/**
	 * Stores i as four big-endian bytes (258 becomes 0,0,1,2) and returns the new record id, or -1
	 * if addRecord throws.
	 */
	public static final int appendIntRecord(
			RecordStore store, int i) {
		byte[] rec = new byte[4];
		rec[0] = (byte) ((i & 4278190080L) >> 24);
		rec[1] = (byte) ((i & 16711680) >> 16);
		rec[2] = (byte) ((i & 65280) >> 8);
		rec[3] = (byte) ((i & 255) >> 0);
		try {
			return store.addRecord(rec, 0,
					rec.length);
		} catch (Exception ex) {
			return -1;
		}
	}

	// Reads a big-endian int from the given record
	public static final int readIntRecord(
			RecordStore store, int id) {
		// If getRecord throws, the zero-filled buffer remains and the result is 0.
		byte[] rec = new byte[4];
		try {
			rec = store.getRecord(id);
		} catch (Exception ex) {
		}
		// Shifts each byte in from the left: 0,0,1,2 gives ((0*256+0)*256+1)*256+2 = 258.
		return ((((((rec[0] & 255) << 8) + (rec[1] & 255)) << 8) + (rec[2] & 255)) << 8)
				+ (rec[3] & 255);
	}

	/**
	 * Overwrites record id with the layout appendIntRecord uses; a failure is ignored.
	 */
	public static final void writeIntRecord(
			RecordStore store, int i, int id) {
		byte[] rec = new byte[4];

		// The int mask and arithmetic shift sign-extend, but the byte cast keeps only the low
		// eight bits, so the bytes equal those from appendIntRecord's long mask.
		rec[0] = (byte) ((i & -16777216) >> 24);
		rec[1] = (byte) ((i & 16711680) >> 16);
		rec[2] = (byte) ((i & 65280) >> 8);
		rec[3] = (byte) ((i & 255) >> 0);
		try {
			store.setRecord(id, rec, 0,
					rec.length);
		} catch (Exception ex) {
		}

	}

	/**
	 * One loading step per call. paint calls this once per frame and then repaints, so the bar
	 * redraws between steps. Stage 9 leaves stage unchanged, and paint stops calling once
	 * introDone is set.
	 */
	public final void runStage() {
		switch (stage) {
		case -1:
			stage += 1;
			addProgress(10);
			break;
		case 0:
			try {
				// The "effect" store keeps one int in record 1: it is seeded with 0 on first run,
				// and a stored 1 turns effects on.
				RecordStore store = RecordStore
						.openRecordStore("effect",
								true);
				if (store.getNumRecords() == 0) {
					appendIntRecord(store, 0);
				} else if (readIntRecord(
						store, 1) == 1) {
					effectOn = true;
				}

				store.closeRecordStore();
			} catch (Exception ir) {
			}
			// Stores "spy" and "ebook" get one record of four and ten ints respectively, written
			// only while empty so existing data is kept.
			RecordStore store = null;
			try {
				if ((store = RecordStore
						.openRecordStore("spy",
								true))
						.getNumRecords() == 0) {
					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					DataOutputStream ds = new DataOutputStream(
							bs);
					ds.writeInt(1);
					ds.writeInt(6500);
					ds.writeInt(0);
					ds.writeInt(0);
					byte[] buf = bs
							.toByteArray();
					store.addRecord(buf, 0,
							buf.length);
				}
				store.closeRecordStore();
				if ((store = RecordStore
						.openRecordStore(
								"ebook", true))
						.getNumRecords() == 0) {
					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					DataOutputStream ds = new DataOutputStream(
							bs);
					ds.writeInt(7);
					ds.writeInt(8);
					ds.writeInt(9);
					ds.writeInt(5);
					ds.writeInt(0);
					ds.writeInt(0);
					ds.writeInt(0);
					ds.writeInt(0);
					ds.writeInt(0);
					ds.writeInt(0);
					byte[] buf = bs
							.toByteArray();
					store.addRecord(buf, 0,
							buf.length);
				}
				store.closeRecordStore();
			} catch (Exception ir) {
				// A seed that cannot be written still closes its store.
				try {
					store.closeRecordStore();
				} catch (Exception e) {
				}
			}
			addProgress(10);
			stage += 1;
			break;
		case 1:
			addProgress(10);
			stage += 1;
			break;
		case 2: {
			// (nextInt() >>> 1) clears the sign bit, so % n gives 0..n-1 and + 1 gives 1..n; every
			// random pick in this class uses this form.
			int hometown = (random.nextInt() >>> 1)
					% 40 + 1;
			int hobby = (random.nextInt() >>> 1)
					% 14 + 1;
			int feature = (random.nextInt() >>> 1)
					% 4 + 1;
			int bloodType = (random.nextInt() >>> 1)
					% 4 + 1;
			int clothingColor = (random.nextInt() >>> 1)
					% 6 + 1;

			// Each attribute steps by one per person from a random start, wrapping at its maximum.
			// The cycle lengths are 40, 14, 4, 4 and 6, so the whole tuple repeats only every 840
			// people and all 56 rows differ. Hometown alone repeats after 40, but hobby then
			// differs because 40 is not a multiple of 14. A hometown start of 40 gives person 1
			// hometown 1.
			for (int i = 0; i < (people).length; i++) {
				(people)[i][0] = i + 1;

				hometown += 1;
				if (hometown > 40) {
					hometown = 1;
				}
				(people)[i][1] = hometown;
				hobby += 1;
				if (hobby > 14) {
					hobby = 1;
				}
				(people)[i][2] = hobby;
				feature += 1;
				if (feature > 4) {
					feature = 1;
				}
				(people)[i][3] = feature;
				bloodType += 1;
				if (bloodType > 4) {
					bloodType = 1;
				}
				(people)[i][4] = bloodType;
				clothingColor += 1;
				if (clothingColor > 6) {
					clothingColor = 1;
				}
				(people)[i][5] = clothingColor;
				(people)[i][6] = 0;
				(people)[i][7] = 0;
				// Image id is 1..4 and shifts to 5..8 when the person's flag is 1, so each flag
				// value has its own image range.
				int imageId = (random.nextInt() >>> 1)
						% 4 + 1;
				if ((StringTableLoader.flags)[i] == 1) {
					(people)[i][8] = imageId + 4;
				} else {
					(people)[i][8] = imageId;
				}
			}

			addProgress(10);
			stage += 1;
		}
			break;
		case 3:
			// Column 0 is the 1-based slot number and columns 1..3 start cleared. Columns 4 and 5
			// come from mapPositions, which needs at least 40 rows.
			for (int i = 0; i < (cardSlots).length; i++) {
				(cardSlots)[i][0] = i + 1;
				(cardSlots)[i][1] = 0;
				(cardSlots)[i][2] = 0;
				(cardSlots)[i][3] = 0;
				(cardSlots)[i][4] = (StringTableLoader.mapPositions)[i][0];
				(cardSlots)[i][5] = (StringTableLoader.mapPositions)[i][1];
			}

			addProgress(10);
			stage += 1;
			break;
		case 4:
			// Stages 4 to 7 build the screens and pass this canvas in; they run after the tables
			// were filled in stages 2 and 3.
			aboutScreen = new AboutScreen(
					this);
			soundSettingsScreen = new SoundSettingsScreen(
					this);
			mainMenu = new MainMenu(midlet,
					this);
			helpScreen = new HelpScreen(this);

			addProgress(10);
			stage += 1;
			break;
		case 5:
			gameProgress = new GameProgress();

			addProgress(10);
			stage += 1;
			break;
		case 6:
			officeScreen = new OfficeScreen(this);
			gameCanvas = new GameCanvas(this);

			addProgress(10);
			stage += 1;
			break;
		case 7:
			mainMenuScreen = new MainMenuScreen(midlet,
					this);

			addProgress(10);
			stage += 1;
			break;
		case 8:
			// Fills the bar without adding progress.
			progress = 100;

			stage += 1;
			break;
		case 9:
			// introDone makes paint drop the loading images and leave loading mode; the sound
			// thread starts here, once, and screen 1 (mainMenu) takes over.
			introDone = true;
			soundThread.start();

			currentScreen = 1;
		}
	}

	/**
	 * Keys go to the screen chosen by currentScreen; during loading it is -1, and screen 0 ignores
	 * keys, so no handler runs in either case.
	 */
	public final void keyPressed(int keys) {
		switch (currentScreen) {
		case 0:
			break;
		case 1:
			mainMenu.handleKey(keys);
			break;
		case 2:
			helpScreen.handleKey(keys);
			break;
		case 3:
			aboutScreen.handleKey(keys);
			break;
		case 4:
			soundSettingsScreen.handleKey(keys);
			break;
		case 5:
			officeScreen.handleKey(keys);
			break;
		case 6:
			gameCanvas.handleKey(keys);
			break;
		case 7:
			mainMenuScreen.handleKey(keys);
			break;
		}

	}

	/**
	 * Each phase before the last calls repaint itself, which drives the splash animation and the
	 * loading stages.
	 */
	public final void paint(Graphics ag) {
		if (firstPaint) {
			// Splash images load on the first paint, and splashStart marks when the two seconds
			// begin.
			try {
				monternetLogo = Image
						.createImage("/monternet.png");
				sloganImage = Image
						.createImage("/slogan.png");
			} catch (Exception ex) {
			}
			logoFrame = 1;

			splashStart = System
					.currentTimeMillis();
			firstPaint = false;
		}
		if (splashShowing) {
			// When the splash time is up, its images are released and the loading images loaded;
			// this frame draws nothing, and repaint starts the loading phase.
			if (System.currentTimeMillis()
					- splashStart > 2000L) {
				splashStart = System
						.currentTimeMillis();
				sloganImage = null;
				monternetLogo = null;
				splashShowing = false;
				try {
					boxImage = Image
							.createImage("/box.png");
					companyLogo = Image
							.createImage("/company.png");
				} catch (Exception ex) {
				}
				repaint();
			} else {
				ag.setColor(16777215);
				// Laid out for a 176x208 screen with centre column 88.
				ag.fillRect(0, 0, 176, 208);
				ag.drawImage(monternetLogo, 88,
						55, 17);

				// logoFrame grows only on frames painted in the last 9 ms of each 100 ms window,
				// so how fast the slogan appears depends on repaint timing; it is capped at 8.
				if ((System.currentTimeMillis()
						- splashStart)
						% 100L > 90L) {
					logoFrame += 1;
				}
				if (logoFrame >= 8) {
					logoFrame = 8;
				}
				// The clip reveals the slogan from x 28 in 15-pixel steps: frame 3 shows 45 pixels
				// and frame 8 the full 120.
				ag.setClip(28, 134,
						15 * logoFrame, 20);
				ag.drawImage(sloganImage, 88,
						134, 17);
				repaint();
			}

		} else if (loading) {
			// The bar is painted before runStage, so it shows the progress left by the previous
			// stage.
			paintLoading(ag);
			runStage();
			if (introDone) {
				// After stage 9 has run, the loading images are dropped and loading ends; the
				// final repaint draws the first screen.
				boxImage = null;
				companyLogo = null;
				loading = false;
				System.gc();
			}

			repaint();
		} else {
			switch (currentScreen) {
			case 0:
				break;
			case 1:
				mainMenu.paint(ag);
				break;
			case 2:
				helpScreen.paintHelp(ag);
				break;
			case 3:
				aboutScreen.paintAbout(ag);
				break;
			case 4:
				soundSettingsScreen.paint(ag);
				break;
			case 5:
				officeScreen.paintScreen(ag);
				break;
			case 6:
				gameCanvas.paint(ag);
				break;
			case 7:
				mainMenuScreen.paint(ag);
				break;
			}
		}
	}

	/**
	 * Clears person, action and presence but keeps slot number and position (columns 0, 4 and 5).
	 */
	public static final void clearSlotStates() {
		for (int i = 0; i < (cardSlots).length; i++) {
			(cardSlots)[i][1] = 0;
			(cardSlots)[i][2] = 0;
			(cardSlots)[i][3] = 0;
		}
	}

	/**
	 * Clears every person's selected flag and current slot, so findSelectedRecord finds no one
	 * until a flag is set again.
	 */
	public static final void clearRecordFlags() {
		for (int i = 0; i < (people).length; i++) {
			(people)[i][6] = 0;
			(people)[i][7] = 0;
		}
	}

	/**
	 * Returns the first row with column 6 equal to 1, the row itself, so writes reach people. With
	 * none flagged it returns a new all-zero row, so callers that index tables by a column minus 1
	 * need a flagged person first.
	 */
	public static final int[] findSelectedRecord() {
		int[] record = new int[9];
		for (int i = 0; i < (people).length; i++) {
			if ((people)[i][6] == 1) {
				record = (people)[i];
				break;
			}
		}
		return record;
	}

	/**
	 * Builds five slots: the one numbered by the flagged person's column 1 (hometown) and four
	 * others.
	 */
	public static final int[][] buildChoices() {
		int[][] options = new int[5][];

		int[] record = findSelectedRecord();

		options[0] = (cardSlots)[record[1] - 1];

		// Distractors are taken one after another from a random start, wrapping 40 to 1 and
		// skipping the answer; answer 10 with start 8 gives slots 9, 11, 12 and 13.
		int pick = (random.nextInt() >>> 1)
				% 40 + 1;
		int filled = 1;
		while (filled <= 4) {
			pick += 1;
			if (pick > 40) {
				pick = 1;
			}
			if (pick == record[1]) {
				continue;
			}
			options[filled] = (cardSlots)[pick - 1];
			filled += 1;
		}

		// Light shuffle: position i swaps with i, i+1 or i+2 when that index is below 5, and a
		// later swap may move an element again. The slot rows themselves are returned, not copies.
		for (int i = 0; i < options.length; i++) {
			int step = (random.nextInt() >>> 1)
					% 3;
			int[] tmp = options[i];
			if (step + i < 5) {
				options[i] = options[step + i];
				options[step + i] = tmp;
			}
		}
		return options;
	}

	/**
	 * Same as buildChoices, but the answer is the slot in column 7, where the flagged person is
	 * now; that column is 0 after clearRecordFlags, so it must be set first.
	 */
	public static final int[][] buildOtherChoices() {
		int[][] options = new int[5][];

		int[] record = findSelectedRecord();

		options[0] = (cardSlots)[record[7] - 1];

		int pick = (random.nextInt() >>> 1)
				% 40 + 1;
		int filled = 1;
		while (filled <= 4) {
			pick += 1;
			if (pick > 40) {
				pick = 1;
			}
			if (pick == record[7]) {
				continue;
			}
			options[filled] = (cardSlots)[pick - 1];
			filled += 1;
		}

		for (int i = 0; i < options.length; i++) {
			int step = (random.nextInt() >>> 1)
					% 3;
			int[] tmp = options[i];
			if (step + i < 5) {
				options[i] = options[step + i];
				options[step + i] = tmp;
			}
		}
		return options;
	}

	/**
	 * Acts only when the slot holds the flagged person (column 3 = 1). Take slot 5 holding person
	 * 12 with a draw of 5: next becomes 6, person 12's column 7 becomes 6, slot 6 gets person 12
	 * and is marked, and slot 5 gets person 13 and is unmarked.
	 */
	public static final void moveSuspect(int slot) {
		if ((cardSlots)[slot - 1][3] == 1) {
			int next = (random.nextInt() >>> 1)
					% 40 + 1;
			// next never equals slot: a clash moves it up by one, and 41 wraps to 1.
			if (next == slot) {
				next += 1;
			}
			if (next > 40) {
				next = 1;
			}
			(people)[(cardSlots)[slot - 1][1] - 1][7] = next;

			(cardSlots)[next - 1][1] = (cardSlots)[slot - 1][1];
			(cardSlots)[next - 1][3] = 1;

			// The vacated slot shows the next person id, wrapping 56 to 1, with a new random
			// action 1..8.
			int personId = (cardSlots)[slot - 1][1] + 1;
			if (personId > 56) {
				personId = 1;
			}
			(cardSlots)[slot - 1][1] = personId;
			(cardSlots)[slot - 1][3] = 0;

			int action = (random.nextInt() >>> 1)
					% 8 + 1;
			(cardSlots)[slot - 1][2] = action;
			// The three texts are rebuilt from the flagged person's row.
			buildHint(action);
			buildDescription();
			buildRumor();
		}
	}

	/**
	 * Column 1 of an evidenceTable row is the hint type buildHint parses; this picks one of
	 * columns 2..6 at random.
	 */
	private static final String randomPhrase(
			int action) {
		return StringTableLoader.evidenceTable[action - 1][(random
				.nextInt() >>> 1)
				% 5 + 2];
	}

	/**
	 * The argument is a 1-based placeTable row; the result is its columns 3 and 4 joined by a
	 * comma.
	 */
	public static final String describeRecord(
			int record) {
		return new StringBuffer()
				.append(StringTableLoader.placeTable[record - 1][3])
				.append(",")
				.append(StringTableLoader.placeTable[record - 1][4])
				.toString();
	}

	/**
	 * The type comes from column 1 of the action's evidenceTable row. Types 1 to 5 combine a
	 * phrase with the flagged person's place, blood type, hobby, feature or clothing colour; any
	 * other type leaves the hint empty.
	 */
	private static final void buildHint(
			int action) {
		int[] record = findSelectedRecord();

		int hint_type = Integer
				.parseInt(StringTableLoader.evidenceTable[action - 1][1]);
		hintText = "";
		switch (hint_type) {
		// Type 1 names column 0 of the place for the slot in column 7, the current location.
		case 1:
			hintText = new StringBuffer()
					.append(randomPhrase(action))
					.append(StringTableLoader.placeTable[record[7] - 1][0])
					.append("!")
					.toString();
			break;
		case 2:
			hintText = new StringBuffer()
					.append(randomPhrase(action))
					.append(StringTableLoader.bloodTypeTable[record[4] - 1][0])
					.toString();
			break;
		case 3:
			hintText = new StringBuffer()
					.append(randomPhrase(action))
					.append(StringTableLoader.hobbyTable[record[2] - 1][0])
					.toString();
			break;
		// Type 4 uses only a random feature phrase from columns 1..6, with no evidence phrase.
		case 4:
			hintText = new StringBuffer()
					.append(StringTableLoader.featureTable[record[3] - 1][(random
							.nextInt() >>> 1)
							% 6 + 1])
					.append("!").toString();
			break;
		case 5:
			// Type 5 puts the colour first and the phrase after it.
			hintText = new StringBuffer()
					.append(StringTableLoader.clothingColorTable[record[5] - 1][0])
					.append(
							randomPhrase(action))
					.append("!").toString();
		}
	}

	public static final String getHintText() {
		return hintText;
	}

	/**
	 * Each call describes one attribute of the flagged person, chosen by hintType: 1 hobby, 2
	 * clothing colour, 3 hometown, 4 feature, 5 blood type. hintType then advances, wrapping 5 to
	 * 1, and selector picks one of three phrasings. Flag 1 selects the female noun and pronoun.
	 */
	private static final void buildDescription() {
		clueText = "";
		int[] record = findSelectedRecord();

		String gender = StringTableLoader.flags[record[0] - 1] == 1 ? "女人"
				: "男人";
		String pronoun = StringTableLoader.flags[record[0] - 1] == 1 ? "她"
				: "他";
		int selector = (random.nextInt() >>> 1)
				% 3 + 1;
		switch (hintType) {
		case 1:
			if (selector == 1)
				clueText = new StringBuffer()
						.append("这个人")
						.append(pronoun)
						.append(
								StringTableLoader.hobbyTable[record[2] - 1][(random
										.nextInt() >>> 1)
										% 6 + 1])
						.toString();
			else if (selector == 2)
				clueText = new StringBuffer()
						.append("听说,")
						.append(pronoun)
						.append(
								StringTableLoader.hobbyTable[record[2] - 1][(random
										.nextInt() >>> 1)
										% 6 + 1])
						.toString();
			else if (selector == 3) {
				clueText = new StringBuffer()
						.append("那个")
						.append(gender)
						.append(
								StringTableLoader.hobbyTable[record[2] - 1][(random
										.nextInt() >>> 1)
										% 6 + 1])
						.toString();
			}
			break;
		case 2:
			if (selector == 1)
				clueText = new StringBuffer()
						.append("这个人")
						.append(pronoun)
						.append("衣服的颜色是")
						.append(
								StringTableLoader.clothingColorTable[record[5] - 1][(random
										.nextInt() >>> 1)
										% 6 + 1])
						.toString();
			else if (selector == 2)
				clueText = new StringBuffer()
						.append("听说,")
						.append(pronoun)
						.append("的衣服颜色是")
						.append(
								StringTableLoader.clothingColorTable[record[5] - 1][(random
										.nextInt() >>> 1)
										% 6 + 1])
						.toString();
			else if (selector == 3) {
				clueText = new StringBuffer()
						.append("那个")
						.append(gender)
						.append("的衣服颜色是")
						.append(
								StringTableLoader.clothingColorTable[record[5] - 1][(random
										.nextInt() >>> 1)
										% 6 + 1])
						.toString();
			}
			break;
		// Hometown text always uses placeTable column 6 of the hometown row, with no random
		// column.
		case 3:
			if (selector == 1)
				clueText = new StringBuffer()
						.append("这个人")
						.append(pronoun)
						.append("的籍贯是")
						.append(
								StringTableLoader.placeTable[record[1] - 1][6])
						.toString();
			else if (selector == 2)
				clueText = new StringBuffer()
						.append("听说,")
						.append(pronoun)
						.append("的籍贯是")
						.append(
								StringTableLoader.placeTable[record[1] - 1][6])
						.toString();
			else if (selector == 3) {
				clueText = new StringBuffer()
						.append("那个")
						.append(gender)
						.append("的籍贯是")
						.append(
								StringTableLoader.placeTable[record[1] - 1][6])
						.toString();
			}
			break;
		case 4:
			if (selector == 1)
				clueText = new StringBuffer()
						.append("这个人")
						.append(pronoun)
						.append(
								StringTableLoader.featureTable[record[3] - 1][(random
										.nextInt() >>> 1)
										% 6 + 1])
						.toString();
			else if (selector == 2)
				clueText = new StringBuffer()
						.append("那个人")
						.append(pronoun)
						.append(
								StringTableLoader.featureTable[record[3] - 1][(random
										.nextInt() >>> 1)
										% 6 + 1])
						.toString();
			else if (selector == 3) {
				clueText = new StringBuffer()
						.append("我看见那个")
						.append(gender)
						.append(
								StringTableLoader.featureTable[record[3] - 1][(random
										.nextInt() >>> 1)
										% 6 + 1])
						.toString();
			}
			break;
		case 5:
			if (selector == 1)
				clueText = new StringBuffer()
						.append("具有这种血型的")
						.append(gender)
						.append("通常都是")
						.append(
								StringTableLoader.bloodTypeTable[record[4] - 1][(random
										.nextInt() >>> 1)
										% 6 + 1])
						.toString();
			else if (selector == 2)
				clueText = new StringBuffer()
						.append("听说具有这种血型的")
						.append(gender)
						.append("通常都是")
						.append(
								StringTableLoader.bloodTypeTable[record[4] - 1][(random
										.nextInt() >>> 1)
										% 6 + 1])
						.toString();
			else if (selector == 3)
				clueText = new StringBuffer()
						.append("那个")
						.append(gender)
						.append(
								StringTableLoader.bloodTypeTable[record[4] - 1][(random
										.nextInt() >>> 1)
										% 6 + 1])
						.toString();
		}
		// hintType is static, so the topic cycle carries across people and games.
		hintType += 1;
		if (hintType > 5) {
			hintType = 1;
		}
	}

	public static final String getClueText() {
		return clueText;
	}

	/**
	 * Says where the flagged person went, from the placeTable row for the slot in column 7.
	 * Phrasings 1 and 2 use place column 1, 2 or 6; phrasing 3 uses column 3, 4 or 5.
	 */
	private static final void buildRumor() {
		rumorText = "";
		int[] record = findSelectedRecord();
		String gender = StringTableLoader.flags[record[0] - 1] == 1 ? "女人"
				: "男人";
		int selector = (random.nextInt() >>> 1)
				% 3 + 1;
		if (selector == 1) {
			int pick = (random.nextInt() >>> 1)
					% 3 + 1;
			if (pick == 1)
				rumorText = new StringBuffer()
						.append("有人在")
						.append(
								StringTableLoader.placeTable[record[7] - 1][1])
						.append("碰到过这个")
						.append(gender)
						.toString();
			else if (pick == 2)
				rumorText = new StringBuffer()
						.append("有人在")
						.append(
								StringTableLoader.placeTable[record[7] - 1][2])
						.append("碰到过这个")
						.append(gender)
						.toString();
			else if (pick == 3) {
				rumorText = new StringBuffer()
						.append("有人在")
						.append(
								StringTableLoader.placeTable[record[7] - 1][6])
						.append("碰到过这个")
						.append(gender)
						.toString();
			}
		} else if (selector == 2) {
			int pick = (random.nextInt() >>> 1)
					% 3 + 1;
			if (pick == 1)
				rumorText = new StringBuffer()
						.append("听说,这个")
						.append(gender)
						.append("去了")
						.append(
								StringTableLoader.placeTable[record[7] - 1][1])
						.toString();
			else if (pick == 2)
				rumorText = new StringBuffer()
						.append("听说,这个")
						.append(gender)
						.append("去了")
						.append(
								StringTableLoader.placeTable[record[7] - 1][2])
						.toString();
			else if (pick == 3) {
				rumorText = new StringBuffer()
						.append("听说,这个")
						.append(gender)
						.append("去了")
						.append(
								StringTableLoader.placeTable[record[7] - 1][6])
						.toString();
			}
		} else if (selector == 3) {
			int pick = (random.nextInt() >>> 1)
					% 3 + 3;
			rumorText = new StringBuffer()
					.append("那里")
					.append(
							StringTableLoader.placeTable[record[7] - 1][pick])
					.toString();
		}
	}

	public static final String getRumorText() {
		return rumorText;
	}

	/**
	 * Builds a new array on each call, so a caller can change it without affecting later calls.
	 */
	public static final int[] fixedOptions() {
		int[] options = {1, 2, 3, 4};
		return options;
	}

	/**
	 * Same contents as fixedOptions, also a new array per call.
	 */
	public static final int[] fallbackOptions() {
		int[] options = {1, 2, 3, 4};
		return options;
	}

	/**
	 * Five clothing-colour choices: the flagged person's value and four of the other five, taken
	 * one after another from a random start and wrapping 6 to 1. Answer 3 with start 5 gives 6, 1,
	 * 2 and 4; then comes the same light shuffle as in buildChoices.
	 */
	public static final int[] buildValueChoices() {
		int[] options = new int[5];

		int[] record = findSelectedRecord();

		options[0] = record[5];

		int pick = (random.nextInt() >>> 1)
				% 6 + 1;
		int filled = 1;
		while (filled <= 4) {
			pick += 1;
			if (pick > 6) {
				pick = 1;
			}
			if (pick == record[5]) {
				continue;
			}
			options[filled] = pick;
			filled += 1;
		}

		for (int i = 0; i < options.length; i++) {
			int step = (random.nextInt() >>> 1)
					% 3;
			int tmp = options[i];
			if (step + i < 5) {
				options[i] = options[step + i];
				options[step + i] = tmp;
			}
		}
		return options;
	}

	/**
	 * Same scheme for hobby over 1..14; the four distractors are consecutive values, apart from
	 * skipping the answer.
	 */
	public static final int[] buildNumberChoices() {
		int[] options = new int[5];

		int[] record = findSelectedRecord();

		options[0] = record[2];

		int pick = (random.nextInt() >>> 1)
				% 14 + 1;
		int filled = 1;
		while (filled <= 4) {
			pick += 1;
			if (pick > 14) {
				pick = 1;
			}
			if (pick == record[2]) {
				continue;
			}
			options[filled] = pick;
			filled += 1;
		}

		for (int i = 0; i < options.length; i++) {
			int step = (random.nextInt() >>> 1)
					% 3;
			int tmp = options[i];
			if (step + i < 5) {
				options[i] = options[step + i];
				options[step + i] = tmp;
			}
		}
		return options;
	}

	/**
	 * Fills the given slot row and returns it first, followed by six other slots. If it is the
	 * flagged person's current slot, it is marked and shows that person. Otherwise it gets a
	 * random action, fresh texts, no mark and a random person other than the flagged one.
	 */
	public static final int[][] buildCandidateSlots(
			int[] slot) {
		int[][] options = new int[7][];
		int[] record = findSelectedRecord();
		if (slot[0] == record[7]) {
			slot[3] = 1;
			slot[1] = record[0];
		} else {
			int action = (random.nextInt() >>> 1)
					% 8 + 1;
			slot[2] = action;
			buildHint(action);
			buildDescription();
			buildRumor();
			slot[3] = 0;
			int personId = (random.nextInt() >>> 1)
					% 56 + 1;
			// A clash steps to the next id, wrapping 56 to 1.
			if (personId == record[0]) {
				personId += 1;
				if (personId > 56) {
					personId = 1;
				}
			}

			slot[1] = personId;
		}

		options[0] = slot;

		// The six others are consecutive slot numbers after a random start, skipping this slot,
		// and are not shuffled, so this slot always stays at index 0.
		int pick = (random.nextInt() >>> 1)
				% 40 + 1;
		int filled = 1;
		while (filled <= 6) {
			pick += 1;
			if (pick > 40) {
				pick = 1;
			}
			if (pick == slot[0]) {
				continue;
			}
			options[filled] = (cardSlots)[pick - 1];
			filled += 1;
		}

		return options;
	}

	public static final int[] findRecord(
			int gender, int hometown, int hobby,
			int bloodType, int feature, int clothingColor) {
		// On no match this default row comes back with id 0, which queryPeople reads as not found.
		// Its columns follow the people layout: hometown, hobby, feature, blood type and clothing
		// colour at 1..5.
		int[] record = {0, hometown, hobby, feature,
				bloodType, clothingColor, 0, 0, 0};
		// Scans all 56 rows and stops at the first that matches every attribute and whose flag
		// equals gender; on a match the people row itself is returned.
		for (int i = 0; i < 56; i++) {
			if ((people)[i][1] != hometown
					|| (people)[i][2] != hobby
					|| (people)[i][3] != feature
					|| (people)[i][4] != bloodType
					|| (people)[i][5] != clothingColor
					|| (StringTableLoader.flags)[i] != gender) {
				continue;
			}
			record = (people)[i];
			break;
		}

		return record;
	}

	public static final void queryPeople(
			int gender, int hometown, int hobby,
			int bloodType, int feature, int clothingColor) {
		// gender 5 and 0 for the other criteria mean any value. criteriaCount is how many criteria
		// were given.
		criteriaCount = 0;
		if (gender != 5) {
			criteriaCount += 1;
		}
		if (hometown != 0) {
			criteriaCount += 1;
		}
		if (hobby != 0) {
			criteriaCount += 1;
		}
		if (feature != 0) {
			criteriaCount += 1;
		}
		if (bloodType != 0) {
			criteriaCount += 1;
		}
		if (clothingColor != 0) {
			criteriaCount += 1;
		}
		// With all six criteria given, the row from findRecord is named directly, without the
		// level rules of describeMatches.
		if ((gender != 5) && (hometown != 0)
				&& (hobby != 0) && (feature != 0)
				&& (bloodType != 0) && (clothingColor != 0)) {
			currentPerson = findRecord(gender,
					hometown, hobby, bloodType, feature, clothingColor);
			if (currentPerson[0] == 0) {
				SaveData.analysisResult = "查无此人";
				SaveData.suspectId = 0;
			} else {
				SaveData.analysisResult = (StringTableLoader.personNames)[currentPerson[0] - 1];
				SaveData.suspectId = currentPerson[0];
			}
			return;
		}
		// With no criteria given, the result is the full 56 without scanning.
		if ((gender == 5) && (hometown == 0)
				&& (hobby == 0) && (feature == 0)
				&& (bloodType == 0) && (clothingColor == 0)) {
			SaveData.analysisResult = "剩56人";
			SaveData.suspectId = 0;
			return;
		}
		// Otherwise each unset criterion matches everything, and currentPerson ends as the last
		// match, which is the only one when count is 1.
		int count = 0;
		for (int i = 0; i < (people).length; i++) {
			if (((gender == 5) || (gender == (StringTableLoader.flags)[i]))
					&& ((hometown == 0) || (hometown == (people)[i][1]))
					&& ((hobby == 0) || (hobby == (people)[i][2]))
					&& ((feature == 0) || (feature == (people)[i][3]))
					&& ((bloodType == 0) || (bloodType == (people)[i][4]))
					&& ((clothingColor == 0) || (clothingColor == (people)[i][5]))) {
				currentPerson = (people)[i];

				count += 1;
			}
		}
		describeMatches(count);
	}

	public static final void describeMatches(
			int count) {
		// A single match is named only when enough criteria were given: 4 on level 1, 5 on level 2
		// and 6 otherwise. If not, it shows the count left by the last query that had several
		// matches, or 19 if there was none. suspectId holds the person's id when named and 0
		// otherwise.
		if (count == 1) {
			if (remaining == 0) {
				remaining = 19;
			}
			if (GameProgress.level == 1) {
				if (criteriaCount >= 4) {
					SaveData.analysisResult = (StringTableLoader.personNames)[currentPerson[0] - 1];
					SaveData.suspectId = currentPerson[0];
				} else {
					SaveData.analysisResult = new StringBuffer()
							.append("剩").append(remaining)
							.append("人").toString();
					SaveData.suspectId = 0;
				}
			} else if (GameProgress.level == 2) {
				if (criteriaCount >= 5) {
					SaveData.analysisResult = (StringTableLoader.personNames)[currentPerson[0] - 1];
					SaveData.suspectId = currentPerson[0];
				} else {
					SaveData.analysisResult = new StringBuffer()
							.append("剩").append(remaining)
							.append("人").toString();
					SaveData.suspectId = 0;
				}
			} else if (GameProgress.level == 3) {
				if (criteriaCount >= 6) {
					SaveData.analysisResult = (StringTableLoader.personNames)[currentPerson[0] - 1];
					SaveData.suspectId = currentPerson[0];
				} else {
					SaveData.analysisResult = new StringBuffer()
							.append("剩").append(remaining)
							.append("人").toString();
					SaveData.suspectId = 0;
				}
			} else if (criteriaCount >= 6) {
				SaveData.analysisResult = (StringTableLoader.personNames)[currentPerson[0] - 1];
				SaveData.suspectId = currentPerson[0];
			} else {
				SaveData.analysisResult = new StringBuffer()
						.append("剩").append(remaining)
						.append("人").toString();
				SaveData.suspectId = 0;
			}
			return;
		}
		if (count == 0) {
			SaveData.analysisResult = "查无此人";
			SaveData.suspectId = 0;
			return;
		}
		if (count > 1) {
			remaining = count;
			SaveData.analysisResult = new StringBuffer()
					.append("剩")
					.append(Integer.toString(count))
					.append("人").toString();
			SaveData.suspectId = 0;
		}
	}

	/**
	 * Read by the sound thread on each pass.
	 */
	public static final int getSoundState() {
		return soundState;
	}

	public static final byte[] getRingtone() {
		return ringtone;
	}

	public static final byte[] getEffectTone() {
		return effectTone;
	}

	/**
	 * Static and unsynchronised, unlike setSoundStateSync; returns the value it sets.
	 */
	public static final int setSoundState(
			int value) {
		return soundState = value;
	}
}
