import static org.junit.Assert.*;

import org.junit.Test;

/** The MIDlet starts on the 240-wide phone and shows its search screen. */
public class StartTest {
	@Test
	public void showsTheSearchScreen() throws Exception {
		SearchCanvas c = Phone.start();
		assertTrue( c.initialized );
		assertEquals( 240, c.getWidth() );
		assertEquals( "Options", Phone.leftLabel() );
		assertEquals( "Exit", Phone.rightLabel() );
		assertSame( SearchCanvas.searchField, ( (Component) Phone.canvasField( "focused" ) ).getFocusTarget() );
		assertEquals( "[no previous searches]", Phone.rows( Phone.list() ).elementAt( 0 ) );
		assertFalse( Phone.popup().isEnabled() );
	}
}
