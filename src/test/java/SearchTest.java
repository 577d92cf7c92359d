/*
 * Opens the phone's text box by tapping the search field, then checks OK and Cancel, that blank or
 * held FIRE opens nothing, and the percent-encoding of UrlBuilder.build.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/** The phone's text box, and the search URL with the phrase encoded. */
public class SearchTest {
	static final String FR = "http://websearch-fr.example/0/accueil/Retour?SA=EXTCHERCHERONDEVICE&sk=";

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void textBoxThenSearchOpensTheEncodedUrl() throws Exception {
		KeyCodes field = SearchCanvas.searchField;
		// A tap inside the field shows a TextBox in place of the canvas; Phone.screen waits until
		// it is current.
		Phone.tap( field.getX() + 20, field.getY() + 10 );
		TextBox box = (TextBox) Phone.screen( TextBox.class );
		box.setString( "café crème" );
		Phone.command( Command.OK );
		assertSame( Phone.canvas, Phone.screen( SearchCanvas.class ) );
		assertEquals( "café crème", field.getText() );

		Phone.press( Phone.LEFT_SOFT );
		// é and è are two UTF-8 bytes each, so each becomes two %XX groups, and the space becomes
		// +.
		assertEquals( FR + "caf%C3%A9+cr%C3%A8me", Phone.lastUrl() );
		assertEquals( "café crème", SearchCache.get( 0 ).getQuery() );
		assertTrue( System.currentTimeMillis() - SearchCache.get( 0 ).getTimestamp() < 5000 );
	}

	@Test
	public void cancelKeepsTheFieldAndBlankOrHeldFireSearchesNothing() throws Exception {
		KeyCodes field = SearchCanvas.searchField;
		field.setText( "   " );
		Phone.tap( field.getX() + 20, field.getY() + 10 );
		( (TextBox) Phone.screen( TextBox.class ) ).setString( "changed" );
		Phone.command( Command.CANCEL );
		assertSame( Phone.canvas, Phone.screen( SearchCanvas.class ) );
		assertEquals( "   ", field.getText() );
		// Three spaces on FIRE, and a FIRE that only repeats, must add no URL; the sleep leaves
		// time for a late one to arrive.
		int before = Phone.urls.size();
		Phone.press( Phone.FIRE );
		field.setText( "held" );
		Phone.canvas.keyRepeated( Phone.FIRE );
		Phone.canvas.keyReleased( Phone.FIRE );
		Thread.sleep( 300 );
		assertEquals( before, Phone.urls.size() );
	}

	@Test
	public void urlBuilderKeepsUnreservedAndEncodesTheRest() {
		assertEquals( "a-b_c.d~9", UrlBuilder.build( "a-b_c.d~9" ) );
		// + = & / ? are all encoded while spaces become +; the euro sign is three UTF-8 bytes, so
		// three groups.
		assertEquals( "1%2B1%3D2+%26+%2F%3F", UrlBuilder.build( "1+1=2 & /?" ) );
		assertEquals( "%E2%82%AC", UrlBuilder.build( "\u20ac" ) );
	}
}
