/*
 * Checks the game's rules directly on the started phone by calling the game's static methods, not
 * by pressing keys: the string tables, level steps, suspect lookups by level, and the byte layouts
 * of the saved records.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, in the game as the phone started it. */
public class RulesTest {

    @BeforeClass
    public static void startPhone() {
        // Started once for the class; Phone.start does nothing more if another class has already
        // started it.
        Phone.start();
    }

    @Test
    public void everyTableEntryIsLoadedFromTheResource() {
        String[][][] tables = {StringTableLoader.placeTable, StringTableLoader.bloodTypeTable, StringTableLoader.hobbyTable,
            StringTableLoader.featureTable, StringTableLoader.clothingColorTable, StringTableLoader.evidenceTable,
            {StringTableLoader.clientNames, StringTableLoader.lostItemNames, StringTableLoader.personNames}};
        for (String[][] table : tables) {
            for (String[] row : table) {
                for (String entry : row) {
                    assertNotNull(entry);
                    assertFalse(entry.isEmpty());
                    // A newline or '$' left inside an entry fails with the entry as the message.
                    assertFalse(entry, entry.indexOf('\n') >= 0 || entry.indexOf('$') >= 0);
                }
            }
        }
        for (String[] item : StringTableLoader.evidenceTable) {
            int type = Integer.parseInt(item[1]);
            // The five hint kinds that CaseTest's search test switches on.
            assertTrue(type >= 1 && type <= 5);
        }
        assertEquals("AB", StringTableLoader.bloodTypeTable[3][0]);
        assertEquals("哈尔滨", StringTableLoader.placeTable[0][0]);
    }

    @Test
    public void levelsStepUpAfterTheirCasesAndTheLastLevelOnlyCounts() throws Exception {
        // Starts from level 1 with 6500 funds, as the final saved record shows.
        GameProgress.resetState();
        int[] cases = {30, 40, 50, 60, 70};
        for (int level = 1; level <= 5; level++) {
            // Each addFunds call counts one solved case; a level steps up on its 30th, 40th, 50th,
            // 60th or 70th case, and the count then returns to 0.
            for (int i = 1; i < cases[level - 1]; i++) {
                GameProgress.addFunds(0);
            }
            assertEquals(level, GameProgress.level);
            GameProgress.addFunds(0);
            assertEquals(level + 1, GameProgress.level);
            assertEquals(0, GameProgress.levelProgress);
        }
        // At level 6 the level no longer rises and only the progress counts, here from 0 to 1.
        GameProgress.addFunds(GameProgress.getLevelBonus());
        assertEquals(6, GameProgress.level);
        assertEquals(1, GameProgress.levelProgress);
        RecordStore spy = RecordStore.openRecordStore("spy", false);
        // 251 actions are the 30 + 40 + 50 + 60 + 70 cases plus the last one, and the funds are
        // 6500 plus a level 6 bonus of 6000, written to "spy" by addFunds.
        assertArrayEquals(new int[] {6, 6500 + 6000, 1, 251}, Phone.ints(spy.getRecord(1)));
        spy.closeRecordStore();
    }

    @Test
    public void queryNamesAPersonOnlyWithTheCluesItsLevelNeeds() {
        int[] person = null;
        for (int[] one : MainCanvas.people) {
            // The last person whose gender, feature, blood type and colour are shared by nobody
            // else.
            if (Phone.alike(one) == 1) {
                person = one;
            }
        }
        int gender = StringTableLoader.flags[person[0] - 1];
        String name = StringTableLoader.personNames[person[0] - 1];

        // The arguments are gender, hometown, hobby, blood type, feature and colour, and 0 leaves
        // a clue out. Gender 5 matches all 56 people, and gender 1 alone matches 19.
        MainCanvas.queryPeople(5, 0, 0, 0, 0, 0);
        assertEquals("剩56人", SaveData.analysisResult);
        MainCanvas.queryPeople(1, 0, 0, 0, 0, 0);
        assertEquals("剩19人", SaveData.analysisResult);

        GameProgress.level = 1;
        MainCanvas.queryPeople(gender, 0, 0, person[4], person[3], person[5]);
        assertEquals(name, SaveData.analysisResult);
        assertEquals(person[0], SaveData.suspectId);

        GameProgress.level = 2;
        // Level 2 needs the hometown as well, so four clues no longer name anyone and suspectId
        // goes back to 0.
        MainCanvas.queryPeople(gender, 0, 0, person[4], person[3], person[5]);
        assertEquals("剩19人", SaveData.analysisResult);
        assertEquals(0, SaveData.suspectId);
        MainCanvas.queryPeople(gender, person[1], 0, person[4], person[3], person[5]);
        assertEquals(name, SaveData.analysisResult);

        // Level 3 also needs the hobby, so all six clues are needed.
        GameProgress.level = 3;
        MainCanvas.queryPeople(gender, person[1], 0, person[4], person[3], person[5]);
        assertEquals(0, SaveData.suspectId);
        MainCanvas.queryPeople(gender, person[1], person[2], person[4], person[3], person[5]);
        assertEquals(name, SaveData.analysisResult);
        assertEquals(person[0], SaveData.suspectId);

        // Flipping the gender between 0 and 1 leaves nobody who matches.
        MainCanvas.queryPeople(1 - gender, person[1], person[2], person[4], person[3], person[5]);
        assertEquals("查无此人", SaveData.analysisResult);
    }

    @Test
    public void savesKeepTheirRecordLayouts() throws Exception {
        GameProgress.level = 3;
        GameProgress.funds = -50;
        GameProgress.levelProgress = 7;
        GameProgress.actionCount = 300;
        // Progress is four big-endian ints: level, funds, level progress and action count. A
        // negative funds value round-trips unchanged.
        byte[] progress = GameProgress.encodeState();
        assertArrayEquals(new int[] {3, -50, 7, 300}, Phone.ints(progress));
        GameProgress.resetState();
        GameProgress.restoreState(progress);
        assertEquals(-50, GameProgress.funds);
        assertEquals(300, GameProgress.actionCount);

        // Ten big-endian ints; index 2 is the incident place, 5 the hobby and 9 the named suspect.
        SaveData.restoreState(new byte[] {0, 0, 0, 7, 0, 0, 0, 8, 0, 0, 0, 9, 0, 0, 0, 1, 0, 0, 0, 40,
            0, 0, 0, 14, 0, 0, 0, 4, 0, 0, 0, 3, 0, 0, 0, 6, 0, 0, 0, 56});
        assertEquals(9, SaveData.incidentIndex);
        assertEquals(14, SaveData.hobby);
        assertEquals(56, SaveData.suspectId);
        assertArrayEquals(new int[] {7, 8, 9, 1, 40, 14, 4, 3, 6, 56}, Phone.ints(SaveData.encodeState()));

        RecordStore store = RecordStore.openRecordStore("layout", true);
        int id = MainCanvas.appendIntRecord(store, 258);
        // 258 is written big-endian as 0, 0, 1, 2.
        assertArrayEquals(new byte[] {0, 0, 1, 2}, store.getRecord(id));
        MainCanvas.writeIntRecord(store, -2, id);
        assertEquals(-2, MainCanvas.readIntRecord(store, id));
        // Reading a record id that does not exist gives 0 here.
        assertEquals(0, MainCanvas.readIntRecord(store, id + 1));
        store.closeRecordStore();
    }
}
