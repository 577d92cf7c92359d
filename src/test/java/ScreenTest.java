import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

/** The start on a screen that is not 240 wide: the error alert, whose OK quits. */
public class ScreenTest {
	@Test
	public void otherWidthShowsTheAlertAndOkQuits() throws Exception {
		Phone.start( "--device", "org/microemu/device/default/device.xml" );
		Alert alert = (Alert) Phone.screen( Alert.class );
		assertEquals( Constants.getString( 31 ), alert.getString() );
		assertFalse( WebSearch.searchCanvas.initialized );
		WebSearch.instance.commandAction( Alert.DISMISS_COMMAND, alert );
		assertTrue( Phone.closed() );
	}
}
