import static org.junit.Assert.*;

import org.junit.Test;

/** A screen wider than tall shows the landscape note instead of the search screen. */
public class LandscapeTest {
	@Test
	public void landscapeShowsTheNote() throws Exception {
		Phone.start();
		Phone.canvas.sizeChanged( 320, 240 );
		Phone.frame();
		assertTrue( Phone.popup().isEnabled() );
		assertEquals( "just so you know|Landscape mode not available", Phone.popupText() );
	}
}
