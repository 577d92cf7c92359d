/*
 * Starts the phone, taps the top bar to open the input-method menu, picks its fourth row, and
 * checks that digit keys then type digits and that a second tap on the bar closes the menu.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** The input-method menu that a tap on the top bar opens. */
public class TopBarTest {
	@Test
	public void aTapOnTheTopBarOpensTheMenuAndAModeCanBePicked() throws Exception {
		Phone.start();
		Phone.tap( 120, 10 );
		assertTrue( ( (Boolean) Phone.canvasField( "pointerMenuOpen" ) ).booleanValue() );
		Phone.frame();

		ScrollingComponent menu = (ScrollingComponent) Phone.canvasField( "inputMethodMenu" );
		assertEquals( "[abc, Abc, ABC, 123]", Phone.rows( menu ).toString() );
		Component row = (Component) ( (Vector) Phone.get( menu, "components" ) ).elementAt( 3 );
		// Taps ten pixels in and halfway down the row's bounds, so the hit lands on the 123 entry.
		Phone.tap( row.getX() + 10, row.getY() + row.getHeight() / 2 );
		assertFalse( ( (Boolean) Phone.canvasField( "pointerMenuOpen" ) ).booleanValue() );

		Phone.press( '2', '2' );
		assertEquals( "22", SearchCanvas.searchField.getText() );

		Phone.tap( 120, 10 );
		Phone.tap( 120, 10 );
		assertFalse( ( (Boolean) Phone.canvasField( "pointerMenuOpen" ) ).booleanValue() );
		Phone.press( Phone.CLEAR );
		assertEquals( "2", SearchCanvas.searchField.getText() );
	}
}
