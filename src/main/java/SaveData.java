/*
 * Holds the current case as static fields and moves it to and from record 1 of the "ebook" store
 * as a fixed run of ints. OfficeScreen fills the fields and calls saveToStore or restoreState.
 * getAnalysisResult reruns MainCanvas.queryPeople only when dataLoaded is set, as resetState does.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveData
{
	public static int clientIndex;
	public static int lostItemIndex;
	public static int incidentIndex;

	public static String analysisResult;
	public static int gender;
	public static int hometown;
	public static int hobby;
	public static int feature;
	public static int bloodType;
	public static int clothingColor;
	public static int suspectId;
	public static boolean dataLoaded;
	
	public static final void resetState()
	{
		// Setting dataLoaded makes the next getAnalysisResult call rerun queryPeople with these fresh
		// values.
		dataLoaded = true;
		clientIndex = 0;
		lostItemIndex = 0;
		incidentIndex = 0;
		suspectId = 0;
		analysisResult = "剩56人";
		// gender starts at 5 while the other traits start at 0; getAnalysisResult passes all of
		// them to queryPeople exactly as they are.
		gender = 5;
		hometown = 0;
		hobby = 0;
		feature = 0;
		bloodType = 0;
		clothingColor = 0;
	}

	public static final void saveToStore()
	{
		RecordStore recordStore = null;

		try
		{
			// With create set to false, and with setRecord replacing record 1, both the store and
			// its first record must already exist. If either is missing, the exception is caught
			// and nothing is written.
			recordStore = RecordStore.openRecordStore("ebook", false);
			// encodeState runs twice here, once for the data and once for its length; both calls
			// give the same 40 bytes.
			recordStore.setRecord(1, encodeState(), 0, encodeState().length);
			recordStore.closeRecordStore();
		}
		catch(RecordStoreException recordstoreexception)
		{
			// A write that fails still closes the store.
			try { if(recordStore != null) recordStore.closeRecordStore(); } catch(RecordStoreException e) {}
		}
	}
	
	/**
	 * The layout is ten big-endian ints, 40 bytes, in a fixed order that restoreState must match.
	 * analysisResult and dataLoaded are not stored.
	 */
	public static final byte[] encodeState()
	{
		ByteArrayOutputStream byteArrayOutputStream = null;
		DataOutputStream dataOutputStream = null;
		byte[] bytes = null;

		try
		{
			byteArrayOutputStream = new ByteArrayOutputStream();
			dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			
			dataOutputStream.writeInt(clientIndex);
			dataOutputStream.writeInt(lostItemIndex);
			dataOutputStream.writeInt(incidentIndex);
			dataOutputStream.writeInt(gender);
			dataOutputStream.writeInt(hometown);
			dataOutputStream.writeInt(hobby);
			dataOutputStream.writeInt(feature);
			dataOutputStream.writeInt(bloodType);
			dataOutputStream.writeInt(clothingColor);
			dataOutputStream.writeInt(suspectId);
			// The array is taken before the streams close. Any exception returns null, or the
			// bytes if only a close fails.
			bytes = byteArrayOutputStream.toByteArray();
			dataOutputStream.close();
			byteArrayOutputStream.close();
		}
		catch(Exception exception) {}

		return bytes;
	}

	public static final void restoreState(byte decodebyte[])
	{
		ByteArrayInputStream bytearrayinputstream;
		DataInputStream datainputstream;
		try
		{
			bytearrayinputstream = new ByteArrayInputStream(decodebyte);
			datainputstream = new DataInputStream(bytearrayinputstream);
			
			// Fields are read in the order encodeState writes them. A buffer shorter than 40 bytes
			// throws EOFException, which is caught below, so the fields read so far are updated
			// and the rest keep their old values.
			clientIndex = datainputstream.readInt();
			lostItemIndex = datainputstream.readInt();
			incidentIndex = datainputstream.readInt();
			gender = datainputstream.readInt();
			hometown = datainputstream.readInt();
			hobby = datainputstream.readInt();
			feature = datainputstream.readInt();
			bloodType = datainputstream.readInt();
			clothingColor = datainputstream.readInt();
			suspectId = datainputstream.readInt();
			datainputstream.close();
			bytearrayinputstream.close();
		}
		catch(Exception exception) {}
	}
	
	public static final String getAnalysisResult()
	{
		if(dataLoaded)
		{
			MainCanvas.queryPeople(gender, hometown, hobby, bloodType, feature, clothingColor);
			// The flag is cleared so later calls return analysisResult without querying again,
			// until the next resetState.
			dataLoaded = false;
		}
		return analysisResult;
	}
}
