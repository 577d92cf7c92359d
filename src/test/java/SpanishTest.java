/*
 * Runs under the es-ES locale with extra descriptor properties given to the emulator, checks the
 * Spanish soft-key labels before and after accepting the terms note, and checks that a search
 * opens the descriptor's URL.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Spanish texts, and a descriptor's search_url_en in place of the operator's URL. */
public class SpanishTest {
	@Test
	public void spanishTextsAndTheDescriptorsUrl() throws Exception {
		System.setProperty( "microedition.locale", "es-ES" );
		System.setProperty( "com.sonyericsson.net.mcc", "262" );
		Phone.start( "--propertiesjad", "src/test/resources/override.jad" );
		assertEquals( "Aceptar", Phone.leftLabel() );
		assertEquals( "Rechazar", Phone.rightLabel() );
		Phone.press( Phone.LEFT_SOFT );
		Phone.frame();
		assertEquals( "Opciones", Phone.leftLabel() );
		assertEquals( "Salir", Phone.rightLabel() );
		SearchCanvas.searchField.setText( "paella" );
		Phone.press( Phone.LEFT_SOFT );
		assertEquals( "http://search.test/uk?q=paella", Phone.lastUrl() );
	}
}
