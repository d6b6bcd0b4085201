/*
 * Plays whole cases through the emulated keypad and checks the game's static state and its "spy"
 * and "ebook" record stores. All tests share one started phone and one canvas, and each begins
 * from a fresh new game with the case shown in the office. Small helpers build the key sequences a
 * player would press: act picks from the action menu, raise and dismiss open and close result
 * panels, flyTo moves between places, and name fills the case analysis. Every press is followed by
 * an await on the game's own fields, so each step starts only after the game has taken the last
 * key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.function.IntPredicate;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** A case played from the main menu's new game, with the keys a player presses. */
public class CaseTest {
    /**
     * Shared by every test, because Phone.start starts the game only once per JVM.
     */
    private static MainCanvas canvas;
    private static Object office;

    @BeforeClass
    public static void startPhone() {
        canvas = Phone.start();
        // Fetched once, since the canvas keeps the same office screen object for the whole run.
        office = Phone.get(canvas, "officeScreen");
    }

    @Before
    public void newGame() {
        // Returning to the menu first means a test that ended mid-case or on game over still
        // begins the next test with a fresh new game.
        Phone.toMainMenu();
        Phone.choose(1);
        // The tests treat screen 5 with office state 4 as "a case is on offer in the office".
        Phone.await("the new case in the office", () -> canvas.currentScreen == 5 && officeState() == 4);
    }

    private static int officeState() {
        return Phone.getInt(office, "screenState");
    }

    private static int[] suspect() {
        // The suspect's record, as the tests index it: [0] id, [1] hometown, [2] hobby, [3]
        // feature, [4] blood type, [5] clothing colour, [7] the place where the suspect is now.
        return MainCanvas.findSelectedRecord();
    }

    private static int[] here() {
        // [0] is the current place, [1] the witness met there and [2] the evidence item, an index
        // into StringTableLoader.evidenceTable.
        return (int[]) Phone.get(GameCanvas.class, "currentRecord");
    }

    private static boolean shown(String panel) {
        // Unboxes the named Boolean flag of GameCanvas, such as "witnessVisible" or
        // "resultPending".
        return (Boolean) Phone.get(GameCanvas.class, panel);
    }

    private static int gameInt(String name) {
        return Phone.getInt(GameCanvas.class, name);
    }

