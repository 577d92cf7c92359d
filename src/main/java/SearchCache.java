/*
 * Keeps recent search queries in memory, keyed by query text, each with a last-used time. A static
 * Hashtable holds the entries, and rebuildList copies them into the array all, which count, get,
 * search and getSortedByTime read. Creating an instance registers it and evicts the oldest entry
 * once 100 are held. Entries created with rebuildList false stay out of that array until
 * rebuildList is called. search keeps entries that have a word starting with the query and orders
 * them with sortByRelevance.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps recent search queries together with the time they were last used.
 * 
 */
final public class SearchCache
{
 private static final int MAX_SIZE = 100;

 private static final Hashtable cache = new Hashtable();
 
 private static SearchCache[] all = new SearchCache[0];

 
 private long timestamp;
 private String query;
 
 public SearchCache(String q, long t, boolean rebuildList)
 {
  
  try {Thread.sleep(2);} catch (Exception e){}
  
  
  query = q;
  timestamp = t;

  // Replacing a cached query does not grow the cache, so nothing is evicted for it.
  if (cache.size() >= MAX_SIZE && !cache.containsKey(q)) {
   evictLeastRecent();
  }

  // An existing entry with the same query text is replaced by this one.
  cache.put(q, this);

  
  if (rebuildList)
   SearchCache.rebuildList();
 }
 
 /**
  * The table and the array are reset together under the table lock.
  */
 public static void clearCache()
 {
  synchronized(cache)
  {
   cache.clear();
   all = new SearchCache[0];
  }
 }
 
 public static void rebuildList()
 {
  // The order follows Hashtable enumeration, not insertion or time. Use getSortedByTime when the
  // order matters. The cache is locked so it cannot grow during the walk, and the array is
  // published only once it is full.
  synchronized(cache)
  {
  SearchCache[] list = new SearchCache[cache.size()];
  
  Enumeration e = cache.elements();
  int cnt = 0;

  while (e.hasMoreElements())
  {
   SearchCache ss = (SearchCache)e.nextElement();
   list[cnt++] = ss;
  }
  all = list;
  }
 }
 
 // sorted by time, newest first, not by relevance.
 public static SearchCache[] getSortedByTime()
 {
  // The array is read once, so a concurrent rebuild cannot change it halfway through the sort.
  SearchCache[] currAll = all;
  if (currAll == null) return new SearchCache[0];
  
  final int totalCount = currAll.length;
     final Vector result = new Vector(totalCount);
     
     SearchCache ss = null;
         
     // Insertion sort: each entry goes before the first entry with an older time, and equal times
     // keep array order. Times 5, 9, 7 give [5], then [9,5], then [9,7,5].
     for (int i = 0; i < totalCount; i += 1)
     {
      ss = currAll[i];
      boolean inserted = false;
      
      for (int j = 0; j < i; j += 1)
      {
       SearchCache ss2 = (SearchCache)result.elementAt(j);
       if (ss.timestamp > ss2.timestamp)
       {
        result.insertElementAt(ss, j);
        inserted = true;
        break;
       }
      }
      if (!inserted) {
       result.addElement(ss);
      }
     }
     SearchCache[] arr = new SearchCache[totalCount];
     for (int i = 0; i < totalCount; i += 1)
     {
      arr[i] = (SearchCache)result.elementAt(i);
     }
     return arr;
 }

 public static SearchCache[] search(String query)
 {
  SearchCache[] searchResult = null;
  SearchCache[] nextResult = null;
  // One snapshot for the whole search, as in getSortedByTime, so a concurrent rebuild cannot
  // swap the array between the sizing and the loop.
  SearchCache[] all = SearchCache.all;
  
  if (all==null)
   return null;
   
  // An empty query keeps every entry, which still goes through sortByRelevance.
  if (query.length()==0) //test emptiness by string length
  {
   searchResult = all;
  } else
  {
   // Both the query and each entry are lowercased, so matching ignores case.
   query = query.toLowerCase();
   
   int c=0;
   nextResult = new SearchCache[all.length];

   for (int i=0;i<all.length; i++)
   {
    SearchCache ss = all[i];
    String q = ss.query.toLowerCase();
    if (indexOfWord(q, query)!=-1)
    {
     nextResult[c++]=ss;
    }
   }

   
   if (c==0)
    searchResult = new SearchCache[0];
   else {
   searchResult = new SearchCache[c];
   
   System.arraycopy(nextResult, 0, searchResult, 0, c);
   }

  }

  return sortByRelevance(searchResult, query);
 }
 
