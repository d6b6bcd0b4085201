/*
 * Keeps the player's progress in static fields that any screen can read, raises the level as
 * addFunds calls add up, and stores the state after each counted action. addFunds, grantBonus and
 * recordEvent each add one to actionCount and then call saveProgress. saveProgress packs the four
 * ints with encodeState and overwrites record 1 of the "spy" record store, and restoreState
 * unpacks the same layout. deductFunds and resetState change fields without saving, so their
 * changes are stored only with the next counted action.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameProgress {

    public static int level;  //等级  
    public static int funds; //经费 
    public static int levelProgress; //等级进度 
    public static int actionCount;  //操作数   
    public static boolean ready;

     /**
      * Sets only level and ready; funds, levelProgress and actionCount keep their current values.
      */
     public GameProgress()
    {
        level = 1;
        ready = true;
    }

    /**
     * The starting funds of 6500 match the amount grantBonus adds.
     */
    public static final void resetState()
    {
        ready = true;
        level = 1;
        funds = 6500;
        levelProgress = 0;
        actionCount = 0;
    }

    public static final String getLevelName()
    {
        // Level 6, which addFunds reaches after level 5, keeps level 5's name. A level below 1
        // gets the first name.
        if(level == 1)
            return "实习侦探";
        if(level == 2)
            return "探员";
        if(level == 3)
            return "探长";
        if(level == 4)
            return "大侦探";
        if(level >= 5)
            return "神探";
        else
        return "实习侦探";
        
    }

    /**
     * No lower bound is checked, so funds can become negative.
     */
    public static final void deductFunds(int i)
    {
        funds -= i;
    }

    /**
     * Each call is one step toward the next level, and the steps needed grow by 10 per level, from
     * 30 at level 1 to 70 at level 5. Example: at level 2 with levelProgress 39, a call makes it
     * 40, so level becomes 3 and levelProgress restarts at 0. From level 6 no branch matches, and
     * levelProgress just keeps growing.
     */
    public static final void addFunds(int i)
    {
       
        actionCount++;
        levelProgress++;
        funds += i;
        if(level == 1)
        {
            if(levelProgress >= 30)
            {
                level = 2;
                levelProgress = 0;
            }
        } else
        if(level == 2)
        {
            if(levelProgress >= 40)
            {
                level = 3;
                levelProgress = 0;
            }
        } else
        if(level == 3)
        {
            if(levelProgress >= 50)
            {
                level = 4;
                levelProgress = 0;
            }
        } else
        if(level == 4)
        {
            if(levelProgress >= 60)
            {
                level = 5;
                levelProgress = 0;
            }
        }
        else 
        if(level == 5)
        {
             if(levelProgress >= 70)
            {
                level = 6;
                levelProgress = 0;
            }
        }
        saveProgress();
    }

    /**
     * Adds 6500 without touching levelProgress, so it never changes the level.
     */
    public static final void grantBonus()
    {
        actionCount++;
        funds += 6500;
        saveProgress();
    }

    public static final void recordEvent()
    {
        actionCount++;
        saveProgress();
    }

   public static final void saveProgress() //存档
    {
        RecordStore recordstore=null;
        try {
            // With createIfNecessary false, a missing store or a missing record 1 raises a
            // RecordStoreException and nothing is written.
            recordstore = RecordStore.openRecordStore("spy", false);
            recordstore.setRecord(1, encodeState(), 0, encodeState().length);
            recordstore.closeRecordStore();
        } catch (RecordStoreException recordstoreexception) {
            // A write that fails still closes the store.
            try { if(recordstore != null) recordstore.closeRecordStore(); } catch (RecordStoreException e) {}
            return;
        }
    }

    /**
     * Example: level 3 gives 3000.
     */
    public static final int getLevelBonus()
    {
        return level * 1000;
    }

    /**
     * Writes four big-endian ints, 16 bytes, in the order restoreState reads them; the result is
     * null if writing fails.
     */
    public static final byte[] encodeState()//状态编码
    {
        byte[] abyte = null;
        try
        {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeInt(level);
            dataoutputstream.writeInt(funds);
            dataoutputstream.writeInt(levelProgress);
            dataoutputstream.writeInt(actionCount);
            abyte = bytearrayoutputstream.toByteArray();
            dataoutputstream.close();
            bytearrayoutputstream.close();
        }
        catch(Exception exception)
        {
            System.out.println("encodespy");
           return abyte;     
        }
        return abyte;
    }

    /**
     * Input shorter than 16 bytes stops reading with an exception that is only printed, and fields
     * read before it stay changed. With 8 bytes, level and funds update while the other two keep
     * their old values.
     */
    public static final void restoreState(byte abyte0[])    //状态恢复
    {
        byte abyte1[];
        try
        {
            abyte1 = abyte0;
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte1);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            level = datainputstream.readInt();
            funds = datainputstream.readInt();
            levelProgress = datainputstream.readInt();
            actionCount = datainputstream.readInt();
            datainputstream.close();
            bytearrayinputstream.close();
        }
        catch(Exception exception)
        {
            System.out.println("decodespy");
            return;
        }
    }
}
