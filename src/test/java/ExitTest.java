/*
 * Runs one search, empties the field, hides the history through Options and exits, then reloads
 * the store to check that the search, the hidden list and the accepted terms were all saved.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Hiding the list, exit by the right soft key, and what the store keeps. */
public class ExitTest {
	@Test
	public void exitSavesHistoryAndSettingsThatLoadAgain() throws Exception {
		Phone.start();
		SearchCanvas.searchField.setText( "weather" );
		Phone.press( Phone.FIRE );
		assertNotNull( Phone.lastUrl() );

		// Seven clear presses delete the seven letters of "weather", so Options opens on an empty
		// field.
		Phone.press( Phone.CLEAR, Phone.CLEAR, Phone.CLEAR, Phone.CLEAR, Phone.CLEAR, Phone.CLEAR, Phone.CLEAR );
		Phone.press( Phone.LEFT_SOFT ); // Options, on the empty field
		assertEquals( "[delete all history, hide search history, exit]", Phone.rows( Phone.menu() ).toString() );
		Phone.press( Phone.DOWN, Phone.FIRE );
		assertNull( Phone.list() );
		Phone.press( Phone.RIGHT_SOFT );
		assertTrue( Phone.closed() );

		// Resetting the cache and historyVisible first means the checks below pass only if load
		// restores them.
		SearchCache.clearCache();
		SearchStore.historyVisible = true;
		SearchStore.load();
		assertEquals( 1, SearchCache.count() );
		assertEquals( "weather", SearchCache.get( 0 ).getQuery() );
		assertFalse( SearchStore.historyVisible );
		assertTrue( SearchStore.conditionsAccepted );
	}
}
