/*
 * Starts the MIDlet with network-code properties under which the terms note shows, and checks that
 * its right soft key quits without recording acceptance.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Decline on the terms note quits. */
public class DeclineTest {
	@Test
	public void declineQuits() throws Exception {
		System.setProperty( "com.sonyericsson.net.mcc", "234" );
		System.setProperty( "com.sonyericsson.net.mnc", "34" );
		Phone.start();
		assertTrue( Phone.popup().isEnabled() );
		Phone.press( Phone.RIGHT_SOFT );
		assertTrue( Phone.closed() );
		assertFalse( SearchStore.conditionsAccepted );
	}
}
