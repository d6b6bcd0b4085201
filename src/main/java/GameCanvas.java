/*
 * Drives the play screen of one case on a J2ME canvas. paint draws whatever the static flags
 * select, handleKey changes those flags and cursors, and run() works on its own thread started by
 * start2. run() repaints about every 100 ms and advances the plane flight and the panel slides.
 * All three share the static fields, so a key press often only requests a change that run finishes
 * later, for example by landing a flight in spawnPlayer or by applying a destination once the list
 * has slid shut. reset() must come before start2: it sets running, which keeps the loop alive, and
 * when needsReset is set it rebuilds the case state from SaveData.incidentIndex.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs the screen for one case: paint draws the action menu, the travel map and the sliding
 * panels; handleKey moves the cursors; run() animates. All state is static. currentRecord rows are
 * read as follows: [0] is a 1-based row of placeTable, [1] a 1-based row of personNames and
 * people, [2] a 1-based row of evidenceTable, [3] is compared with 1 on arrest, and [4] and [5] are
 * the map x and y.
 */
public final class GameCanvas implements Runnable {

    /**
     * Scratch buffer for the wrapped texts that paint draws. Each panel overwrites it before use,
     * and reset sets it to an empty string.
     */
    private static String text;
    /**
     * Selects which list the keys drive: 1 is the six-entry action menu, 2 the destination list, 3
     * the profile rows and 4 a profile sub-list. Value 0 is set while a flight, a rising or
     * falling panel or the arrival animation runs. In that state no select or arrow branch
     * matches, so only the resultPending step at the end of handleKey still reacts to keys.
     */
    public static int screenMode;
    /**
     * Action-menu cursor, 1 to 6. Entries 1 to 3 form the left column and 4 to 6 the right, so
     * LEFT and RIGHT change it by three on the same row. UP and DOWN stay within a column and do
     * not wrap.
     */
    private static int menuSelection;
    /**
     * Destination-list cursor. Values 1 to 5 pick moveChoices rows 0 to 4 and 6 is the cancel
     * entry. Value 0 means no row, which run's closing step also treats as cancel. run sets it to
     * 6 when the list has finished sliding in.
     */
    private static int subSelection;
    /**
     * Profile-row cursor, 1 to 8, where 8 is the cancel row. The arrow keys only cycle through 2
     * to 8. The value 0, kept while the panel slides, makes paint draw no highlight until run sets
     * 8.
     */
    private static int optionIndex;
    /**
     * Sub-list cursor. Entry 0 is the first entry, which stores 0 (unset) for every attribute
     * except gender. The highest value is cancel: 3 for gender, 5 for feature and blood type, and
     * 6 for the lists with five values.
     */
    private static int choiceIndex;
    /**
     * Number of landings since the last full reset. spawnPlayer increments it before it tests
     * whether the arrival animation may start.
     */
    private static int moveCount;
    /**
     * Plane sprite frame, 0 to 7, chosen by run from the flight direction. paint takes column
     * moveDirection % 4 and row moveDirection / 4 of the 12-pixel cells in planeImage.
     */
    private static int moveDirection;
    /**
     * Destinations offered in the move list. paint reads column 0 of rows 0 to 4 as 1-based
     * placeTable rows. After the list closes, the chosen row becomes currentRecord, so its columns
     * have to follow the currentRecord layout.
     */
    private static int[][] moveChoices;
    /**
     * Hometown sub-list values. Column 0 of each row is a 1-based placeTable row. handleKey builds
     * the list on first use and reset sets it back to null, so each case gets one list that stays
     * fixed.
     */
    private static int[][] hometownChoices;
    /**
     * Feature sub-list values, as 1-based featureTable rows; paint and handleKey use the first
     * four. Like the lists below, it is built lazily and cleared by reset.
     */
    private static int[] featureChoices;
    /**
     * Blood-type sub-list values, as 1-based bloodTypeTable rows; the first four are shown and
     * stored exactly as picked.
     */
    private static int[] bloodChoices;
    /**
     * Clothing-colour sub-list values, as 1-based clothingColorTable rows; the first five are
     * used.
     */
    private static int[] clothingColorChoices;
    /**
     * Hobby sub-list values, as 1-based hobbyTable rows; the first five are used.
     */
    private static int[] hobbyChoices;
    /**
     * Map markers drawn during a flight. Column 0 of each row is compared with currentRecord[0],
     * and columns 4 and 5 give the marker's position. reset and each new move rebuild it from
     * currentRecord.
     */
    private static int points[][];
    /**
     * Set outside this class to ask reset for a full reinitialisation. reset clears it afterwards,
     * so a later reset without it keeps the position, the panels and the built lists.
     */
    public static boolean needsReset;
    /**
     * Loop condition of run. Every exit path clears it: funds gone, back to the office, case won
     * or case lost. The thread then ends after finishing its current pass.
     */
    public static boolean running;
    /**
     * Tells paint to draw SpriteAnimator frames inside the stage-info layer. spawnPlayer sets it
     * when it starts the animator thread, and reset clears it.
     */
    public static boolean animating;
    /**
     * True while the plane is flying. run then steps playerX and playerY toward currentRecord[4]
     * and [5], and paint draws the map over the main screen.
     */
    private static boolean mapVisible;
    /**
     * True once the plane has landed. paint then shows the place description, the place name, the
     * level name and the funds.
     */
    private static boolean stageInfoVisible;
    /**
     * Shows the witness panel. Together with itemVisible and resultVisible it also picks which
     * panel run raises and lowers; run checks them in the order item, witness, result.
     */
    private static boolean witnessVisible;
    /**
     * Shows the evidence panel. It is checked first in run's rise and fall steps.
     */
    private static boolean itemVisible;
    /**
     * Shows the destination list that slides in from the left. run's closing step clears it after
     * it has applied or cancelled the choice.
     */
    private static boolean suspectVisible;
    /**
     * Makes the next paint rebuild moveChoices, so the list is built once each time it opens
     * rather than on every frame.
     */
    private static boolean suspectDirty;
    /**
     * Shows the profile panel, which slides in from the left like the destination list but travels
     * 154 pixels instead of 66.
     */
    private static boolean profileVisible;
    /**
     * Shows the arrest result panel. Which message it shows, or whether the case ends at once,
     * depends on SaveData.suspectId and currentRecord[3].
     */
    private static boolean resultVisible;
    /**
     * Tells handleKey that the next key should close the open vertical panel and, for an arrest,
     * settle the case. run sets it while raising a panel, and handleKey or the falling step clears
     * it.
     */
    private static boolean resultPending;
    /**
     * Record of the current location; the class comment gives its columns. It starts as a
     * MainCanvas.cardSlots row and is replaced by the moveChoices row the player flies to.
     */
    private static int currentRecord[];
    /**
     * Loop variable of the marker drawing in paint. It is cleared when the player leaves for the
     * office.
     */
    private static int currentPoint[];
    /**
     * Runner for the arrival animation, started by spawnPlayer. It is dropped on each move and on
     * leaving, so the old instance can be collected.
     */
    private static SpriteAnimator animator;
    /**
     * Start point of the current flight. run measures both the direction and the step size from
     * it, and spawnPlayer moves it to each landing point.
     */
    private static int originX;
    private static int originY;
    /**
     * Current plane position on the map. It is the top-left corner of the 12 by 12 sprite cell and
     * of its clip.
     */
    private static int playerX;
    private static int playerY;
    /**
     * Horizontal slide of the destination list (0 to 66 in steps of 5) and of the profile panel (0
     * to 154 in steps of 8). At 0 the panel is fully hidden.
     */
    private static int panelOffset;
    /**
     * Vertical drop of the witness, evidence and result panels. At 0 the panel is hidden; it is
     * fully shown at 145 for witness and evidence and at 160 for the result. Everything in those
     * panels is drawn relative to this value.
     */
    private static int panelY;
    /**
     * panelSliding and panelClosing move panelOffset in and out, and panelRising and panelFalling
     * move panelY down and back up. run clears each flag when its end value is reached.
     */
    private static boolean panelSliding;
    private static boolean panelRising;
    private static boolean panelClosing;
    private static boolean panelFalling;
    /**
     * Shared canvas that owns the screen switch, the sound calls, repaint, hintImage and
     * portraits. Each new GameCanvas replaces it.
     */
    private static MainCanvas mainCanvas;
    /**
     * The images are static, so the last constructor's loads serve every instance.
     */
    private static Image mainImage;
    private static Image provinceImage;
    private static Image pointImage;
    private static Image planeImage;
    private static Image mapImage;
    private static Image buttonImage;
    private static Image successImage;
    private static Image analysisImage;

    /**
     * Stores the canvas and loads the eight images from the root of the application resources. If
     * Image.createImage throws IOException, the catch ends loading: that image and the ones after
     * it keep whatever they held before.
     */
    public GameCanvas(MainCanvas mainCanvas) {
        GameCanvas.mainCanvas = mainCanvas;
        try {
            mainImage = Image.createImage("/main.png");
            provinceImage = Image.createImage("/province.png");
            pointImage = Image.createImage("/point.png");
            planeImage = Image.createImage("/plane.png");
            mapImage = Image.createImage("/map.png");
            buttonImage = Image.createImage("/button.png");
            successImage = Image.createImage("/success.png");
            analysisImage = Image.createImage("/analysis.png");
        } catch (IOException ex) {
        }
    }

