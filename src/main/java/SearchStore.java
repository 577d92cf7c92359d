/*
 * Saves settings and search history in record 1 of a RecordStore and reads them back. The record
 * holds a UTF key, an int version, the conditionsAccepted and historyVisible booleans, an int
 * count, then that many pairs of a UTF query and a long time. load fills the static fields and
 * adds the queries to SearchCache. save writes them back in the same order from SearchCache's
 * array. Both methods are synchronized on the class.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

final public class SearchStore
{
 /**
  * Read from WebSearch when this class is first used, so WebSearch.storeName must be set before
  * then.
  */
 private static String storeName = WebSearch.storeName;
 private static RecordStore recordStore = null;
 private static String savedKey = "";
 
 public static int savedVersion = 0;
 
 public static boolean conditionsAccepted = false;
 
 public static boolean historyVisible = true;
 
 private static void resetState()
 {
  savedKey = WebSearch.storeName;
  savedVersion = 0;
  conditionsAccepted = false;
  historyVisible = true;
 }
 
 public synchronized static void load()
 {
	  byte[] rec = null;
	  ByteArrayInputStream bais = null;
	  DataInputStream dis = null;
	  
	  try
	  {
	   recordStore = RecordStore.openRecordStore(storeName, true );
	   // On a new store record 1 does not exist and getRecord throws, so a first run ends in the
	   // catch with defaults.
	   rec = recordStore.getRecord(1);
	   if (rec.length == 0)
	   {  
	    resetState();
	    return;
	   }
	   else
	   {
	    bais = new ByteArrayInputStream(rec);
	    dis = new DataInputStream(bais);
	    savedKey = dis.readUTF();
	    savedVersion = dis.readInt();
	    conditionsAccepted = dis.readBoolean();
	    historyVisible = dis.readBoolean();
	    int queryCount = dis.readInt();
	    
	    for (int i=0; i < queryCount; i++)
	    {
	     String q = dis.readUTF();
	     long t = dis.readLong();
	     // Each query is added without a rebuild, and the array is rebuilt once after the loop.
	     new SearchCache(q, t, false);
	    }
	    SearchCache.rebuildList();
	   }//if rec.length = 0
	  }//try
	  catch (Exception e)
	  {
	   // Only the flags are reset here. Queries already added to SearchCache before the failure
	   // stay in the cache, and the list is rebuilt so they show.
	   resetState();
	   SearchCache.rebuildList();
	  }
	  finally
	  {
	   // A stream may still be null if the failure came first. Each close has its own catch, so
	   // one failure does not skip the others.
	   try { dis.close(); } catch (Exception ignore){}
	   try { bais.close(); } catch (Exception ignore){}
	   try { recordStore.closeRecordStore(); } catch (Exception ignore){}
	  }
 }
 
 public synchronized static void save()
 {
  DataOutputStream dos = null;
  ByteArrayOutputStream baos = null;
  
  try
  {
   baos = new ByteArrayOutputStream();
   dos = new DataOutputStream(baos);
   dos.writeUTF(savedKey);
   dos.writeInt(savedVersion);
   dos.writeBoolean(conditionsAccepted);
   dos.writeBoolean(historyVisible);

   dos.writeInt(SearchCache.count());
   SearchCache ss = null;
   
   for (int i = 0; i < SearchCache.count(); i++)
   {
    ss = SearchCache.get(i);
    dos.writeUTF(ss.getQuery());
    dos.writeLong(ss.getTimestamp());
    
   }
   
   byte[] rec = baos.toByteArray();
   recordStore = RecordStore.openRecordStore(storeName, true );
   
   // Record 1 is overwritten once any record exists. Otherwise the first added record takes ID 1,
   // where load reads it.
   if (recordStore.getNumRecords() >= 1)
   {
    recordStore.setRecord(1, rec, 0, rec.length);
   }
   else
   {
    recordStore.addRecord(rec, 0, rec.length);
   }
  }
  catch( Exception e )
  {
  }
  finally {
   try { dos.close(); } catch (Exception ignore){}
   try { baos.close(); } catch (Exception ignore){}
   try { recordStore.closeRecordStore(); } catch (Exception ignore){}
  }
 }
}
