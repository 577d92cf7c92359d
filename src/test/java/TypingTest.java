/*
 * Checks keypad entry into the shared search field: multitap letters, mode switching with '#',
 * clearing, the timeout commit and the length limit, along with how the history list filters as
 * the text changes. All tests share one started phone and two history entries set up once, and
 * before each test the field is reset to lowercase and emptied.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The keypad types into the search field, and the list filters as it changes. */
public class TypingTest {
	/**
	 * Sleeping this long lets a pending multitap letter time out and commit, with 150 ms of margin
	 * over the timeout.
	 */
	static final long WAIT = KeyCodes.MULTITAP_TIMEOUT + 150;

	@BeforeClass
	public static void start() throws Exception {
		// Two entries one second apart, and only hotels paris remains listed once h is typed.
		Phone.history( "hotels paris", System.currentTimeMillis() );
		Phone.history( "train times", System.currentTimeMillis() - 1000 );
		Phone.start();
	}

	@Before
	public void emptyField() throws Exception {
		// The field is static, so its mode and text carry over between tests unless reset here.
		SearchCanvas.searchField.setInputMode( KeyCodes.MODE_LOWER );
		SearchCanvas.searchField.setText( "" );
		Phone.canvas.onChildEvent( SearchCanvas.searchField, 4 ); // refilters and focuses the field
	}

	static String mode() throws Exception {
		return KeyCodes.MODE_NAMES[( (Integer) Phone.get( SearchCanvas.searchField, "mode" ) ).intValue()];
	}

	@Test
	public void typesByMultitapSwitchesModesAndClears() throws Exception {
		Phone.press( '4', '4' );
		assertEquals( "[[search history], hotels paris]", Phone.rows( Phone.list() ).toString() );
		Thread.sleep( WAIT );
		// The pause has committed the h, so 4 starts a new letter: 444 gives i, 0 a space, 8 t, 44
		// h, 33 e, 777 r, 33 e.
		Phone.press( '4', '4', '4', '0', '8', '4', '4', '3', '3', '7', '7', '7', '3', '3' );
		assertEquals( "hi there", SearchCanvas.searchField.getText() );

		Object abcIcon = Phone.get( Phone.canvasField( "inputMethodIcon" ), "image" );
		// Three presses step from abc through Abc and ABC to 123.
		Phone.press( '#', '#', '#' );
		assertEquals( "123", mode() );
		assertNotSame( abcIcon, Phone.get( Phone.canvasField( "inputMethodIcon" ), "image" ) );
		Phone.press( '7' );
		assertEquals( "hi there7", SearchCanvas.searchField.getText() );
		Phone.press( Phone.CLEAR, Phone.CLEAR );
		assertEquals( "hi ther", SearchCanvas.searchField.getText() );
		// With no history match the list holds a single row that prints as [].
		assertEquals( "[[]]", Phone.rows( Phone.list() ).toString() );
		Phone.press( Phone.CLEAR, Phone.CLEAR, Phone.CLEAR, Phone.CLEAR, Phone.CLEAR, Phone.CLEAR );
		assertEquals( "[[search history], hotels paris]", Phone.rows( Phone.list() ).toString() );
	}

	@Test
	public void aDigitOnAHistoryRowTypesIntoTheField() throws Exception {
		Phone.press( Phone.DOWN );
		assertEquals( "hotels paris", Phone.focusedLabel() );
		Phone.press( '4', '4' );
		assertSame( SearchCanvas.searchField, Phone.focusedTarget() );
		assertEquals( "h", SearchCanvas.searchField.getText() );
		assertEquals( "[[search history], hotels paris]", Phone.rows( Phone.list() ).toString() );
	}

	@Test
	public void sameKeyCyclesItsLettersAndWrapsAnotherKeyCommits() throws Exception {
		Phone.press( '7', '7', '7', '7', '7' ); // p q r s 7
		assertEquals( "7", SearchCanvas.searchField.getText() );
		// A sixth press wraps back to p.
		Phone.press( '7' );
		assertEquals( "p", SearchCanvas.searchField.getText() );
		Phone.press( '2' );
		assertEquals( "pa", SearchCanvas.searchField.getText() );
		Phone.press( '#' ); // Abc: capital at the start of a word only
		Phone.press( '0', '2' );
		assertEquals( "pa A", SearchCanvas.searchField.getText() );
	}

	@Test
	public void thePendingLetterCommitsWhenItsTimeIsUp() throws Exception {
		Phone.press( '2' );
		assertEquals( Character.valueOf( 'a' ), Phone.get( SearchCanvas.searchField, "pending" ) );
		Thread.sleep( WAIT );
		// After the timeout the pending letter is back to char 0, so the next 2 starts a fresh a.
		assertEquals( Character.valueOf( (char) 0 ), Phone.get( SearchCanvas.searchField, "pending" ) );
		Phone.press( '2' );
		assertEquals( "aa", SearchCanvas.searchField.getText() );
	}

	@Test
	public void textStopsAtTheMaximumLength() throws Exception {
		String full = "";
		for( int i = 0; i < SearchCanvas.searchField.getMaxLength(); i++ ) {
			full += "x";
		}
		SearchCanvas.searchField.setText( full + "yy" );
		assertEquals( full, SearchCanvas.searchField.getText() );
		// Neither a letter nor, after switching to 123, a digit gets past the full length.
		Phone.press( '2', '#', '#', '#', '5' );
		assertEquals( full, SearchCanvas.searchField.getText() );
	}
}
