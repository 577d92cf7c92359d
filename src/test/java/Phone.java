import java.lang.reflect.Field;
import java.util.Vector;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Starts WebSearch in MicroEmulator without a window, on the 240x320 phone of stubs/, and drives
 * its screen with key presses and taps as a user would.
 */
final class Phone {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8, UP = -1, DOWN = -2, FIRE = -5;
	static final String URL_REPORT = "MIDlet requests that the device handle the following URL: ";

	/** The URLs that the MIDlet asked the phone's browser to open. */
	static final Vector urls = new Vector();

	static SearchCanvas canvas;

	/** Starts the MIDlet; args go to the emulator before the MIDlet's class name. */
	static SearchCanvas start( String... args ) throws Exception {
		System.setProperty( "java.awt.headless", "true" );
		Message.addListener( new MessageListener() {
			public void showMessage( int level, String title, String text, Throwable t ) {
				if( text != null && text.startsWith( URL_REPORT ) ) {
					urls.addElement( text.substring( URL_REPORT.length() ) );
				}
			}
		} );
		Vector all = new Vector();
		boolean device = false;
		for( int i = 0; i < args.length; i++ ) {
			device |= args[i].equals( "--device" );
			all.addElement( args[i] );
		}
		if( !device ) {
			all.addElement( "--device" );
			all.addElement( "phone240x320/device.xml" );
		}
		String[] tail = { "--rms", "memory", "--appclassloader", "system", "WebSearch" };
		for( int i = 0; i < tail.length; i++ ) {
			all.addElement( tail[i] );
		}
		String[] a = new String[all.size()];
		all.copyInto( a );
		Headless.main( a );
		for( int i = 0; i < 200 && !started(); i++ ) {
			Thread.sleep( 50 );
		}
		canvas = WebSearch.searchCanvas;
		frame();
		return canvas;
	}

	/** Waits for a few frames of the paint thread. */
	static void frame() throws InterruptedException {
		Thread.sleep( 250 );
	}

	static void press( int... keys ) {
		for( int i = 0; i < keys.length; i++ ) {
			canvas.keyPressed( keys[i] );
			canvas.keyReleased( keys[i] );
		}
	}

	static void tap( int x, int y ) {
		canvas.pointerPressed( x, y );
		canvas.pointerReleased( x, y );
	}

	static Object get( Object o, String name ) throws Exception {
		Class c = o.getClass();
		while( true ) {
			try {
				Field f = c.getDeclaredField( name );
				f.setAccessible( true );
				return f.get( o );
			} catch( NoSuchFieldException e ) {
				c = c.getSuperclass();
				if( c == null ) {
					throw e;
				}
			}
		}
	}

	static Object canvasField( String name ) throws Exception {
		return get( canvas, name );
	}

	static String leftLabel() throws Exception {
		return (String) canvasField( "leftLabel" );
	}

	static String rightLabel() throws Exception {
		return (String) canvasField( "rightLabel" );
	}

	static LabelItem popup() throws Exception {
		return (LabelItem) canvasField( "popup" );
	}

	static ScrollingComponent list() throws Exception {
		return (ScrollingComponent) canvasField( "historyList" );
	}

	static ScrollingComponent menu() throws Exception {
		return (ScrollingComponent) canvasField( "contextMenu" );
	}

	/** The texts of a list's rows: header labels as "[header]", searches and menu entries as their label. */
	static Vector rows( ScrollingComponent list ) throws Exception {
		Vector out = new Vector();
		Vector comps = (Vector) get( list, "components" );
		for( int i = 0; i < comps.size(); i++ ) {
			Object row = comps.elementAt( i );
			Vector parts = row instanceof ComponentGroup ? (Vector) get( row, "children" ) : new Vector();
			if( !( row instanceof ComponentGroup ) ) {
				parts.addElement( row );
			}
			for( int j = 0; j < parts.size(); j++ ) {
				Object p = parts.elementAt( j );
				if( p instanceof InputField ) {
					out.addElement( ( (InputField) p ).label );
				} else if( p instanceof TextLabel ) {
					String[] lines = (String[]) get( p, "lines" );
					out.addElement( "[" + ( lines.length == 0 ? "" : lines[0] ) + "]" );
				}
			}
		}
		return out;
	}

	static Component focusedTarget() throws Exception {
		return ( (Component) canvasField( "focused" ) ).getFocusTarget();
	}

	/** The label of the history row or menu entry that has the focus. */
	static String focusedLabel() throws Exception {
		Component target = focusedTarget();
		return target instanceof InputField ? ( (InputField) target ).label : null;
	}

	/** Presses the command of the given type on the screen that shows, as its soft key would. */
	static void command( int type ) throws Exception {
		javax.microedition.lcdui.Displayable d = WebSearch.instance.display.getCurrent();
		java.lang.reflect.Method m = javax.microedition.lcdui.Displayable.class.getDeclaredMethod( "getCommands" );
		m.setAccessible( true );
		Vector cmds = (Vector) m.invoke( d );
		for( int i = 0; i < cmds.size(); i++ ) {
			javax.microedition.lcdui.Command c = (javax.microedition.lcdui.Command) cmds.elementAt( i );
			if( c.getCommandType() == type ) {
				canvas.commandAction( c, d );
				return;
			}
		}
		throw new AssertionError( "no command of type " + type );
	}

	/** Seeds the history as SearchStore.load does. */
	static void history( String query, long time ) {
		new SearchCache( query, time, true );
	}

	/** Waits for the URL the MIDlet asks the browser to open. */
	static String lastUrl() throws InterruptedException {
		for( int i = 0; i < 40 && urls.isEmpty(); i++ ) {
			Thread.sleep( 50 );
		}
		return urls.isEmpty() ? null : (String) urls.lastElement();
	}

	/** Waits until the phone shows a screen of the given type, and returns it. */
	static Object screen( Class type ) throws InterruptedException {
		for( int i = 0; i < 40 && !type.isInstance( WebSearch.instance.display.getCurrent() ); i++ ) {
			Thread.sleep( 50 );
		}
		return WebSearch.instance.display.getCurrent();
	}

	/** The search screen has laid itself out, or another screen shows in its place. */
	static boolean started() {
		if( WebSearch.instance == null || WebSearch.instance.display == null ) {
			return false;
		}
		Object shown = WebSearch.instance.display.getCurrent();
		return shown != null && ( shown != WebSearch.searchCanvas || WebSearch.searchCanvas.initialized );
	}

	/** The MIDlet has told the phone that it is done. */
	static boolean closed() throws InterruptedException {
		for( int i = 0; i < 40 && org.microemu.MIDletBridge.getCurrentMIDlet() == WebSearch.instance; i++ ) {
			Thread.sleep( 50 );
		}
		return org.microemu.MIDletBridge.getCurrentMIDlet() != WebSearch.instance;
	}

	/** The label of the focused entry of a list or menu. */
	static String focusedLabelIn( ScrollingComponent list ) throws Exception {
		Component target = list.getFocusTarget();
		return target instanceof InputField ? ( (InputField) target ).label : null;
	}

	/** The lines of text that the popup shows. */
	static String popupText() throws Exception {
		Vector parts = (Vector) get( popup(), "children" );
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < parts.size(); i++ ) {
			if( parts.elementAt( i ) instanceof TextLabel ) {
				String[] lines = (String[]) get( parts.elementAt( i ), "lines" );
				for( int j = 0; j < lines.length; j++ ) {
					sb.append( sb.length() == 0 ? "" : "|" ).append( lines[j] );
				}
			}
		}
		return sb.toString();
	}
}