    /** Record 1 of a store, read back as the big-endian ints it was written as. */
    private static int[] saved(String name) throws Exception {
        // Opened with create set to false, so the store must already exist or the call throws.
        RecordStore store = RecordStore.openRecordStore(name, false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        // Ints are read four bytes at a time, so a 16-byte record gives four values.
        return Phone.ints(record);
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        // Callers that check for > 0 also skip row 0, which openList fills with 0 for the blank
        // entry.
        return -1;
    }

    /** Departs from the office's commission and waits until the case screen takes keys. */
    private static void depart() {
        // Waits until no thread is inside GameCanvas.run, so no case loop from an earlier test is
        // still running when the key goes in.
        Phone.awaitCaseLoopStopped();
        Phone.press(Phone.SELECT);
        // A departure costs 200; departFliesToTheIncidentPlace sees funds drop from 6500 to 6300.
        Phone.await("the arrival", () -> canvas.currentScreen == 6 && GameCanvas.screenMode == 1 && !shown("mapVisible"));
    }

    /** Picks an action: 1 ask, 2 search, 3 arrest, 4 move, 5 case analysis, 6 office. */
    private static void act(int action) {
        Phone.await("the action menu", () -> GameCanvas.screenMode == 1);
        // The six actions form two columns of three, and LEFT then UP twice is relied on to land
        // on action 1 from any start.
        Phone.press(Phone.LEFT, Phone.UP, Phone.UP);
        if (action > 3) {
            Phone.press(Phone.RIGHT);
        }
        // The row within a column is (action - 1) % 3; for action 5 that is RIGHT and then one
        // DOWN, and for action 3 two DOWNs with no RIGHT.
        for (int i = 0; i < (action - 1) % 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.SELECT);
    }

    /** Waits until the raised panel takes a key, and dismisses it. */
    private static void dismiss() {
        Phone.await("the panel", () -> shown("resultPending"));
        Phone.press(Phone.LEFT);
        // After an arrest that solves the case or ends the game, the panel leads off the case
        // screen instead of back to the menu, so either outcome ends the wait.
        Phone.await("the action menu", () -> GameCanvas.screenMode == 1 || canvas.currentScreen != 6);
    }

    /** Raises the panel of an action: 1 the witness, 2 the evidence, 3 the arrest. */
    private static void raise(int action) {
        act(action);
        String panel = new String[] {"witnessVisible", "itemVisible", "resultVisible"}[action - 1];
        // The panel counts as raised only once it has stopped rising, so assertions made after
        // this do not race its animation.
        Phone.await("the panel", () -> shown(panel) && !shown("panelRising"));
    }

    /** Moves to the first place of the list that is wanted, and waits until its arrival is charged. */
    private static int flyTo(IntPredicate wanted) {
        // Taken before moving so that the arrival can be recognised by the 200 the flight costs.
        int funds = GameProgress.funds;
        act(4);
        Phone.await("the list of places", () -> gameInt("subSelection") == 6);
        // Each row's [0] is a place number, and only the first five rows are searched.
        int[][] places = (int[][]) Phone.get(GameCanvas.class, "moveChoices");
        int row = 0;
        while (!wanted.test(places[row][0])) {
            // fail throws, so the loop stops there when none of the five rows is wanted.
            if (++row == 5) {
                fail("no such place in the list");
            }
        }
        int place = places[row][0];
        // The cursor starts above row 0, so row r needs r + 1 DOWNs; a wanted place in row 2 takes
        // three.
        for (int i = 0; i <= row; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.SELECT);
        Phone.await("the arrival at " + place, () -> here()[0] == place && GameProgress.funds == funds - 200);
        return place;
    }

    private static void openAnalysis() {
        act(5);
        // The analysis opens with its cursor on entry 8, the same entry closeAnalysis selects to
        // leave.
        Phone.await("the case analysis", () -> gameInt("optionIndex") == 8);
    }

    /** Opens the list of analysis entry 2..7 and gives the values of its rows, "无" first. */
    private static int[] openList(int entry) {
        Phone.downTo(GameCanvas.class, "optionIndex", entry);
        Phone.press(Phone.SELECT);
        Phone.await("the list", () -> GameCanvas.screenMode == 4);
        if (entry == 2) {
            // Gender has fixed rows: 5, which queryPeople takes as any gender (RulesTest gets all
            // 56 people with it), then genders 0 and 1.
            return new int[] {5, 0, 1};
        }
        int[] values;
        if (entry == 3) {
            int[][] places = (int[][]) Phone.get(GameCanvas.class, "hometownChoices");
            values = new int[places.length + 1];
            for (int i = 0; i < places.length; i++) {
                values[i + 1] = places[i][0];
            }
        } else {
            String[] lists = {"featureChoices", "bloodChoices", "clothingColorChoices", "hobbyChoices"};
            int[] choices = (int[]) Phone.get(GameCanvas.class, lists[entry - 4]);
            values = new int[choices.length + 1];
            // Shifted by one so that row 0 keeps the 0 of the blank entry and row i + 1 holds
            // choice i.
            System.arraycopy(choices, 0, values, 1, choices.length);
        }
        return values;
    }

    private static void choose(int[] values, int value) {
        int choice = indexOf(values, value);
        assertTrue(value + " is in the list", choice >= 0);
        Phone.downTo(GameCanvas.class, "choiceIndex", choice);
        Phone.press(Phone.SELECT);
        // Returning to analysis mode 3 with dataLoaded cleared marks the lookup as finished.
        Phone.await("the person to be looked up", () -> GameCanvas.screenMode == 3 && !SaveData.dataLoaded);
    }

    private static void closeAnalysis() {
        Phone.downTo(GameCanvas.class, "optionIndex", 8);
        Phone.press(Phone.SELECT);
        Phone.await("the action menu", () -> GameCanvas.screenMode == 1);
    }

    /** Enters all six of the person's values in the case analysis. */
    private static void name(int[] person) {
        openAnalysis();
        // Gender is entered as the person's flag from StringTableLoader.flags, and the other five
        // values come from the suspect's record fields as indexed in suspect().
        choose(openList(2), StringTableLoader.flags[person[0] - 1]);
        choose(openList(3), person[1]);
        choose(openList(4), person[3]);
        choose(openList(5), person[4]);
        choose(openList(6), person[5]);
        choose(openList(7), person[2]);
        closeAnalysis();
    }

    @Test
    public void newGameOpensANewCaseAndSavesIt() throws Exception {
        assertEquals(1, GameProgress.level);
        assertEquals(6500, GameProgress.funds);
        // The incident place is a 1-based index into the 40 places, and cardSlots is indexed by
        // place - 1.
        int place = SaveData.incidentIndex;
        assertTrue(place >= 1 && place <= 40);
        assertEquals(place, suspect()[7]);
        assertEquals(suspect()[0], MainCanvas.cardSlots[place - 1][1]);
        // The "spy" record begins with level then funds, and the "ebook" record begins with
        // client, lost item and incident place.
        int[] progress = saved("spy");
        assertEquals(1, progress[0]);
        assertEquals(6500, progress[1]);
        int[] ebook = saved("ebook");
        assertEquals(SaveData.clientIndex, ebook[0]);
        assertEquals(SaveData.lostItemIndex, ebook[1]);
        assertEquals(place, ebook[2]);
    }

    @Test
    public void continueBringsBackTheSavedCase() {
        int client = SaveData.clientIndex;
        int item = SaveData.lostItemIndex;
        int place = SaveData.incidentIndex;
        Phone.toMainMenu();
        // As after the phone restarts: the funds are only in the store.
        GameProgress.funds = 0;
        Phone.choose(2);
        Phone.await("the saved case in the office", () -> canvas.currentScreen == 5 && officeState() == 4);
        assertEquals(6500, GameProgress.funds);
        assertEquals(client, SaveData.clientIndex);
        assertEquals(item, SaveData.lostItemIndex);
        assertEquals(place, SaveData.incidentIndex);
        assertEquals(place, suspect()[7]);
    }

    @Test
    public void continueWithNoSavedCaseOpensANewOne() throws Exception {
        Phone.toMainMenu();
        RecordStore.deleteRecordStore("ebook");
        try {
            Phone.choose(2);
            Phone.await("a case in the office", () -> canvas.currentScreen == 5 && officeState() == 4);
            assertTrue(SaveData.clientIndex >= 1 && SaveData.lostItemIndex >= 1);
            assertEquals(SaveData.incidentIndex, suspect()[7]);
        } finally {
            // Puts back an "ebook" store with one 40-byte record, the size of SaveData's ten ints,
            // so later tests can open it with create set to false.
            RecordStore ebook = RecordStore.openRecordStore("ebook", true);
            ebook.addRecord(new byte[40], 0, 40);
            ebook.closeRecordStore();
        }
    }

    @Test
    public void officeGivesUpACaseOrKeepsItAndTipsLeadToTheMenu() {
        int place = SaveData.incidentIndex;
        int client = SaveData.clientIndex;
        int item = SaveData.lostItemIndex;
        int id = suspect()[0];
        // These keys open the give-up question (state 5); SELECT on it leaves the commission in
        // state 1 with the same incident.
        Phone.press(Phone.UP, Phone.LEFT, Phone.SELECT);
        Phone.await("the give-up question", () -> officeState() == 5);
        Phone.press(Phone.SELECT);
        Phone.await("the commission kept", () -> officeState() == 1);
        assertEquals(place, SaveData.incidentIndex);
        // A marker value: if it is still 4321 after the next case, giving up a case costs nothing.
        GameProgress.funds = 4321;
        Phone.press(Phone.SELECT, Phone.RIGHT, Phone.SELECT);
        Phone.await("a new case", () -> officeState() == 4);
        assertEquals(4321, GameProgress.funds);
        // Passes when at least one of the four values differs between the old case and the new
        // one.
        assertFalse(place == SaveData.incidentIndex && id == suspect()[0]
                && client == SaveData.clientIndex && item == SaveData.lostItemIndex);
        // From the new case, these keys leave the office for the main menu.
        Phone.press(Phone.UP, Phone.RIGHT, Phone.SELECT);
        Phone.await("the main menu", () -> canvas.currentScreen == 1);
    }

    @Test
    public void departFliesToTheIncidentPlace() {
        int place = SaveData.incidentIndex;
        depart();
        assertEquals(place, here()[0]);
        assertEquals(6300, GameProgress.funds);
        assertTrue(shown("stageInfoVisible"));
    }

    @Test
    public void askingCostsAHundredAndTheSuspectLeaves() {
        depart();
        int place = SaveData.incidentIndex;
        int id = suspect()[0];
        // Asking costs 100, so 6300 becomes 6200, and it sends the suspect away from the incident
        // place.
        raise(1);
        assertTrue(suspect()[7] != place);
        assertEquals(6200, GameProgress.funds);
        // Slot [3] of the place's card is 0 once the suspect has left.
        assertEquals(0, MainCanvas.cardSlots[place - 1][3]);
        // The witness depends on the suspect's id: id 10 gives witness 11, and id 56 wraps to 1.
        assertEquals(id % 56 + 1, here()[1]);
        assertTrue(GameProgress.ready);
        assertFalse(MainCanvas.getClueText().isEmpty());
        String[] went = StringTableLoader.placeTable[suspect()[7] - 1];
        String rumor = MainCanvas.getRumorText();
        boolean told = false;
        // Columns 1 to 6 of the new place's row are the words a rumour may use, and the rumour
        // must contain at least one of them.
        for (int i = 1; i <= 6; i++) {
            told |= rumor.contains(went[i]);
        }
        assertTrue(rumor, told);
        dismiss();
    }

    @Test
    public void searchingCostsAHundredAndGivesTheItemsHint() {
        depart();
        raise(2);
        assertEquals(6200, GameProgress.funds);
        int[] person = suspect();
        String hint = MainCanvas.getHintText();
        // Column 1 of the evidence row sets the hint kind, 1 to 5, and each kind ends or starts
        // with a different suspect value.
        switch (Integer.parseInt(StringTableLoader.evidenceTable[here()[2] - 1][1])) {
            case 1:
                assertTrue(hint, hint.endsWith(StringTableLoader.placeTable[person[7] - 1][0] + "!"));
                break;
            case 2:
                assertTrue(hint, hint.endsWith(StringTableLoader.bloodTypeTable[person[4] - 1][0]));
                break;
            case 3:
                assertTrue(hint, hint.endsWith(StringTableLoader.hobbyTable[person[2] - 1][0]));
                break;
            case 4:
                // For a feature hint, the hint minus its last character must be one of the phrases
                // in the person's feature row.
                String phrase = hint.substring(0, hint.length() - 1);
                assertTrue(hint, Arrays.asList(StringTableLoader.featureTable[person[3] - 1]).contains(phrase));
                break;
            default:
                assertTrue(hint, hint.startsWith(StringTableLoader.clothingColorTable[person[5] - 1][0]));
        }
        dismiss();
    }

    @Test
    public void movingListsTheSuspectsPlaceAndTheFigureAnimatesThere() {
        depart();
        raise(1);
        dismiss();
        int went = suspect()[7];
        int start = here()[0];
        // A place that is neither the suspect's nor the current one, so the witness there has
        // nothing to tell.
        flyTo(place -> place != went && place != start);
        assertFalse("the witness knows nothing", GameProgress.ready);
        raise(1);
        dismiss();
        // Asking an uninformed witness leaves the suspect where they are.
        assertEquals(went, suspect()[7]);
        flyTo(place -> place == went);
        assertTrue("the witness speaks", GameProgress.ready);
        assertNotNull("the figure animates", Phone.get(GameCanvas.class, "animator"));
        Phone.await("the figure to finish", () -> GameCanvas.screenMode == 1 && !GameCanvas.animating);
        // 5700: three flights of 200 (the departure and two moves) and two asks of 100.
        assertEquals(6500 - 3 * 200 - 2 * 100, GameProgress.funds);
    }

    @Test
    public void aSlidingFigureLeavesTheNextAnimationAtItsFirstCellAndDrawsOnlyItsOwnCells() {
        SpriteAnimator slide;
        // Constructs animators until one has animKind 4, which is the kind this test exercises.
        do {
            slide = new SpriteAnimator(canvas);
        } while (Phone.getInt(SpriteAnimator.class, "animKind") != 4);
        slide.run();
        // A finished run leaves frameIndex back at 0.
        assertEquals(0, Phone.getInt(SpriteAnimator.class, "frameIndex"));
        // The value the run holds between its step and its wrap back to the first cell
        Phone.set(SpriteAnimator.class, "frameIndex", 2);
        // Painting with frameIndex at 2 on a 176 x 208 image must not throw; that is the whole
        // check.
        SpriteAnimator.paintFrame(Image.createImage(176, 208).getGraphics());
    }

    @Test
    public void analysisSetsEachFieldAndNamesTheSuspect() {
        depart();
        int[] person = suspect();
        name(person);
        assertEquals(StringTableLoader.flags[person[0] - 1], SaveData.gender);
        assertEquals(person[1], SaveData.hometown);
        assertEquals(person[3], SaveData.feature);
        assertEquals(person[4], SaveData.bloodType);
        assertEquals(person[5], SaveData.clothingColor);
        assertEquals(person[2], SaveData.hobby);
        assertEquals(person[0], SaveData.suspectId);
        // At level 1, the four clues of a person whose combination is unique are enough for the
        // analysis to return the name.
        assertEquals(StringTableLoader.personNames[person[0] - 1], SaveData.getAnalysisResult());
    }

    @Test
    public void arrestWithNobodyNamedOrTheSuspectGoneKeepsTheCase() {
        depart();
        // Arresting before anyone is named leaves suspectId at 0 and keeps the case going.
        raise(3);
        assertEquals(0, SaveData.suspectId);
        dismiss();
        int[] person = suspect();
        name(person);
        // Asking again sends the named suspect away, so the second arrest finds nobody and the
        // case stays open.
        raise(1);
        dismiss();
        raise(3);
        dismiss();
        assertEquals(6, canvas.currentScreen);
        assertEquals(0, GameProgress.levelProgress);
        // 6500 minus the 200 departure and the 100 ask; the arrests cost nothing.
        assertEquals(6500 - 200 - 100, GameProgress.funds);
    }

    @Test
    public void arrestingTheNamedSuspectSolvesTheCase() {
        depart();
        int[] person = suspect();
        name(person);
        act(3);
        dismiss();
        Phone.await("the office", () -> canvas.currentScreen == 5 && officeState() == 4);
        // Solving pays 1000 on top of the 6300 left after departing and clears the named suspect.
        assertEquals(6300 + 1000, GameProgress.funds);
        assertEquals(1, GameProgress.levelProgress);
        assertEquals(0, SaveData.suspectId);
    }

    @Test
    public void arrestingAWrongPersonEndsTheGame() {
        depart();
        int[] person = suspect();
        openAnalysis();
        int[] colours = openList(6);
        int[] wrong = null;
        // Looks for another person whose gender, feature, blood type and colour are shared by
        // nobody else and whose colour appears in the list; when several qualify, the last one is
        // used.
        for (int[] other : MainCanvas.people) {
            if (other != person && Phone.alike(other) == 1 && indexOf(colours, other[5]) > 0) {
                wrong = other;
            }
        }
        // Only the four fields level 1 needs are entered; hometown and hobby stay blank.
        choose(colours, wrong[5]);
        choose(openList(2), StringTableLoader.flags[wrong[0] - 1]);
        choose(openList(4), wrong[3]);
        choose(openList(5), wrong[4]);
        closeAnalysis();
        assertEquals(wrong[0], SaveData.suspectId);
        act(3);
        Phone.await("the game over screen", () -> canvas.currentScreen == 7);
        // A wrong arrest leaves loadingFlag at 1, while running out of funds leaves it at 0.
        assertEquals(1, MainMenuScreen.loadingFlag);
        int funds = GameProgress.funds;
        int actions = GameProgress.actionCount;
        Phone.press(Phone.LEFT, Phone.SELECT);
        Phone.await("a new case", () -> canvas.currentScreen == 5 && officeState() == 4);
        assertEquals(funds, GameProgress.funds);
        // Starting again after a wrong arrest keeps the funds and adds one to actionCount.
        assertEquals(actions + 1, GameProgress.actionCount);
    }

    @Test
    public void officeFromTheCaseSavesAndDepartingResumesIt() throws Exception {
        depart();
        raise(1);
        dismiss();
        int[] place = here();
        int went = suspect()[7];
        act(6);
        Phone.await("the office", () -> canvas.currentScreen == 5 && officeState() == 4);
        // Going to the office from a case saves both stores; 6200 is 6500 minus the departure and
        // one ask.
        assertEquals(6200, saved("spy")[1]);
        assertEquals(SaveData.incidentIndex, saved("ebook")[2]);
        depart();
        // Departing again resumes the same place record object, and no second departure fee is
        // charged.
        assertSame(place, here());
        assertEquals(went, suspect()[7]);
        assertEquals(6200, GameProgress.funds);
    }

    @Test
    public void runningOutOfFundsEndsTheGameUntilReapplying() throws Exception {
        // 150 is less than the 200 a departure costs, so departing leaves -50 and the game ends.
        GameProgress.funds = 150;
        Phone.awaitCaseLoopStopped();
        Phone.press(Phone.SELECT);
        Phone.await("the game over screen", () -> canvas.currentScreen == 7);
        assertEquals(0, MainMenuScreen.loadingFlag);
        assertEquals(-50, saved("spy")[1]);
        Phone.press(Phone.LEFT, Phone.SELECT);
        Phone.await("a new case", () -> canvas.currentScreen == 5 && officeState() == 4);
        // Reapplying adds 6500 to the -50 that was saved, giving 6450.
        assertEquals(6450, GameProgress.funds);
    }
}