 /**
  * Returns the start of the first space-separated word in query that begins with word, or -1. For
  * "new york pizza" and "yo", the word at 0 fails, and the word after the space at 3 matches at 4.
  * An empty word matches at 0.
  */
 public static int indexOfWord(String query, String word)
 {
  int startIndex = 0;
  
  int space=query.indexOf(' ');
  
  while (space!=-1)
  {
   if (query.startsWith(word, startIndex))
    return startIndex;
   
   startIndex=space+1;
   
   space = query.indexOf(' ', startIndex);
  }

  if (query.startsWith(word, startIndex))
   return startIndex;
  
  return -1;
 }
 
 private static SearchCache[] sortByRelevance(SearchCache[] ssArr, String query)
 {
  if (ssArr==null) return new SearchCache[0];
  
  query = query.toLowerCase();
  
  final int totalCount = ssArr.length;
     final Vector result = new Vector(totalCount);
     
     SearchCache ss = null, ss2 = null;
         
     // Each pass adds exactly one entry, so result holds i entries when pass i begins and the
     // inner loop stays in range.
     for (int i = 0; i < totalCount; i += 1)
     {
      ss = ssArr[i];
      String q = ss.getQuery().toLowerCase();
      int index = -1;
      
      
      //indexOf does not work in cases of query=ab and q=cab
      
      index = indexOfWord(q, query);
      
      if (index!=-1)
      {
       String queryRemainder = q.substring(index);
       boolean inserted = false;
       
       for (int j = 0; j < i; j += 1)
       {
        ss2 = (SearchCache)result.elementAt(j);
        String q2 = ss2.getQuery().toLowerCase();
        int index2 = indexOfWord(q2, query);

        if (index2!=-1)
        {
         String queryRemainder2 = q2.substring(index2);
         
         // Entries are ordered by their text from the matching word on. For query "pi", "pie"
         // comes before "new pizza" because "pie" sorts before "pizza". Entries with no match are
         // appended in input order.
         if (queryRemainder.compareTo(queryRemainder2) < 0)
         {
          result.insertElementAt(ss, j);
          inserted = true;
          break;
         }
        }
       }
       
       if (!inserted)
        result.addElement(ss);
      }
      else
       result.addElement(ss);
      
     }
     
     SearchCache[] arr = new SearchCache[totalCount];
     
     for (int i = 0; i < totalCount; i += 1)
     {
      arr[i] = (SearchCache)result.elementAt(i);
     }
     
     return arr;
 }

 public final long getTimestamp() { return timestamp; }
 public final String getQuery() { return query; }
 
 public static int count()
 { 
  if (all==null) return 0;
  return all.length;
 }
 
 /**
  * The index must be below count(), and it reads the array as of the last rebuild.
  */
 public static SearchCache get(int index)
 { 
  if (all==null) return null;
  return all[index];
 }

 
 /**
  * The table is keyed by query text, so the scan finds the entry under this same key. The array is
  * rebuilt even when nothing was removed.
  */
 public static void remove(String key)
 {
  Enumeration e = cache.elements();
  while (e.hasMoreElements())
  {
   SearchCache ss = (SearchCache)e.nextElement();
   if (ss.query.equals(key))
   {
    cache.remove(key); break;
   }
  }
  
  SearchCache.rebuildList();//runs once.
 }

 /**
  * The entry object itself gets the new time, so every array that already holds it sees the
  * change.
  */
 public static void touch(String searchPhrase)
 {
  SearchCache entry = (SearchCache)cache.get(searchPhrase);
  if (entry != null) { 
   entry.timestamp = System.currentTimeMillis();
   cache.put(searchPhrase, entry);
   SearchCache.rebuildList();
  }
 }
 
 
 /**
  * Linear scan for the smallest time, where a tie keeps the entry enumerated first. The
  * constructor calls it only with 100 or more entries, so oldestKey is set before the remove.
  */
 private static void evictLeastRecent()
 {
  Enumeration keys = cache.keys();
  String oldestKey = null;
  SearchCache oldest = null;

  while (keys.hasMoreElements())
  {
   String element = (String)keys.nextElement();
   
   if (oldest==null)
   {
    oldest = (SearchCache)cache.get(element);
    oldestKey = element;
   }
   else
   {
 
   SearchCache ce = (SearchCache)cache.get(element);
   if (oldest.timestamp > ce.timestamp)
   {
    oldestKey = element;
    oldest = (SearchCache)cache.get(oldestKey);
   }

   }
   
   }//end elements
  
  cache.remove(oldestKey);
 }

 /**
  * Counts the table, which can differ from count() until rebuildList runs.
  */
 public static int cacheSize()
 {
  return cache.size();
 }
}