    /**
     * Draws one frame in layers, later layers on top. The action menu is always drawn; stage info,
     * the flight map, the witness and evidence panels, the destination list, the profile panel
     * with its sub-list and the result panel are each drawn only when their flag is set. It can
     * also end the case by switching screens instead of drawing.
     */
    public final void paint(Graphics g) {
        // Running out of funds ends the case before anything is drawn. The loop stops, progress
        // and the save store are written, and screen 7 is shown with loadingFlag 0; the
        // arrest-mismatch paths use loadingFlag 1 instead.
        if (GameProgress.funds <= 0) {
            running = false;
            GameProgress.saveProgress();
            SaveData.saveToStore();
            MainMenuScreen.loadingFlag = 0;
            mainCanvas.currentScreen = 7;
            mainCanvas.repaint();
            mainCanvas.serviceRepaints();
            return;
        }
        // Clears the screen and anchors the background at the bottom-right corner. On a canvas
        // larger than the image, the black fill therefore shows along the top and left.
        g.setColor(0);
        g.fillRect(0, 0, mainCanvas.getWidth(), mainCanvas.getHeight());
        g.drawImage(mainImage, mainCanvas.getWidth(), mainCanvas.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(0);
        // Draws the six action labels in two columns centred at x 92 and x 144, with their bottom
        // edges at y 167, 185 and 202. The highlight cases below redraw at the same positions.
        g.drawString("询问", 92, 167, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("搜索", 92, 185, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("逮捕", 92, 202, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("移动", 144, 167, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("案件分析", 144, 185, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("办公室", 144, 202, Graphics.BOTTOM | Graphics.HCENTER);
        // Only the action menu (screenMode 1) gets a highlight. Each case outlines the cell, fills
        // it and redraws the label in the highlight colour, because the fill covered the plain
        // label. Left cells are 43 wide from x 70 and right cells 57 wide from x 115, with tops at
        // 152, 170 and 188.
        switch (screenMode) {
            case 1:
                switch (menuSelection) {
                    case 1:
                        g.setColor(672763);
                        g.drawRect(70, 152, 43, 16);
                        g.setColor(16710274);
                        g.fillRect(71, 153, 42, 15);
                        g.setColor(15738406);
                        g.drawString("询问", 92, 167, Graphics.BOTTOM | Graphics.HCENTER);
                        break;
                    case 2:
                        g.setColor(672763);
                        g.drawRect(70, 170, 43, 16);
                        g.setColor(16710274);
                        g.fillRect(71, 171, 42, 15);
                        g.setColor(15738406);
                        g.drawString("搜索", 92, 185, Graphics.BOTTOM | Graphics.HCENTER);
                        break;
                    case 3:
                        g.setColor(672763);
                        g.drawRect(70, 188, 43, 16);
                        g.setColor(16710274);
                        g.fillRect(71, 189, 42, 15);
                        g.setColor(15738406);
                        g.drawString("逮捕", 92, 202, Graphics.BOTTOM | Graphics.HCENTER);
                        break;
                    case 4:
                        g.setColor(672763);
                        g.drawRect(115, 152, 57, 16);
                        g.setColor(16710274);
                        g.fillRect(116, 153, 56, 15);
                        g.setColor(15738406);
                        g.drawString("移动", 144, 167, Graphics.BOTTOM | Graphics.HCENTER);
                        break;
                    case 5:
                        g.setColor(672763);
                        g.drawRect(115, 170, 57, 16);
                        g.setColor(16710274);
                        g.fillRect(116, 171, 56, 15);
                        g.setColor(15738406);
                        g.drawString("案件分析", 144, 185, Graphics.BOTTOM | Graphics.HCENTER);
                        break;
                    case 6:
                        g.setColor(672763);
                        g.drawRect(115, 188, 57, 16);
                        g.setColor(16710274);
                        g.fillRect(116, 189, 56, 15);
                        g.setColor(15738406);
                        g.drawString("办公室", 144, 202, Graphics.BOTTOM | Graphics.HCENTER);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Wraps the place description into lines of six characters starting at x 96. Line n (i =
        // 6n) is drawn at y (6n + 18) / 6 * 15, so the lines start at 45, 60, 75 and so on.
        // describeRecord is called again for each length check and each substring.
        if (stageInfoVisible) {
            g.setColor(64765);
            for (int i = 0; i < MainCanvas.describeRecord(currentRecord[0]).length(); i += 6) {
                g.drawString(MainCanvas.describeRecord(currentRecord[0]).substring(i, (i + 6) > MainCanvas.describeRecord(currentRecord[0]).length() ? MainCanvas.describeRecord(currentRecord[0]).length() : i + 6), 96, (i + 18) / 6 * 15, Graphics.TOP | Graphics.LEFT);
            }
            // Draws the place name, the level name and the funds. Funds are read each frame, so a
            // deduction shows on the next repaint.
            g.drawString(StringTableLoader.placeTable[currentRecord[0] - 1][0], 129, 35, Graphics.BOTTOM | Graphics.HCENTER);
            g.setColor(16252160);
            g.drawString(GameProgress.getLevelName(), 31, 7, Graphics.TOP | Graphics.LEFT);
            g.drawString(Integer.toString(GameProgress.funds), 123, 7, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            // Animation frames are drawn only inside the stage-info layer, so they are not drawn
            // while stage info is hidden during a flight.
            if (animating) {
                SpriteAnimator.paintFrame(g);
            }
        }
        // Map layer. Each marker is a 4 by 4 clip of pointImage at (x - 1, y - 1). The current
        // place shows the image's top four rows; other markers are drawn 4 pixels higher, so the
        // same clip shows rows 4 to 7 of the image instead.
        if (mapVisible) {
            g.drawImage(mapImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            for (int i = 0; i < points.length; i += 1) {
                currentPoint = points[i];
                if (currentPoint[0] == currentRecord[0]) {
                    g.setClip(currentRecord[4] - 1, currentRecord[5] - 1, 4, 4);
                    g.drawImage(pointImage, currentRecord[4] - 1, currentRecord[5] - 1, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.setClip(currentPoint[4] - 1, currentPoint[5] - 1, 4, 4);
                    g.drawImage(pointImage, currentPoint[4] - 1, currentPoint[5] - 1 - 4, Graphics.TOP | Graphics.LEFT);
                }
            }
            // Plane sprite. A 12 by 12 clip at the player position selects one cell of planeImage
            // by shifting the image left 12 × (moveDirection % 4) and up 12 × (moveDirection / 4).
            // For moveDirection 6 the offset is (-24, -12): the third cell of the second row.
            switch (moveDirection) {
                case 0: {
                    g.setClip(playerX, playerY, 12, 12);
                    g.drawImage(planeImage, playerX, playerY, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case 1: {
                    g.setClip(playerX, playerY, 12, 12);
                    g.drawImage(planeImage, playerX - 12, playerY, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case 2: {
                    g.setClip(playerX, playerY, 12, 12);
                    g.drawImage(planeImage, playerX - 24, playerY, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case 3: {
                    g.setClip(playerX, playerY, 12, 12);
                    g.drawImage(planeImage, playerX - 36, playerY, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case 4: {
                    g.setClip(playerX, playerY, 12, 12);
                    g.drawImage(planeImage, playerX, playerY - 12, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case 5: {
                    g.setClip(playerX, playerY, 12, 12);
                    g.drawImage(planeImage, playerX - 12, playerY - 12, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case 6: {
                    g.setClip(playerX, playerY, 12, 12);
                    g.drawImage(planeImage, playerX - 24, playerY - 12, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case 7: {
                    g.setClip(playerX, playerY, 12, 12);
                    g.drawImage(planeImage, playerX - 36, playerY - 12, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                default:
                    break;
            }
        }
        // Witness panel. The top of hintImage is at panelY - 141, so the panel enters from above
        // and rests at y 4 once panelY reaches 145. moveSuspect is called with the current place
        // on every frame while the panel is open.
        if (witnessVisible) {
            MainCanvas.moveSuspect(currentRecord[0]);
            g.drawImage(mainCanvas.hintImage, 10, -141 + panelY, Graphics.TOP | Graphics.LEFT);
            g.setColor(12581895);
            g.drawString("证人:", 17, -130 + panelY, Graphics.TOP | Graphics.LEFT);
            g.drawString(StringTableLoader.personNames[currentRecord[1] - 1], 57, -130 + panelY, Graphics.TOP | Graphics.LEFT);
            // ready is true only at the place in findSelectedRecord()[7]. In that case the clue is
            // wrapped at 12 characters from row 2: line i/12 is drawn at (i + 24) / 12 * 16 - 145
            // + panelY, which gives 32, 48 and 64 at full height.
            if (GameProgress.ready) {
                text = MainCanvas.getClueText();
                for (int i = 0; i < text.length(); i += 12) {
                    g.drawString(text.substring(i, (i + 12) > text.length() ? text.length() : i + 12), 17, (i + 24) / 12 * 16 - 145 + panelY, Graphics.TOP | Graphics.LEFT);
                }
                // line on which the second text block starts
                int textYIndex = 6;
                // Example: a 30-character clue fills rows 2 to 4, so textYIndex 5 places the
                // second text at (0 + 60) / 12 * 16 = 80 at full height. A clue of 24 characters
                // or fewer starts the second text on row 4, at 64.
                if (text.length() <= 24) {
                    textYIndex = 4;
                } else {
                    if (text.length() <= 36) {
                        textYIndex = 5;
                    }
                }
                // The second block is shown unless column 1 of the item's evidenceTable row parses
                // to 1. parseInt throws NumberFormatException if that cell is not a number.
                if (Integer.parseInt(StringTableLoader.evidenceTable[currentRecord[2] - 1][1]) != 1) {
                    text = MainCanvas.getRumorText();
                    for (int i = 0; i < text.length(); i += 12) {
                        g.drawString(text.substring(i, (i + 12) > text.length() ? text.length() : i + 12), 17, (i + 12 * textYIndex) / 12 * 16 - 145 + panelY, Graphics.TOP | Graphics.LEFT);
                    }
                }
            } else {
                // Without ready, the fixed line starts on row 3, since (0 + 36) / 12 * 16 gives y
                // 48 at full height. text is then cleared.
                text = "我什么也不知道!";
                for (int i = 0; i < text.length(); i += 12) {
                    g.drawString(text.substring(i, (i + 12) > text.length() ? text.length() : i + 12), 17, (i + 36) / 12 * 16 - 145 + panelY, Graphics.TOP | Graphics.LEFT);
                }
                text = null;
            }
            // The key prompt is bottom-anchored two pixels above panelY, so it follows the panel's
            // lower edge and ends at y 143 at full height.
            g.drawString("[按任意键退出提示]", mainCanvas.getWidth() / 2, 0 + panelY - 2, Graphics.BOTTOM | Graphics.HCENTER);
            // Portrait. drawY follows panelY but stops at 100, and the image's bottom is placed at
            // height + 100 - drawY. The portrait therefore rises from 100 pixels below the screen
            // to the bottom edge, then stays put while the panel finishes. Column 8 of the people
            // row is a 1-based index into portraits.
            int drawY = panelY;
            if (drawY >= 100) {
                drawY = 100;
            }
            g.drawImage(mainCanvas.portraits[MainCanvas.people[currentRecord[1] - 1][8] - 1], -2, mainCanvas.getHeight() + 100 - drawY, Graphics.BOTTOM | Graphics.LEFT);
        }
        // Evidence panel, on the same backdrop as the witness panel. The evidence name from
        // evidenceTable column 0 is wrapped at 7 characters from x 70, starting on row 1 (y 16 at
        // full height). The hint text is wrapped at 10 characters from x 30, starting on row 3 (y
        // 48).
        if (itemVisible) {
            MainCanvas.moveSuspect(currentRecord[0]);
            g.drawImage(mainCanvas.hintImage, 10, -141 + panelY, Graphics.TOP | Graphics.LEFT);
            g.setColor(12581895);
            g.drawString("证物:", 30, -129 + panelY, Graphics.TOP | Graphics.LEFT);
            text = StringTableLoader.evidenceTable[currentRecord[2] - 1][0];
            for (int i = 0; i < text.length(); i += 7) {
                g.drawString(text.substring(i, (i + 7) > text.length() ? text.length() : i + 7), 70, (i + 7) / 7 * 16 - 145 + panelY, Graphics.TOP | Graphics.LEFT);
            }
            text = MainCanvas.getHintText();
            for (int i = 0; i < text.length(); i += 10) {
                g.drawString(text.substring(i, (i + 10) > text.length() ? text.length() : i + 10), 30, (i + 30) / 10 * 16 - 145 + panelY, Graphics.TOP | Graphics.LEFT);
            }
            g.drawString("[按任意键退出提示]", mainCanvas.getWidth() / 2, 0 + panelY - 2, Graphics.BOTTOM | Graphics.HCENTER);
        }
        // Destination list. moveChoices is rebuilt on the first frame after handleKey sets
        // suspectDirty. provinceImage is right-anchored at x = panelOffset, so at offset 0 it lies
        // wholly off screen and at 66 its right edge is at x 66. Labels are centred at panelOffset
        // - 29, which is x 37 when open; they are 16 pixels apart from y 123, with cancel at 203.
        if (suspectVisible) {
            if (suspectDirty) {
                moveChoices = MainCanvas.buildOtherChoices();
                suspectDirty = false;
            }
            g.drawImage(provinceImage, 0 + panelOffset, 205, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawString(StringTableLoader.placeTable[moveChoices[0][0] - 1][0], -29 + panelOffset, 123, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString(StringTableLoader.placeTable[moveChoices[1][0] - 1][0], -29 + panelOffset, 139, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString(StringTableLoader.placeTable[moveChoices[2][0] - 1][0], -29 + panelOffset, 155, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString(StringTableLoader.placeTable[moveChoices[3][0] - 1][0], -29 + panelOffset, 171, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString(StringTableLoader.placeTable[moveChoices[4][0] - 1][0], -29 + panelOffset, 187, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("取消", -29 + panelOffset, 203, Graphics.BOTTOM | Graphics.HCENTER);
            // The highlight for subSelection n is a box 59 wide, starting at x panelOffset - 61
            // and y 107 + 16 × (n - 1). subSelection 0 draws no highlight.
            switch (subSelection) {
                case 1:
                    g.setColor(672763);
                    g.drawRect(-61 + panelOffset, 107, 59, 16);
                    g.setColor(16710274);
                    g.fillRect(-60 + panelOffset, 108, 58, 15);
                    g.setColor(15738406);
                    g.drawString(StringTableLoader.placeTable[moveChoices[0][0] - 1][0], -29 + panelOffset, 123, Graphics.BOTTOM | Graphics.HCENTER);
                    break;
                case 2:
                    g.setColor(672763);
                    g.drawRect(-61 + panelOffset, 123, 59, 16);
                    g.setColor(16710274);
                    g.fillRect(-60 + panelOffset, 124, 58, 15);
                    g.setColor(15738406);
                    g.drawString(StringTableLoader.placeTable[moveChoices[1][0] - 1][0], -29 + panelOffset, 139, Graphics.BOTTOM | Graphics.HCENTER);
                    break;
                case 3:
                    g.setColor(672763);
                    g.drawRect(-61 + panelOffset, 139, 59, 16);
                    g.setColor(16710274);
                    g.fillRect(-60 + panelOffset, 140, 58, 15);
                    g.setColor(15738406);
                    g.drawString(StringTableLoader.placeTable[moveChoices[2][0] - 1][0], -29 + panelOffset, 155, Graphics.BOTTOM | Graphics.HCENTER);
                    break;
                case 4:
                    g.setColor(672763);
                    g.drawRect(-61 + panelOffset, 155, 59, 16);
                    g.setColor(16710274);
                    g.fillRect(-60 + panelOffset, 156, 58, 15);
                    g.setColor(15738406);
                    g.drawString(StringTableLoader.placeTable[moveChoices[3][0] - 1][0], -29 + panelOffset, 171, Graphics.BOTTOM | Graphics.HCENTER);
                    break;
                case 5:
                    g.setColor(672763);
                    g.drawRect(-61 + panelOffset, 171, 59, 16);
                    g.setColor(16710274);
                    g.fillRect(-60 + panelOffset, 172, 58, 15);
                    g.setColor(15738406);
                    g.drawString(StringTableLoader.placeTable[moveChoices[4][0] - 1][0], -29 + panelOffset, 187, Graphics.BOTTOM | Graphics.HCENTER);
                    break;
                case 6:
                    g.setColor(672763);
                    g.drawRect(-61 + panelOffset, 187, 59, 16);
                    g.setColor(16710274);
                    g.fillRect(-60 + panelOffset, 188, 58, 15);
                    g.setColor(15738406);
                    g.drawString("取消", -29 + panelOffset, 203, Graphics.BOTTOM | Graphics.HCENTER);
                    break;
                default:
                    break;
            }
        }
        // Profile panel. The left edge of analysisImage is at panelOffset - 151, so at the open
        // offset 154 it sits at x 3. Labels are then centred at x 35 and values at x 91, the same
        // x the sub-lists use. Rows are 20 pixels apart from y 23.
        if (profileVisible) {
            g.drawImage(analysisImage, -151 + panelOffset, 3, Graphics.TOP | Graphics.LEFT);
            g.drawString("罪犯:", -119 + panelOffset, 23, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("性别", -119 + panelOffset, 43, Graphics.BOTTOM | Graphics.HCENTER);
            g.setColor(16710274);
            g.drawString(SaveData.getAnalysisResult(), -63 + panelOffset, 23, Graphics.BOTTOM | Graphics.HCENTER);
            // gender 1 and 0 show the two labels. Any other value, including the 5 written by
            // the first sub-list entry, shows nothing.
            if (SaveData.gender == 1) {
                g.drawString("[女]", -63 + panelOffset, 43, Graphics.BOTTOM | Graphics.HCENTER);
            } else {
                if (SaveData.gender == 0) {
                    g.drawString("[男]", -63 + panelOffset, 43, Graphics.BOTTOM | Graphics.HCENTER);
                }
            }
            g.setColor(0);
            g.drawString("籍贯", -119 + panelOffset, 63, Graphics.BOTTOM | Graphics.HCENTER);
            // Each attribute is a 1-based row of its own table, and 0 means unset, so only the
            // label is drawn. The value is used straight as an index, so it has to stay within the
            // table's rows.
            if (SaveData.hometown != 0) {
                g.setColor(16710274);
                g.drawString("[" + StringTableLoader.placeTable[SaveData.hometown - 1][0] + "]", -63 + panelOffset, 63, Graphics.BOTTOM | Graphics.HCENTER);
                g.setColor(0);
            }
            g.drawString("特征", -119 + panelOffset, 83, Graphics.BOTTOM | Graphics.HCENTER);
            if (SaveData.feature != 0) {
                g.setColor(16710274);
                g.drawString("[" + StringTableLoader.featureTable[SaveData.feature - 1][0] + "]", -63 + panelOffset, 83, Graphics.BOTTOM | Graphics.HCENTER);
                g.setColor(0);
            }
            g.drawString("血型", -119 + panelOffset, 103, Graphics.BOTTOM | Graphics.HCENTER);
            if (SaveData.bloodType != 0) {
                g.setColor(16710274);
                g.drawString("[" + StringTableLoader.bloodTypeTable[SaveData.bloodType - 1][0] + "型]", -63 + panelOffset, 103, Graphics.BOTTOM | Graphics.HCENTER);
                g.setColor(0);
            }
            g.drawString("服色", -119 + panelOffset, 123, Graphics.BOTTOM | Graphics.HCENTER);
            if (SaveData.clothingColor != 0) {
                g.setColor(16710274);
                g.drawString("[" + StringTableLoader.clothingColorTable[SaveData.clothingColor - 1][0] + "]", -63 + panelOffset, 123, Graphics.BOTTOM | Graphics.HCENTER);
                g.setColor(0);
            }
            g.drawString("爱好", -119 + panelOffset, 143, Graphics.BOTTOM | Graphics.HCENTER);
            if (SaveData.hobby != 0) {
                g.setColor(16710274);
                g.drawString("[" + StringTableLoader.hobbyTable[SaveData.hobby - 1][0] + "]", -63 + panelOffset, 143, Graphics.BOTTOM | Graphics.HCENTER);
                g.setColor(0);
            }
            g.drawString("取消", -119 + panelOffset, 163, Graphics.BOTTOM | Graphics.HCENTER);
            // Row highlights use the fixed x range 7 to 60 and y = 7 + 20 × (optionIndex - 1),
            // which lines up with the labels only once panelOffset is 154. optionIndex stays 0
            // while the panel slides, so no highlight is drawn before that.
            if (screenMode == 3) {
                switch (optionIndex) {
                    case 1:
                        g.setColor(672763);
                        g.drawRect(7, 7, 53, 17);
                        g.setColor(16710274);
                        g.fillRect(8, 8, 52, 16);
                        g.setColor(15738406);
                        g.drawString(SaveData.getAnalysisResult(), -119 + panelOffset, 23, Graphics.BOTTOM | Graphics.HCENTER);
                        break;
                    case 2:
                        g.setColor(672763);
                        g.drawRect(7, 27, 53, 17);
                        g.setColor(16710274);
                        g.fillRect(8, 28, 52, 16);
                        g.setColor(15738406);
                        g.drawString("性别", -119 + panelOffset, 43, Graphics.BOTTOM | Graphics.HCENTER);
                        break;
                    case 3:
                        g.setColor(672763);
                        g.drawRect(7, 47, 53, 17);
                        g.setColor(16710274);
                        g.fillRect(8, 48, 52, 16);
                        g.setColor(15738406);
                        g.drawString("籍贯", -119 + panelOffset, 63, Graphics.BOTTOM | Graphics.HCENTER);
                        break;
                    case 4:
                        g.setColor(672763);
                        g.drawRect(7, 67, 53, 17);
                        g.setColor(16710274);
                        g.fillRect(8, 68, 52, 16);
                        g.setColor(15738406);
                        g.drawString("特征", -119 + panelOffset, 83, Graphics.BOTTOM | Graphics.HCENTER);
                        break;
                    case 5:
                        g.setColor(672763);
                        g.drawRect(7, 87, 53, 17);
                        g.setColor(16710274);
                        g.fillRect(8, 88, 52, 16);
                        g.setColor(15738406);
                        g.drawString("血型", -119 + panelOffset, 103, Graphics.BOTTOM | Graphics.HCENTER);
                        break;
                    case 6:
                        g.setColor(672763);
                        g.drawRect(7, 107, 53, 17);
                        g.setColor(16710274);
                        g.fillRect(8, 108, 52, 16);
                        g.setColor(15738406);
                        g.drawString("服色", -119 + panelOffset, 123, Graphics.BOTTOM | Graphics.HCENTER);
                        break;
                    case 7:
                        g.setColor(672763);
                        g.drawRect(7, 127, 53, 17);
                        g.setColor(16710274);
                        g.fillRect(8, 128, 52, 16);
                        g.setColor(15738406);
                        g.drawString("爱好", -119 + panelOffset, 143, Graphics.BOTTOM | Graphics.HCENTER);
                        break;
                    case 8:
                        g.setColor(672763);
                        g.drawRect(7, 147, 53, 17);
                        g.setColor(16710274);
                        g.fillRect(8, 148, 52, 16);
                        g.setColor(15738406);
                        g.drawString("取消", 35, 163, Graphics.BOTTOM | Graphics.HCENTER);
                        break;
                    default:
                        break;
                }
            } else if (screenMode == 4) {
                if (optionIndex == 2) {
                    g.drawImage(buttonImage, 62, 6, Graphics.TOP | Graphics.LEFT);
                    g.drawString("无", 91, 23, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(buttonImage, 62, 26, Graphics.TOP | Graphics.LEFT);
                    g.drawString("男", 91, 43, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(buttonImage, 62, 46, Graphics.TOP | Graphics.LEFT);
                    g.drawString("女", 91, 63, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(buttonImage, 62, 66, Graphics.TOP | Graphics.LEFT);
                    g.drawString("取消", 91, 83, Graphics.BOTTOM | Graphics.HCENTER);
                    switch (choiceIndex) {
                        case 0:
                            g.setColor(672763);
                            g.drawRect(63, 7, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 8, 54, 16);
                            g.setColor(15738406);
                            g.drawString("无", 91, 23, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 1:
                            g.setColor(672763);
                            g.drawRect(63, 27, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 28, 54, 16);
                            g.setColor(15738406);
                            g.drawString("男", 91, 43, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 2:
                            g.setColor(672763);
                            g.drawRect(63, 47, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 48, 54, 16);
                            g.setColor(15738406);
                            g.drawString("女", 91, 63, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 3:
                            g.setColor(672763);
                            g.drawRect(63, 67, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 68, 54, 16);
                            g.setColor(15738406);
                            g.drawString("取消", 91, 83, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        default:
                            break;
                    }
                } else if (optionIndex == 3) {
                    g.drawImage(buttonImage, 62, 6, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 26, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 46, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 66, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 86, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 106, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 126, Graphics.TOP | Graphics.LEFT);
                    g.drawString("无", 91, 23, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.placeTable[hometownChoices[0][0] - 1][0], 91, 43, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.placeTable[hometownChoices[1][0] - 1][0], 91, 63, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.placeTable[hometownChoices[2][0] - 1][0], 91, 83, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.placeTable[hometownChoices[3][0] - 1][0], 91, 103, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.placeTable[hometownChoices[4][0] - 1][0], 91, 123, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString("取消", 91, 143, Graphics.BOTTOM | Graphics.HCENTER);
                    switch (choiceIndex) {
                        case 0:
                            g.setColor(672763);
                            g.drawRect(63, 7, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 8, 54, 16);
                            g.setColor(15738406);
                            g.drawString("无", 91, 23, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 1:
                            g.setColor(672763);
                            g.drawRect(63, 27, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 28, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.placeTable[hometownChoices[0][0] - 1][0], 91, 43, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 2:
                            g.setColor(672763);
                            g.drawRect(63, 47, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 48, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.placeTable[hometownChoices[1][0] - 1][0], 91, 63, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 3:
                            g.setColor(672763);
                            g.drawRect(63, 67, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 68, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.placeTable[hometownChoices[2][0] - 1][0], 91, 83, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 4:
                            g.setColor(672763);
                            g.drawRect(63, 87, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 88, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.placeTable[hometownChoices[3][0] - 1][0], 91, 103, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 5:
                            g.setColor(672763);
                            g.drawRect(63, 107, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 108, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.placeTable[hometownChoices[4][0] - 1][0], 91, 123, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 6:
                            g.setColor(672763);
                            g.drawRect(63, 127, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 128, 54, 16);
                            g.setColor(15738406);
                            g.drawString("取消", 91, 143, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        default:
                            break;
                    }
                } else if (optionIndex == 4) {
                    g.drawImage(buttonImage, 62, 6, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 26, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 46, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 66, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 86, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 106, Graphics.TOP | Graphics.LEFT);
                    g.drawString("无", 91, 23, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.featureTable[featureChoices[0] - 1][0], 91, 43, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.featureTable[featureChoices[1] - 1][0], 91, 63, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.featureTable[featureChoices[2] - 1][0], 91, 83, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.featureTable[featureChoices[3] - 1][0], 91, 103, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString("取消", 91, 123, Graphics.BOTTOM | Graphics.HCENTER);
                    switch (choiceIndex) {
                        case 0:
                            g.setColor(672763);
                            g.drawRect(63, 7, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 8, 54, 16);
                            g.setColor(15738406);
                            g.drawString("无", 91, 23, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 1:
                            g.setColor(672763);
                            g.drawRect(63, 27, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 28, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.featureTable[featureChoices[0] - 1][0], 91, 43, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 2:
                            g.setColor(672763);
                            g.drawRect(63, 47, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 48, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.featureTable[featureChoices[1] - 1][0], 91, 63, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 3:
                            g.setColor(672763);
                            g.drawRect(63, 67, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 68, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.featureTable[featureChoices[2] - 1][0], 91, 83, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 4:
                            g.setColor(672763);
                            g.drawRect(63, 87, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 88, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.featureTable[featureChoices[3] - 1][0], 91, 103, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 5:
                            g.setColor(672763);
                            g.drawRect(63, 107, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 108, 54, 16);
                            g.setColor(15738406);
                            g.drawString("取消", 91, 123, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        default:
                            break;
                    }
                } else if (optionIndex == 5) {
                    g.drawImage(buttonImage, 62, 26, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 46, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 66, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 86, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 106, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 126, Graphics.TOP | Graphics.LEFT);
                    g.drawString("无", 91, 43, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.bloodTypeTable[bloodChoices[0] - 1][0] + "型", 91, 63, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.bloodTypeTable[bloodChoices[1] - 1][0] + "型", 91, 83, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.bloodTypeTable[bloodChoices[2] - 1][0] + "型", 91, 103, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.bloodTypeTable[bloodChoices[3] - 1][0] + "型", 91, 123, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString("取消", 91, 143, Graphics.BOTTOM | Graphics.HCENTER);
                    switch (choiceIndex) {
                        case 0:
                            g.setColor(672763);
                            g.drawRect(63, 27, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 28, 54, 16);
                            g.setColor(15738406);
                            g.drawString("无", 91, 43, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 1:
                            g.setColor(672763);
                            g.drawRect(63, 47, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 48, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.bloodTypeTable[bloodChoices[0] - 1][0] + "型", 91, 63, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 2:
                            g.setColor(672763);
                            g.drawRect(63, 67, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 68, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.bloodTypeTable[bloodChoices[1] - 1][0] + "型", 91, 83, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 3:
                            g.setColor(672763);
                            g.drawRect(63, 87, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 88, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.bloodTypeTable[bloodChoices[2] - 1][0] + "型", 91, 103, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 4:
                            g.setColor(672763);
                            g.drawRect(63, 107, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 108, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.bloodTypeTable[bloodChoices[3] - 1][0] + "型", 91, 123, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 5:
                            g.setColor(672763);
                            g.drawRect(63, 127, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 128, 54, 16);
                            g.setColor(15738406);
                            g.drawString("取消", 91, 143, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        default:
                            break;
                    }
                } else if (optionIndex == 6) {
                    g.drawImage(buttonImage, 62, 6, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 26, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 46, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 66, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 86, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 106, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 126, Graphics.TOP | Graphics.LEFT);
                    g.drawString("无", 91, 23, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.clothingColorTable[clothingColorChoices[0] - 1][0], 91, 43, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.clothingColorTable[clothingColorChoices[1] - 1][0], 91, 63, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.clothingColorTable[clothingColorChoices[2] - 1][0], 91, 83, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.clothingColorTable[clothingColorChoices[3] - 1][0], 91, 103, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.clothingColorTable[clothingColorChoices[4] - 1][0], 91, 123, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString("取消", 91, 143, Graphics.BOTTOM | Graphics.HCENTER);
                    switch (choiceIndex) {
                        case 0:
                            g.setColor(672763);
                            g.drawRect(63, 7, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 8, 54, 16);
                            g.setColor(15738406);
                            g.drawString("无", 91, 23, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 1:
                            g.setColor(672763);
                            g.drawRect(63, 27, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 28, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.clothingColorTable[clothingColorChoices[0] - 1][0], 91, 43, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 2:
                            g.setColor(672763);
                            g.drawRect(63, 47, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 48, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.clothingColorTable[clothingColorChoices[1] - 1][0], 91, 63, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 3:
                            g.setColor(672763);
                            g.drawRect(63, 67, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 68, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.clothingColorTable[clothingColorChoices[2] - 1][0], 91, 83, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 4:
                            g.setColor(672763);
                            g.drawRect(63, 87, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 88, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.clothingColorTable[clothingColorChoices[3] - 1][0], 91, 103, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 5:
                            g.setColor(672763);
                            g.drawRect(63, 107, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 108, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.clothingColorTable[clothingColorChoices[4] - 1][0], 91, 123, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 6:
                            g.setColor(672763);
                            g.drawRect(63, 127, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 128, 54, 16);
                            g.setColor(15738406);
                            g.drawString("取消", 91, 143, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        default:
                            break;
                    }
                } else if (optionIndex == 7) {
                    g.drawImage(buttonImage, 62, 6, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 26, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 46, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 66, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 86, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 106, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buttonImage, 62, 126, Graphics.TOP | Graphics.LEFT);
                    g.drawString("无", 91, 23, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.hobbyTable[hobbyChoices[0] - 1][0], 91, 43, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.hobbyTable[hobbyChoices[1] - 1][0], 91, 63, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.hobbyTable[hobbyChoices[2] - 1][0], 91, 83, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.hobbyTable[hobbyChoices[3] - 1][0], 91, 103, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(StringTableLoader.hobbyTable[hobbyChoices[4] - 1][0], 91, 123, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString("取消", 91, 143, Graphics.BOTTOM | Graphics.HCENTER);
                    switch (choiceIndex) {
                        case 0:
                            g.setColor(672763);
                            g.drawRect(63, 7, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 8, 54, 16);
                            g.setColor(15738406);
                            g.drawString("无", 91, 23, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 1:
                            g.setColor(672763);
                            g.drawRect(63, 27, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 28, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.hobbyTable[hobbyChoices[0] - 1][0], 91, 43, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 2:
                            g.setColor(672763);
                            g.drawRect(63, 47, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 48, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.hobbyTable[hobbyChoices[1] - 1][0], 91, 63, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 3:
                            g.setColor(672763);
                            g.drawRect(63, 67, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 68, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.hobbyTable[hobbyChoices[2] - 1][0], 91, 83, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 4:
                            g.setColor(672763);
                            g.drawRect(63, 87, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 88, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.hobbyTable[hobbyChoices[3] - 1][0], 91, 103, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 5:
                            g.setColor(672763);
                            g.drawRect(63, 107, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 108, 54, 16);
                            g.setColor(15738406);
                            g.drawString(StringTableLoader.hobbyTable[hobbyChoices[4] - 1][0], 91, 123, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 6:
                            g.setColor(672763);
                            g.drawRect(63, 127, 55, 17);
                            g.setColor(16710274);
                            g.fillRect(64, 128, 54, 16);
                            g.setColor(15738406);
                            g.drawString("取消", 91, 143, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Result panel. The message backdrop follows panelY capped at 145, like the witness panel,
        // while the success image follows panelY up to 160.
        if (resultVisible) {
            int drawY2 = panelY;
            if (drawY2 >= 145) {
                drawY2 = 145;
            }
            // suspectId 0 shows the first message. A non-zero value with currentRecord[3] equal
            // to 1 is compared against findSelectedRecord()[0].
            if (SaveData.suspectId == 0) {
                g.drawImage(mainCanvas.hintImage, 10, -141 + drawY2, Graphics.TOP | Graphics.LEFT);
                g.setColor(15989767);
                text = "天啊！警察：你让我们抓谁啊？";
                for (int i = 0; i < text.length(); i += 10) {
                    g.drawString(text.substring(i, (i + 10) > text.length() ? text.length() : i + 10), 30, (i + 20) / 10 * 16 - 145 + drawY2, Graphics.TOP | Graphics.LEFT);
                }
                g.drawString("[按任意键退出提示]", mainCanvas.getWidth() / 2, 0 + drawY2 - 2, Graphics.BOTTOM | Graphics.HCENTER);
            } else if (currentRecord[3] == 1) {
                if (MainCanvas.findSelectedRecord()[0] != SaveData.suspectId) {
                    panelRising = false;
                    running = false;
                    MainMenuScreen.loadingFlag = 1;
                    mainCanvas.currentScreen = 7;
                    mainCanvas.repaint();
                    mainCanvas.serviceRepaints();
                    return;
                }
                // Success text, wrapped at 13 characters from x 9. Line n is drawn at (13n + 130)
                // / 13 * 16 - 160 + panelY, so at the full 160 the lines fall at 160, 176 and 192.
                g.drawImage(successImage, 7, -156 + panelY, Graphics.TOP | Graphics.LEFT);
                g.setColor(16777215);
                text = "根据你的通知，警察及时的捉住了犯罪嫌疑人，成功破案，委托人非常满意！";
                for (int i = 0; i < text.length(); i += 13) {
                    g.drawString(text.substring(i, (i + 13) > text.length() ? text.length() : i + 13), 9, (i + 130) / 13 * 16 - 160 + panelY, Graphics.TOP | Graphics.LEFT);
                }
                g.setColor(15738406);
                g.drawString("[按任意键返回办公室]", mainCanvas.getWidth() / 2, 0 + panelY - 2, Graphics.BOTTOM | Graphics.HCENTER);
            } else {
                g.drawImage(mainCanvas.hintImage, 10, -141 + drawY2, Graphics.TOP | Graphics.LEFT);
                g.setColor(15989767);
                text = "我说老大你也太次了吧，人早就跑光光了！！";
                for (int i = 0; i < text.length(); i += 10) {
                    g.drawString(text.substring(i, (i + 10) > text.length() ? text.length() : i + 10), 30, (i + 20) / 10 * 16 - 145 + drawY2, Graphics.TOP | Graphics.LEFT);
                }
                g.drawString("[按任意键退出提示]", mainCanvas.getWidth() / 2, 0 + drawY2 - 2, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
    }

    /**
     * Handles one key in three passes that all run for the same press. The raw code -5 selects the
     * entry under the current cursor, getGameAction moves the cursors, and then a pending result
     * closes the open vertical panel. Cursor moves call setSoundStateSync(0) and selections call
     * setSoundStateSync(1).
     */
    public final void handleKey(int keyCode) {
        switch (keyCode) {
            // The select key acts on the list named by screenMode. In screenMode 0 none of its
            // branches match.
            case -5:
                if (screenMode == 1) {
                    mainCanvas.setSoundStateSync(1);
                    // Entries 1 and 2 cost 100 funds each and drop the witness or evidence panel
                    // from panelY 0. If funds reach 0 or below, the check in paint ends the case
                    // on the next frame. Setting screenMode 0 locks the menu while the panel is
                    // open.
                    if (menuSelection == 1) {
                        GameProgress.deductFunds(100);
                        witnessVisible = true;
                        itemVisible = false;
                        suspectVisible = false;
                        screenMode = 0;
                        panelRising = true;
                        panelY = 0;
                    } else if (menuSelection == 2) {
                        GameProgress.deductFunds(100);
                        witnessVisible = false;
                        itemVisible = true;
                        suspectVisible = false;
                        screenMode = 0;
                        panelRising = true;
                        panelY = 0;
                    } else if (menuSelection == 3) {
                        resultVisible = true;
                        witnessVisible = false;
                        itemVisible = false;
                        suspectVisible = false;
                        screenMode = 0;
                        panelRising = true;
                        panelY = 0;
                    } else if (menuSelection == 4) {
                        witnessVisible = false;
                        itemVisible = false;
                        screenMode = 2;
                        suspectVisible = true;
                        suspectDirty = true;
                        panelSliding = true;
                        panelOffset = 0;
                    } else if (menuSelection == 5) {
                        witnessVisible = false;
                        itemVisible = false;
                        profileVisible = true;
                        screenMode = 3;
                        panelSliding = true;
                        panelOffset = 0;
                    } else if (menuSelection == 6) {
                        GameProgress.saveProgress();
                        SaveData.saveToStore();
                        running = false;
                        currentPoint = null;
                        GameCanvas.animator = null;
                        System.gc();
                        OfficeScreen.pendingAction = 0;
                        mainCanvas.officeScreen.startCase();
                        mainCanvas.currentScreen = 5;
                        mainCanvas.repaint();
                        mainCanvas.serviceRepaints();
                    }
                } else if (screenMode == 2) {
                    mainCanvas.setSoundStateSync(1);
                    if (subSelection == 1) {
                        screenMode = 0;
                        panelClosing = true;
                    } else if (subSelection == 2) {
                        screenMode = 0;
                        panelClosing = true;
                    } else if (subSelection == 3) {
                        screenMode = 0;
                        panelClosing = true;
                    } else if (subSelection == 4) {
                        screenMode = 0;
                        panelClosing = true;
                    } else if (subSelection == 5) {
                        screenMode = 0;
                        panelClosing = true;
                    } else if (subSelection == 6) {
                        subSelection = 0;
                        panelClosing = true;
                    }
                } else if (screenMode == 3) {
                    mainCanvas.setSoundStateSync(1);
                    if (optionIndex == 1) {
                    } else if (optionIndex == 2) {
                        screenMode = 4;
                        choiceIndex = 3;
                    } else if (optionIndex == 3) {
                        if (hometownChoices == null) {
                            hometownChoices = MainCanvas.buildChoices();
                        }
                        screenMode = 4;
                        choiceIndex = 6;
                    } else if (optionIndex == 4) {
                        if (featureChoices == null) {
                            featureChoices = MainCanvas.fixedOptions();
                        }
                        screenMode = 4;
                        choiceIndex = 5;
                    } else if (optionIndex == 5) {
                        if (bloodChoices == null) {
                            bloodChoices = MainCanvas.fallbackOptions();
                        }
                        screenMode = 4;
                        choiceIndex = 5;
                    } else if (optionIndex == 6) {
                        if (clothingColorChoices == null) {
                            clothingColorChoices = MainCanvas.buildValueChoices();
                        }
                        screenMode = 4;
                        choiceIndex = 6;
                    } else if (optionIndex == 7) {
                        if (hobbyChoices == null) {
                            hobbyChoices = MainCanvas.buildNumberChoices();
                        }
                        screenMode = 4;
                        choiceIndex = 6;
                    } else if (optionIndex == 8) {
                        optionIndex = 0;
                        panelClosing = true;
                    }
                } else if (screenMode == 4) {
                    mainCanvas.setSoundStateSync(1);
                    if (optionIndex == 2) {
                        if (choiceIndex == 0) {
                            SaveData.gender = 5;
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 1) {
                            SaveData.gender = 0;
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 2) {
                            SaveData.gender = 1;
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                            mainCanvas.setSoundStateSync(1);
                        } else if (choiceIndex == 3) {
                            screenMode = 3;
                        }
                    } else if (optionIndex == 3) {
                        // Entry 0 writes 0, which means unset. Entries 1 to 5 copy column 0 of the
                        // matching hometownChoices row, the same value paint looks up in placeTable.
                        if (choiceIndex == 0) {
                            SaveData.hometown = 0;
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 1) {
                            SaveData.hometown = hometownChoices[0][0];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 2) {
                            SaveData.hometown = hometownChoices[1][0];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 3) {
                            SaveData.hometown = hometownChoices[2][0];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 4) {
                            SaveData.hometown = hometownChoices[3][0];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 5) {
                            SaveData.hometown = hometownChoices[4][0];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 6) {
                            screenMode = 3;
                        }
                    } else if (optionIndex == 4) {
                        // The feature, blood-type, clothing and hobby lists follow the hometown
                        // pattern: entry 0 stores 0, entry n stores the n-th built value, and the
                        // last entry cancels.
                        if (choiceIndex == 0) {
                            SaveData.feature = 0;
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 1) {
                            SaveData.feature = featureChoices[0];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 2) {
                            SaveData.feature = featureChoices[1];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 3) {
                            SaveData.feature = featureChoices[2];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 4) {
                            SaveData.feature = featureChoices[3];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 5) {
                            screenMode = 3;
                        }
                    } else if (optionIndex == 5) {
                        if (choiceIndex == 0) {
                            SaveData.bloodType = 0;
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 1) {
                            SaveData.bloodType = bloodChoices[0];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 2) {
                            SaveData.bloodType = bloodChoices[1];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 3) {
                            SaveData.bloodType = bloodChoices[2];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 4) {
                            SaveData.bloodType = bloodChoices[3];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 5) {
                            screenMode = 3;
                        }
                    } else if (optionIndex == 6) {
                        if (choiceIndex == 0) {
                            SaveData.clothingColor = 0;
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 1) {
                            SaveData.clothingColor = clothingColorChoices[0];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 2) {
                            SaveData.clothingColor = clothingColorChoices[1];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 3) {
                            SaveData.clothingColor = clothingColorChoices[2];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 4) {
                            SaveData.clothingColor = clothingColorChoices[3];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 5) {
                            SaveData.clothingColor = clothingColorChoices[4];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 6) {
                            screenMode = 3;
                        }
                    } else if (optionIndex == 7) {
                        if (choiceIndex == 0) {
                            SaveData.hobby = 0;
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 1) {
                            SaveData.hobby = hobbyChoices[0];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 2) {
                            SaveData.hobby = hobbyChoices[1];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 3) {
                            SaveData.hobby = hobbyChoices[2];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 4) {
                            SaveData.hobby = hobbyChoices[3];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 5) {
                            SaveData.hobby = hobbyChoices[4];
                            SaveData.dataLoaded = true;
                            screenMode = 3;
                        } else if (choiceIndex == 6) {
                            screenMode = 3;
                        }
                    }
                }
                break;
        }
        // UP wraps within lists 2 to 4: 1 goes to 6, 2 to 8, and 0 to the last entry. In the
        // action menu it stops at the top row of each column. In screenMode 0 no branch matches.
        switch (mainCanvas.getGameAction(keyCode)) {
            case Canvas.UP:
                if (screenMode != 1) {
                    if (screenMode == 2) {
                        mainCanvas.setSoundStateSync(0);
                        if (subSelection == 1) {
                            subSelection = 6;
                        } else if (subSelection == 2) {
                            subSelection = 1;
                        } else if (subSelection == 3) {
                            subSelection = 2;
                        } else if (subSelection == 4) {
                            subSelection = 3;
                        } else if (subSelection == 5) {
                            subSelection = 4;
                        } else if (subSelection == 6) {
                            subSelection = 5;
                        }
                    } else if (screenMode == 3) {
                        mainCanvas.setSoundStateSync(0);
                        if (optionIndex == 1) {
                        } else if (optionIndex == 2) {
                            optionIndex = 8;
                        } else if (optionIndex == 3) {
                            optionIndex = 2;
                        } else if (optionIndex == 4) {
                            optionIndex = 3;
                        } else if (optionIndex == 5) {
                            optionIndex = 4;
                        } else if (optionIndex == 6) {
                            optionIndex = 5;
                        } else if (optionIndex == 7) {
                            optionIndex = 6;
                        } else if (optionIndex == 8) {
                            optionIndex = 7;
                        }
                    } else if (screenMode == 4) {
                        mainCanvas.setSoundStateSync(0);
                        if (optionIndex == 2) {
                            if (choiceIndex == 0) {
                                choiceIndex = 3;
                            } else if (choiceIndex == 1) {
                                mainCanvas.setSoundStateSync(0);
                                choiceIndex = 0;
                            } else if (choiceIndex == 2) {
                                choiceIndex = 1;
                            } else if (choiceIndex == 3) {
                                choiceIndex = 2;
                            }
                        } else if (optionIndex == 3) {
                            if (choiceIndex == 0) {
                                choiceIndex = 6;
                            } else if (choiceIndex == 1) {
                                mainCanvas.setSoundStateSync(0);
                                choiceIndex = 0;
                            } else if (choiceIndex == 2) {
                                choiceIndex = 1;
                            } else if (choiceIndex == 3) {
                                choiceIndex = 2;
                            } else if (choiceIndex == 4) {
                                choiceIndex = 3;
                            } else if (choiceIndex == 5) {
                                choiceIndex = 4;
                            } else if (choiceIndex == 6) {
                                choiceIndex = 5;
                            }
                        } else if (optionIndex == 4) {
                            if (choiceIndex == 0) {
                                choiceIndex = 5;
                            } else if (choiceIndex == 1) {
                                choiceIndex = 0;
                            } else if (choiceIndex == 2) {
                                choiceIndex = 1;
                            } else if (choiceIndex == 3) {
                                choiceIndex = 2;
                            } else if (choiceIndex == 4) {
                                choiceIndex = 3;
                            } else if (choiceIndex == 5) {
                                choiceIndex = 4;
                            }
                        } else if (optionIndex == 5) {
                            if (choiceIndex == 0) {
                                choiceIndex = 5;
                            } else if (choiceIndex == 1) {
                                choiceIndex = 0;
                            } else if (choiceIndex == 2) {
                                choiceIndex = 1;
                            } else if (choiceIndex == 3) {
                                choiceIndex = 2;
                            } else if (choiceIndex == 4) {
                                choiceIndex = 3;
                            } else if (choiceIndex == 5) {
                                choiceIndex = 4;
                            }
                        } else if (optionIndex == 6) {
                            if (choiceIndex == 0) {
                                choiceIndex = 6;
                            } else if (choiceIndex == 1) {
                                choiceIndex = 0;
                            } else if (choiceIndex == 2) {
                                choiceIndex = 1;
                            } else if (choiceIndex == 3) {
                                choiceIndex = 2;
                            } else if (choiceIndex == 4) {
                                choiceIndex = 3;
                            } else if (choiceIndex == 5) {
                                choiceIndex = 4;
                            } else if (choiceIndex == 6) {
                                choiceIndex = 5;
                            }
                        } else if (optionIndex == 7) {
                            if (choiceIndex == 0) {
                                choiceIndex = 6;
                            } else if (choiceIndex == 1) {
                                choiceIndex = 0;
                            } else if (choiceIndex == 2) {
                                choiceIndex = 1;
                            } else if (choiceIndex == 3) {
                                choiceIndex = 2;
                            } else if (choiceIndex == 4) {
                                choiceIndex = 3;
                            } else if (choiceIndex == 5) {
                                choiceIndex = 4;
                            } else if (choiceIndex == 6) {
                                choiceIndex = 5;
                            }
                        }
                    }
                } else if (menuSelection == 1) {
                } else if (menuSelection == 2) {
                    menuSelection = 1;
                    mainCanvas.setSoundStateSync(0);
                } else if (menuSelection == 3) {
                    menuSelection = 2;
                    mainCanvas.setSoundStateSync(0);
                } else if (menuSelection == 4) {
                } else if (menuSelection == 5) {
                    menuSelection = 4;
                    mainCanvas.setSoundStateSync(0);
                } else if (menuSelection == 6) {
                    menuSelection = 5;
                    mainCanvas.setSoundStateSync(0);
                }
                break;
            // LEFT and RIGHT only move between the two columns of the action menu, keeping the
            // row. The other lists ignore them.
            case Canvas.LEFT:
                if (screenMode == 1 && menuSelection != 1 && menuSelection != 2 && menuSelection != 3) {
                    if (menuSelection == 4) {
                        mainCanvas.setSoundStateSync(0);
                        menuSelection = 1;
                    } else if (menuSelection == 5) {
                        mainCanvas.setSoundStateSync(0);
                        menuSelection = 2;
                    } else if (menuSelection == 6) {
                        mainCanvas.setSoundStateSync(0);
                        menuSelection = 3;
                    }
                }
                break;
            case Canvas.RIGHT:
                if (screenMode == 1) {
                    if (menuSelection == 1) {
                        mainCanvas.setSoundStateSync(0);
                        menuSelection = 4;
                    } else if (menuSelection == 2) {
                        mainCanvas.setSoundStateSync(0);
                        menuSelection = 5;
                    } else if (menuSelection == 3) {
                        mainCanvas.setSoundStateSync(0);
                        menuSelection = 6;
                    }
                }
                break;
            // DOWN mirrors UP. It does not wrap at the bottom of a menu column; in the lists it
            // wraps to the first entry (6 to 1, 8 to 2, last to 0).
            case Canvas.DOWN:
                if (screenMode == 1) {
                    if (menuSelection == 1) {
                        menuSelection = 2;
                        mainCanvas.setSoundStateSync(0);
                    } else if (menuSelection == 2) {
                        menuSelection = 3;
                        mainCanvas.setSoundStateSync(0);
                    } else if (menuSelection == 3) {
                    } else if (menuSelection == 4) {
                        menuSelection = 5;
                        mainCanvas.setSoundStateSync(0);
                    } else if (menuSelection == 5) {
                        menuSelection = 6;
                        mainCanvas.setSoundStateSync(0);
                    } else if (menuSelection == 6) {
                    }
                } else if (screenMode == 2) {
                    mainCanvas.setSoundStateSync(0);
                    if (subSelection == 1) {
                        subSelection = 2;
                    } else if (subSelection == 2) {
                        subSelection = 3;
                    } else if (subSelection == 3) {
                        subSelection = 4;
                    } else if (subSelection == 4) {
                        subSelection = 5;
                    } else if (subSelection == 5) {
                        subSelection = 6;
                    } else if (subSelection == 6) {
                        subSelection = 1;
                    }
                } else if (screenMode == 3) {
                    mainCanvas.setSoundStateSync(0);
                    if (optionIndex == 1) {
                    } else if (optionIndex == 2) {
                        optionIndex = 3;
                    } else if (optionIndex == 3) {
                        optionIndex = 4;
                    } else if (optionIndex == 4) {
                        optionIndex = 5;
                    } else if (optionIndex == 5) {
                        optionIndex = 6;
                    } else if (optionIndex == 6) {
                        optionIndex = 7;
                    } else if (optionIndex == 7) {
                        optionIndex = 8;
                    } else if (optionIndex == 8) {
                        optionIndex = 2;
                    }
                } else if (screenMode == 4) {
                    mainCanvas.setSoundStateSync(0);
                    if (optionIndex == 2) {
                        if (choiceIndex == 0) {
                            choiceIndex = 1;
                        } else if (choiceIndex == 1) {
                            choiceIndex = 2;
                        } else if (choiceIndex == 2) {
                            choiceIndex = 3;
                        } else if (choiceIndex == 3) {
                            choiceIndex = 0;
                        }
                    } else if (optionIndex == 3) {
                        if (choiceIndex == 0) {
                            choiceIndex = 1;
                        } else if (choiceIndex == 1) {
                            choiceIndex = 2;
                        } else if (choiceIndex == 2) {
                            choiceIndex = 3;
                        } else if (choiceIndex == 3) {
                            choiceIndex = 4;
                        } else if (choiceIndex == 4) {
                            choiceIndex = 5;
                        } else if (choiceIndex == 5) {
                            choiceIndex = 6;
                        } else if (choiceIndex == 6) {
                            choiceIndex = 0;
                        }
                    } else if (optionIndex == 4) {
                        if (choiceIndex == 0) {
                            choiceIndex = 1;
                        } else if (choiceIndex == 1) {
                            choiceIndex = 2;
                        } else if (choiceIndex == 2) {
                            choiceIndex = 3;
                        } else if (choiceIndex == 3) {
                            choiceIndex = 4;
                        } else if (choiceIndex == 4) {
                            choiceIndex = 5;
                        } else if (choiceIndex == 5) {
                            choiceIndex = 0;
                        }
                    } else if (optionIndex == 5) {
                        if (choiceIndex == 0) {
                            choiceIndex = 1;
                        } else if (choiceIndex == 1) {
                            choiceIndex = 2;
                        } else if (choiceIndex == 2) {
                            choiceIndex = 3;
                        } else if (choiceIndex == 3) {
                            choiceIndex = 4;
                        } else if (choiceIndex == 4) {
                            choiceIndex = 5;
                        } else if (choiceIndex == 5) {
                            choiceIndex = 0;
                        }
                    } else if (optionIndex == 6) {
                        if (choiceIndex == 0) {
                            choiceIndex = 1;
                        } else if (choiceIndex == 1) {
                            choiceIndex = 2;
                        } else if (choiceIndex == 2) {
                            choiceIndex = 3;
                        } else if (choiceIndex == 3) {
                            choiceIndex = 4;
                        } else if (choiceIndex == 4) {
                            choiceIndex = 5;
                        } else if (choiceIndex == 5) {
                            choiceIndex = 6;
                        } else if (choiceIndex == 6) {
                            choiceIndex = 0;
                        }
                    } else if (optionIndex == 7) {
                        if (choiceIndex == 0) {
                            choiceIndex = 1;
                        } else if (choiceIndex == 1) {
                            choiceIndex = 2;
                        } else if (choiceIndex == 2) {
                            choiceIndex = 3;
                        } else if (choiceIndex == 3) {
                            choiceIndex = 4;
                        } else if (choiceIndex == 4) {
                            choiceIndex = 5;
                        } else if (choiceIndex == 5) {
                            choiceIndex = 6;
                        } else if (choiceIndex == 6) {
                            choiceIndex = 0;
                        }
                    }
                }
                break;
        }
        if (resultPending) {
            // A case ends only here: the result panel has risen, suspectId is non-zero and
            // currentRecord[3] is 1. A match pays the level bonus, saves and goes to screen 5 with
            // pendingAction 3. A mismatch goes to screen 7 with loadingFlag 1. Any other result
            // simply falls back to the menu.
            if (resultVisible && SaveData.suspectId != 0 && currentRecord[3] == 1) {
                if (MainCanvas.findSelectedRecord()[0] != SaveData.suspectId) {
                    running = false;
                    MainMenuScreen.loadingFlag = 1;
                    mainCanvas.currentScreen = 7;
                    mainCanvas.repaint();
                    mainCanvas.serviceRepaints();
                } else {
                    running = false;
                    GameProgress.addFunds(GameProgress.getLevelBonus());
                    GameProgress.saveProgress();
                    OfficeScreen.pendingAction = 3;
                    mainCanvas.officeScreen.startCase();
                    mainCanvas.currentScreen = 5;
                    mainCanvas.repaint();
                    mainCanvas.serviceRepaints();
                }
            }
            // Whatever panel was open, the pending flag is cleared and the fall starts. run then
            // lowers panelY by 8 per tick and restores screenMode 1 at 0. Witness and evidence set
            // resultPending on their first rising tick, so a key pressed while they rise already
            // sends them back up.
            resultPending = false;
            panelRising = false;
            panelFalling = true;
        }
    }

    /**
     * Animation loop. After a 100 ms start delay, each pass repaints synchronously and sleeps
     * about 100 ms, or 120 ms during a flight. It then advances, in order, the flight, the rising
     * and falling panel, and the sliding and closing panel. It stops once running is cleared; an
     * interrupt only shortens a sleep.
     */
    public final void run() {
        try {
            Thread.sleep(100L);
        } catch (InterruptedException ex) {
        }
        while (running) {
            mainCanvas.repaint();
            mainCanvas.serviceRepaints();
            try {
                Thread.sleep(100L);
                Thread.yield();
            } catch (InterruptedException ex) {
            }
            if (mapVisible) {
                try {
                    Thread.sleep(20L);
                    Thread.yield();
                } catch (InterruptedException ex) {
                }
                // Direction and step come from the origin to the destination, not from the current
                // position, so the step stays the same for the whole flight. Example: from origin
                // x 16 to x 96 the distance of 80 gives 80 / 10 + 1 = 9 pixels per tick. playerX
                // reaches 97 ≥ 96 after nine ticks, and spawnPlayer then sets it to exactly 96.
                int destX = currentRecord[4];
                int destY = currentRecord[5];
                if (destX > originX) {
                    if (destY > originY) {
                        moveDirection = 7;
                        moveRight(destX, originX);
                        moveDown(destY, originY);
                        // On diagonals each axis advances separately. The axis that arrives first
                        // is clamped, and clamped again on each later tick, while the other keeps
                        // moving. The plane lands only when both axes have reached the target.
                        if (playerX >= destX && playerY >= destY) {
                            spawnPlayer(destX, destY);
                        } else if (playerX >= destX) {
                            playerX = destX;
                        } else if (playerY >= destY) {
                            playerY = destY;
                        }
                    } else if (destY == originY) {
                        moveDirection = 5;
                        moveRight(destX, originX);
                        if (playerX >= destX) {
                            spawnPlayer(destX, destY);
                        }
                    } else if (destY < originY) {
                        moveDirection = 1;
                        moveRight(destX, originX);
                        moveUp(destY, originY);
                        if (playerX >= destX && playerY <= destY) {
                            spawnPlayer(destX, destY);
                        } else if (playerX >= destX) {
                            playerX = destX;
                        } else if (playerY <= destY) {
                            playerY = destY;
                        }
                    }
                } else if (destX == originX) {
                    if (destY > originY) {
                        moveDirection = 3;
                        moveDown(destY, originY);
                        if (playerY >= destY) {
                            spawnPlayer(destX, destY);
                        }
                    } else if (destY == originY) {
                        // A destination equal to the origin lands at once, without any animation
                        // steps.
                        spawnPlayer(destX, destY);
                    } else if (destY < originY) {
                        moveDirection = 2;
                        moveUp(destY, originY);
                        if (playerY <= destY) {
                            spawnPlayer(destX, destY);
                        }
                    }
                } else if (destX < originX) {
                    if (destY > originY) {
                        moveDirection = 6;
                        moveLeft(destX, originX);
                        moveDown(destY, originY);
                        if (playerX <= destX && playerY >= destY) {
                            spawnPlayer(destX, destY);
                        } else if (playerX <= destX) {
                            playerX = destX;
                        } else if (playerY >= destY) {
                            playerY = destY;
                        }
                    } else if (destY == originY) {
                        moveDirection = 4;
                        moveLeft(destX, originX);
                        if (playerX <= destX) {
                            spawnPlayer(destX, destY);
                        }
                    } else if (destY < originY) {
                        moveDirection = 0;
                        moveLeft(destX, originX);
                        moveUp(destY, originY);
                        if (playerX <= destX && playerY <= destY) {
                            spawnPlayer(destX, destY);
                        } else if (playerX <= destX) {
                            playerX = destX;
                        } else if (playerY <= destY) {
                            playerY = destY;
                        }
                    }
                }
            }
            // When rising, witness and evidence move 8 pixels a tick to 145, which takes 19 ticks
            // from 0, and mark the next key as closing from the first tick. The result panel rises
            // to 160 in 20 ticks and only then sets resultPending, so a key settles the arrest
            // only after the panel is fully shown.
            if (panelRising) {
                if (itemVisible) {
                    resultPending = true;
                    panelY += 8;
                    if (panelY >= 145) {
                        panelY = 145;
                        panelRising = false;
                        resultPending = true;
                    }
                } else if (witnessVisible) {
                    resultPending = true;
                    panelY += 8;
                    if (panelY >= 145) {
                        panelY = 145;
                        panelRising = false;
                        resultPending = true;
                    }
                } else if (resultVisible) {
                    resultPending = false;
                    panelY += 8;
                    if (panelY >= 160) {
                        panelY = 160;
                        panelRising = false;
                        resultPending = true;
                    }
                }
            }
            // Falling back to 0 hides the panel and reopens the action menu; from 145 this takes
            // 19 ticks. resultPending is held false meanwhile, so keys pressed during the fall do
            // not start it again.
            if (panelFalling) {
                resultPending = false;
                if (itemVisible) {
                    panelY -= 8;
                    if (panelY <= 0) {
                        itemVisible = false;
                        panelFalling = false;
                        panelY = 0;
                        screenMode = 1;
                    }
                } else if (witnessVisible) {
                    panelY -= 8;
                    if (panelY <= 0) {
                        witnessVisible = false;
                        panelFalling = false;
                        panelY = 0;
                        screenMode = 1;
                    }
                } else if (resultVisible) {
                    panelY -= 8;
                    if (panelY <= 0) {
                        resultVisible = false;
                        panelFalling = false;
                        panelY = 0;
                        screenMode = 1;
                    }
                }
            }
            // When sliding in, the list moves 5 pixels a tick to 66 (14 ticks) and then puts its
            // cursor on cancel. The profile moves 8 pixels a tick to 154 (20 ticks) and puts its
            // cursor on row 8, its cancel row.
            if (panelSliding) {
                if (suspectVisible) {
                    panelOffset += 5;
                    if (panelOffset >= 66) {
                        panelOffset = 66;
                        panelSliding = false;
                        subSelection = 6;
                    }
                } else if (profileVisible) {
                    panelOffset += 8;
                    if (panelOffset >= 154) {
                        panelOffset = 154;
                        panelSliding = false;
                        optionIndex = 8;
                    }
                }
            }
            // When sliding out, the stored subSelection is applied once the list is back at offset
            // 0. Choosing the current place only reopens the menu; choosing another place starts a
            // flight there.
            if (panelClosing) {
                if (suspectVisible) {
                    panelOffset -= 5;
                    if (panelOffset <= 0) {
                        if (subSelection == 1 || subSelection == 2 || subSelection == 3 || subSelection == 4 || subSelection == 5) {
                            if (currentRecord[0] == moveChoices[subSelection - 1][0]) {
                                // Same place: no flight and no charge, and the menu cursor goes
                                // back to entry 1.
                                animator = null;
                                menuSelection = 1;
                                screenMode = 1;
                                System.gc();
                            } else {
                                // currentRecord now refers to the chosen row of moveChoices.
                                // ready is true only for the location in findSelectedRecord()[7],
                                // and it decides whether the witness panel shows a clue.
                                // screenMode stays 0 until spawnPlayer ends the flight.
                                currentRecord = moveChoices[subSelection - 1];
                                if (MainCanvas.findSelectedRecord()[7] != currentRecord[0]) {
                                    GameProgress.ready = false;
                                } else {
                                    GameProgress.ready = true;
                                }
                                // Markers are rebuilt around the new place and the map is shown.
                                // playerX and playerY still hold the last landing point, which
                                // equals originX and originY, so the flight starts from there on
                                // the next pass.
                                points = MainCanvas.buildCandidateSlots(currentRecord);
                                mapVisible = true;
                                stageInfoVisible = false;
                                animator = null;
                                menuSelection = 1;
                                System.gc();
                            }
                        } else {
                            screenMode = 1;
                        }
                        panelClosing = false;
                        panelOffset = 0;
                        subSelection = 0;
                        suspectVisible = false;
                    }
                } else if (profileVisible) {
                    // After the profile slides out, the menu reopens with optionIndex 0. On the
                    // next opening no row is highlighted until the slide completes.
                    panelOffset -= 8;
                    if (panelOffset <= 0) {
                        panelClosing = false;
                        screenMode = 1;
                        panelOffset = 0;
                        optionIndex = 0;
                        profileVisible = false;
                    }
                }
            }
        }
    }

    /**
     * Starts run on a new thread. reset must have set running, or the loop ends right after its
     * start delay. Each call starts another thread over the same static state.
     */
    public final void start2() {
        Thread thread;
        (thread = new Thread(this)).start();
    }

    /**
     * Lands the plane. Position and origin both become the target, so the next flight measures
     * from here, and stage info replaces the map while the menu reopens. Each landing costs 200
     * funds, charged after the screen change, so a landing that empties the funds ends the case on
     * the next paint.
     */
    private final void spawnPlayer(int x, int y) {
        playerX = x;
        playerY = y;
        originX = x;
        originY = y;
        mapVisible = false;
        stageInfoVisible = true;
        screenMode = 1;
        moveCount++;
        // From the third landing on (moveCount > 2), arriving at the place in
        // findSelectedRecord()[7] sets screenMode back to 0 and starts a SpriteAnimator thread
        // whose frames paint draws. The first landing after a full reset counts too, because reset
        // starts with a flight.
        if (MainCanvas.findSelectedRecord()[7] == currentRecord[0] && moveCount > 2) {
            screenMode = 0;
            animating = true;
            animator = new SpriteAnimator(mainCanvas);
            Thread thread;
            (thread = new Thread(animator)).start();
        }
        GameProgress.deductFunds(200);
    }

    /**
     * Moves the plane by amount + 1 pixels. Direction 0 is the x axis and 1 the y axis; sign 0
     * subtracts and 1 adds, and any other value moves nothing. The + 1 means a distance under 10,
     * where amount is 0, still moves 1 pixel per tick.
     */
    private final void moveHorizontal(int direction, int sign, int amount) {
        if (direction == 0 && sign == 0) {
            playerX -= amount + 1;
        }
        if (direction == 0 && sign == 1) {
            playerX += amount + 1;
        }
        if (direction == 1 && sign == 0) {
            playerY -= amount + 1;
        }
        if (direction == 1 && sign == 1) {
            playerY += amount + 1;
        }
    }

    // step grows with the remaining distance, capped at 14 + 1 pixels
    private final void moveByDistance(int direction, int sign, int distance) {
        // Every case from 0 to 13 passes distance / 10 unchanged, so the amount is min(distance /
        // 10, 14). A distance of 57 moves 6 pixels a tick and 200 moves 15. Callers pass the
        // origin-to-target gap, so the step does not shrink as the plane approaches.
        switch (distance / 10) {
            case 0:
                moveHorizontal(direction, sign, distance / 10);
                break;
            case 1:
                moveHorizontal(direction, sign, distance / 10);
                break;
            case 2:
                moveHorizontal(direction, sign, distance / 10);
                break;
            case 3:
                moveHorizontal(direction, sign, distance / 10);
                break;
            case 4:
                moveHorizontal(direction, sign, distance / 10);
                break;
            case 5:
                moveHorizontal(direction, sign, distance / 10);
                break;
            case 6:
                moveHorizontal(direction, sign, distance / 10);
                break;
            case 7:
                moveHorizontal(direction, sign, distance / 10);
                break;
            case 8:
                moveHorizontal(direction, sign, distance / 10);
                break;
            case 9:
                moveHorizontal(direction, sign, distance / 10);
                break;
            case 10:
                moveHorizontal(direction, sign, distance / 10);
                break;
            case 11:
                moveHorizontal(direction, sign, distance / 10);
                break;
            case 12:
                moveHorizontal(direction, sign, distance / 10);
                break;
            case 13:
                moveHorizontal(direction, sign, distance / 10);
                break;
            default:
                moveHorizontal(direction, sign, 14);
                break;
        }
    }

    /**
     * The four wrappers pass the absolute gap between their two arguments. Down and right add; up
     * and left subtract, on the y and x axes respectively.
     */
    public final void moveDown(int to, int from) {
        moveByDistance(1, 1, Math.abs(to - from));
    }

    public final void moveUp(int to, int from) {
        moveByDistance(1, 0, Math.abs(from - to));
    }

    public final void moveRight(int to, int from) {
        moveByDistance(0, 1, Math.abs(to - from));
    }

    public final void moveLeft(int to, int from) {
        moveByDistance(0, 0, Math.abs(from - to));
    }

    /**
     * Prepares a case for the loop. running is always set, but the rest happens only when
     * needsReset asks for it. A full reset puts the plane at (16, 24) with the map showing, so
     * run's first passes fly to the starting record's coordinates. That record is taken from
     * MainCanvas.cardSlots using the 1-based SaveData.incidentIndex.
     */
    public final void reset() {
        running = true;
        if (needsReset) {
            originX = 16;
            originY = 24;
            playerX = originX;
            playerY = originY;
            screenMode = 0;
            moveCount = 0;
            menuSelection = 1;
            subSelection = 0;
            optionIndex = 0;
            choiceIndex = 0;
            mapVisible = true;
            stageInfoVisible = false;
            witnessVisible = false;
            itemVisible = false;
            resultVisible = false;
            suspectVisible = false;
            suspectDirty = true;
            panelRising = false;
            panelSliding = false;
            panelFalling = false;
            panelClosing = false;
            profileVisible = false;
            resultPending = false;
            currentRecord = MainCanvas.cardSlots[SaveData.incidentIndex - 1];
            // The markers for the starting place are built after currentRecord is set, because
            // buildCandidateSlots works from that record.
            points = MainCanvas.buildCandidateSlots(currentRecord);
            needsReset = false;
            // The profile sub-list values are dropped, so the next case builds fresh lists the
            // first time each is opened.
            hometownChoices = null;
            featureChoices = null;
            bloodChoices = null;
            clothingColorChoices = null;
            hobbyChoices = null;
        }
        // These steps run on every reset, so a resumed case drops any arrival animation flag and
        // starts with an empty text buffer.
        animating = false;
        text = "";
        System.gc();
    }
}
