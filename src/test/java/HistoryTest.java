/*
 * Starts the MIDlet once and, before each test, reseeds four searches spread over ten days with an
 * empty field, then drives the history list, its Options menu, the delete popups, taps on rows and
 * on the scroll bar, and pause and resume. Event 4 is the field's change event; the tests send it
 * by hand after setText because setText does not send it.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The history list, its Options menu, touch and pause on the running MIDlet with a history of past searches. */
public class HistoryTest {
	/**
	 * Milliseconds in a day: 24 hours of 60 minutes of 60 seconds of 1000 ms.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Before
	public void history() throws Exception {
		// The two newest entries are one second apart, so both fall under today and their order is
		// fixed by time.
		long now = System.currentTimeMillis();
		SearchCache.clearCache();
		Phone.history( "old newspapers", now - 10 * DAY );
		Phone.history( "yesterday's news", now - DAY );
		Phone.history( "new york", now - 1000 );
		Phone.history( "news today", now );
		SearchCanvas.searchField.setText( "" );
		// setText leaves the list as it was, so the canvas is handed the change event to refilter.
		Phone.canvas.onChildEvent( SearchCanvas.searchField, 4 );
	}

	static String rows() throws Exception {
		return Phone.rows( Phone.list() ).toString();
	}

	@Test
	public void groupsByDayNewestFirstAndFiltersByWordStart() throws Exception {
		// With an empty filter the rows come under day headers, newest first; with "ne" they come
		// under one header, in the order the string fixes, and an empty cache leaves only the note
		// row.
		assertEquals( "[[today], news today, new york, [yesterday], yesterday's news, [more than 6 days ago], old newspapers]", rows() );
		SearchCanvas.searchField.setText( "ne" );
		Phone.canvas.onChildEvent( SearchCanvas.searchField, 4 );
		assertEquals( "[[search history], new york, yesterday's news, news today, old newspapers]", rows() );
		SearchCache.clearCache();
		SearchCanvas.searchField.setText( "" );
		Phone.canvas.onChildEvent( SearchCanvas.searchField, 4 );
		assertEquals( "[[no previous searches]]", rows() );
	}

	@Test
	public void fireOnARowRunsItAgainAndMovesItToToday() throws Exception {
		// Focus skips header rows: the three downs go from the field to news today, new york and
		// then yesterday's news.
		Phone.press( Phone.DOWN, Phone.DOWN, Phone.DOWN );
		assertEquals( "yesterday's news", Phone.focusedLabel() );
		// Earlier URLs are dropped so lastUrl waits for the one this FIRE causes.
		Phone.urls.removeAllElements();
		Phone.press( Phone.FIRE );
		// The apostrophe becomes %27 and the space +, as UrlBuilder.build encodes them; the row
		// then moves to the top of today.
		assertTrue( Phone.lastUrl().endsWith( "&sk=yesterday%27s+news" ) );
		assertEquals( "[[today], yesterday's news, news today, new york, [more than 6 days ago], old newspapers]", rows() );
	}

	@Test
	public void optionsMenuFollowsTheFocus() throws Exception {
		// With a row focused, Options starts with search and delete item ahead of the three
		// entries the empty field gets.
		Phone.press( Phone.DOWN, Phone.LEFT_SOFT );
		assertEquals( "[search, delete item, delete all history, hide search history, exit]",
				Phone.rows( Phone.menu() ).toString() );
		assertEquals( "Cancel", Phone.rightLabel() );
		Phone.press( Phone.DOWN );
		assertEquals( "delete item", Phone.focusedLabelIn( Phone.menu() ) );
		// Two ups from the second entry go to search and then wrap past the top to the last entry,
		// exit.
		Phone.press( Phone.UP, Phone.UP );
		assertEquals( "exit", Phone.focusedLabelIn( Phone.menu() ) );
		Phone.press( Phone.RIGHT_SOFT );
		assertFalse( Phone.menu().isEnabled() );

		Phone.urls.removeAllElements();
		// After the cancel the news today row still has the focus, so Options then FIRE on its
		// first entry searches that row.
		Phone.press( Phone.LEFT_SOFT, Phone.FIRE ); // Options > search, on the row
		assertTrue( Phone.lastUrl().endsWith( "&sk=news+today" ) );
	}

	@Test
	public void deleteItemAsksThenCancelKeepsAndDeleteRemoves() throws Exception {
		// Two downs focus new york; the clear key on a row does not delete at once but opens popup
		// 1 to ask.
		Phone.press( Phone.DOWN, Phone.DOWN, Phone.CLEAR );
		assertTrue( Phone.popup().isEnabled() );
		assertEquals( 1, Phone.popup().eventId );
		assertEquals( "delete item|Are you sure you want to|delete this item?", Phone.popupText() );
		// On the popup the right soft key cancels and keeps all four entries; the left one
		// confirms.
		Phone.press( Phone.RIGHT_SOFT );
		assertFalse( Phone.popup().isEnabled() );
		assertEquals( 4, SearchCache.count() );

		// Options opens on search, so one down picks delete item for the still focused new york.
		Phone.press( Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE ); // Options > delete item
		assertTrue( Phone.popup().isEnabled() );
		Phone.press( Phone.LEFT_SOFT );
		assertFalse( Phone.popup().isEnabled() );
		assertEquals( "[[today], news today, [yesterday], yesterday's news, [more than 6 days ago], old newspapers]", rows() );
		assertEquals( 3, SearchCache.count() );
		// The deletion reaches the cache itself, not only the shown rows: nothing matches york any
		// more.
		assertEquals( 0, SearchCache.search( "york" ).length );
	}

	@Test
	public void deleteAllHistoryAsksThenEmptiesTheList() throws Exception {
		// With the field focused the first Options entry is delete all history, which asks through
		// popup 2.
		Phone.press( Phone.LEFT_SOFT, Phone.FIRE ); // Options > delete all history
		assertEquals( 2, Phone.popup().eventId );
		Phone.press( Phone.LEFT_SOFT );
		assertEquals( "[[no previous searches]]", rows() );
		assertEquals( 0, SearchCache.count() );
	}

	@Test
	public void hideThenShowTheList() throws Exception {
		// Hiding removes the list, so Options offers only show and exit; showing rebuilds the same
		// rows.
		Phone.press( Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE ); // Options > hide search history
		assertNull( Phone.list() );
		assertFalse( SearchStore.historyVisible );
		Phone.press( Phone.LEFT_SOFT );
		assertEquals( "[show search history, exit]", Phone.rows( Phone.menu() ).toString() );
		Phone.press( Phone.FIRE );
		assertTrue( SearchStore.historyVisible );
		assertEquals( "[[today], news today, new york, [yesterday], yesterday's news, [more than 6 days ago], old newspapers]", rows() );
	}

	@Test
	public void touchSoftKeysRowsAndScrollBar() throws Exception {
		// Taps near the bottom left and right corners of the 240 by 320 screen land on the soft
		// keys: left opens Options, right closes it.
		Phone.tap( 10, 310 );
		assertTrue( Phone.menu().isEnabled() );
		Phone.tap( 230, 310 );
		assertFalse( Phone.menu().isEnabled() );

		// Row 1 is new york, under the today header at row 0; a frame passes before its middle is
		// tapped so the rows have been painted in place.
		Component row = (Component) ( (Vector) Phone.get( Phone.list(), "components" ) ).elementAt( 1 );
		Phone.frame();
		Phone.urls.removeAllElements();
		Phone.tap( 50, row.getY() + row.getHeight() / 2 );
		assertTrue( Phone.lastUrl().endsWith( "&sk=new+york" ) );

		// Six more searches make the list between one and two screens high, which the integer
		// quotient of totalHeight by the list height being 1 checks.
		for( int i = 0; i < 6; i++ ) {
			Phone.history( "query " + i, System.currentTimeMillis() - 5000 - i );
		}
		Phone.canvas.onChildEvent( SearchCanvas.searchField, 4 );
		Phone.press( Phone.DOWN );
		Phone.frame();
		ScrollingComponent list = Phone.list();
		assertEquals( 1, ( (Integer) Phone.get( list, "totalHeight" ) ).intValue() / list.getHeight() ); // one to two screens
		int thumbY = ( (Integer) Phone.get( list, "thumbY" ) ).intValue();
		Phone.canvas.pointerPressed( 50, thumbY + 5 ); // slides from the top row onto the bar above the thumb's middle
		Phone.canvas.pointerReleased( 235, thumbY + 1 ); // at the top there is no page up
		assertEquals( 0, list.getFocusedIndex() );
		int from = list.getFocusedIndex();
		// A drag down the bar from near the thumb's top moves the focus further down the list.
		Phone.canvas.pointerPressed( 235, thumbY + 1 );
		Phone.canvas.pointerDragged( 235, thumbY + 40 );
		Phone.canvas.pointerReleased( 235, thumbY + 40 );
		assertTrue( list.getFocusedIndex() > from );

		// Fourteen more, twenty extra in all, make the list long enough that a page down moves the
		// focus past row 3.
		for( int i = 6; i < 20; i++ ) {
			Phone.history( "query " + i, System.currentTimeMillis() - 5000 - i );
		}
		Phone.canvas.onChildEvent( SearchCanvas.searchField, 4 );
		Phone.press( Phone.DOWN );
		Phone.frame();
		list = Phone.list();
		Phone.tap( 235, list.getY() + list.getHeight() - 3 ); // below the thumb: a page down
		int paged = list.getFocusedIndex();
		assertTrue( paged > 3 );
		Phone.frame();
		Phone.tap( 235, list.getY() + 2 ); // above it: a page up
		assertTrue( list.getFocusedIndex() < paged );

		SearchCache.clearCache();
		Phone.canvas.onChildEvent( SearchCanvas.searchField, 4 );
		Phone.tap( 235, list.getY() + list.getHeight() - 3 ); // the bar's column of an empty list pages nothing
		assertEquals( "[[no previous searches]]", rows() );
	}

	@Test
	public void pauseStopsThePaintThreadAndStartRestartsIt() throws Exception {
		// Pausing must stop the paint thread, and join waits up to a second for it to end;
		// starting again must leave a live, running thread in repaintThread and put the canvas
		// back on the display.
		WebSearch.instance.pauseApp();
		PaintThread stopped = SearchCanvas.repaintThread;
		assertFalse( stopped.isRunning() );
		stopped.join( 1000 );
		assertFalse( stopped.isAlive() );
		WebSearch.instance.startApp();
		Phone.frame();
		assertTrue( SearchCanvas.repaintThread.isRunning() );
		assertTrue( SearchCanvas.repaintThread.isAlive() );
		assertSame( Phone.canvas, WebSearch.instance.display.getCurrent() );
	}
}
