/*
 * Starts on network codes that bring up the terms note, checks that a digit key does not reach the
 * field behind it, accepts, searches, and reloads the store to check that acceptance was saved.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** On a UK network: the terms note, its Accept, and the UK search URL. */
public class NoteTest {
	@Test
	public void acceptOpensTheSearchScreenIsRememberedAndSearchesTheUkUrl() throws Exception {
		System.setProperty( "com.sonyericsson.net.mcc", "234" );
		System.setProperty( "com.sonyericsson.net.mnc", "33" );
		Phone.start();
		assertTrue( Phone.popup().isEnabled() );
		assertEquals( "Accept", Phone.leftLabel() );
		assertEquals( "Decline", Phone.rightLabel() );
		Phone.press( '2' ); // no typing behind the note
		assertEquals( "", SearchCanvas.searchField.getText() );

		Phone.press( Phone.LEFT_SOFT );
		assertFalse( Phone.popup().isEnabled() );
		assertTrue( SearchStore.conditionsAccepted );
		Phone.frame();
		assertEquals( "Options", Phone.leftLabel() );

		SearchCanvas.searchField.setText( "tea" );
		Phone.press( Phone.FIRE );
		assertEquals( "http://websearch-uk.example/r/homescreensearchquery/?q=tea", Phone.lastUrl() );
		// Reset first so only load can make the last check pass.
		SearchStore.conditionsAccepted = false;
		SearchStore.load();
		assertTrue( SearchStore.conditionsAccepted );
	}
}
