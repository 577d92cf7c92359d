import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The editable search field. The phone keypad types into it by multitap in the input modes abc,
 * Abc, ABC and 123; '#' switches the mode and the clear key deletes the last character.
 */
public final class KeyCodes extends Component {
	/** The clear key: it deletes the last character of the field, and asks to delete a history row. */
	public static final int ACTION_CLEAR = -8;

	/** Input modes, in the order '#' cycles them; also the argument of SearchCanvas.setInputMethod. */
	public static final int MODE_LOWER = 0;
	public static final int MODE_WORD = 1;
	public static final int MODE_UPPER = 2;
	public static final int MODE_NUMBERS = 3;
	/** The modes' names, as the input-method menu shows them. */
	public static final String[] MODE_NAMES = { "abc", "Abc", "ABC", "123" };

	/** A pending letter is committed this many milliseconds after its key was last used. */
	static final int MULTITAP_TIMEOUT = 1000;

	/** The letters of the keys '0' to '9', in the order that repeated presses cycle them. */
	private static final String[] KEY_LETTERS = { " 0", ".,?!'\"-()@/:_1", "abc2", "def3", "ghi4", "jkl5", "mno6",
			"pqrs7", "tuv8", "wxyz9" };

	/** Set when the text is edited or searched. */
	public boolean modified = false;

	private String text;
	private String shownText = "";
	private final int maxLength;
	private int mode = MODE_LOWER;
	private char pending = 0; // The letter still cycling on its key, 0 when none.
	private int pendingKey = -1;
	private int pendingIndex = 0;
	private long pendingTime = 0;
	private boolean caretVisible = false;

	private final FontRenderer textFont;
	private final FontRenderer pendingFont;
	private final int backgroundColor;
	private final int borderWidth;
	private final int textInset;
	private final int borderColor;
	private final int caretColor;
	private final int focusedBorderColor;
	private final int pendingColor;

	/**
	 * editable and pointerInput are not used: the field always types, and a tap on it is handled by
	 * the canvas.
	 */
	public KeyCodes( ActionHandler listener, boolean editable, boolean pointerInput, String text, boolean selectable,
			int eventId, int maxLength, int width, int height, FontRenderer textFont, FontRenderer pendingFont,
			int backgroundColor, int borderWidth, int textInset, int borderColor, int caretColor,
			int focusedBorderColor, int pendingColor ) {
		this.listener = listener;
		this.text = text;
		this.eventId = eventId;
		this.maxLength = maxLength;
		this.width = width;
		this.height = height;
		this.textFont = textFont;
		this.pendingFont = pendingFont;
		this.backgroundColor = backgroundColor;
		this.borderWidth = borderWidth;
		this.textInset = textInset;
		this.borderColor = borderColor;
		this.caretColor = caretColor;
		this.focusedBorderColor = focusedBorderColor;
		this.pendingColor = pendingColor;
		alignment = CENTER;
		setSelectable( selectable );
		layoutAll();
		setInvalid( true );
	}

	/**
	 * The field's keys: typing, '#', the clear key and FIRE. UP and DOWN are left to the caller.
	 */
	public final boolean handleAction( int keyCode, int action ) {
		if( handleKey( keyCode, action ) ) {
			return true;
		}
		if( keyCode == ACTION_CLEAR ) {
			deleteLast();
			return true;
		}
		if( action == Canvas.FIRE ) { // a held key does not search again and again
			if( !( (SearchCanvas) listener ).keyRepeating ) {
				commit();
				listener.onChildEvent( this, eventId );
			}
			return true;
		}
		return false;
	}

	/**
	 * Types the digit keys and switches the mode on '#'. Returns false for any other key.
	 */
	public final synchronized boolean handleKey( int keyCode, int action ) {
		long now = System.currentTimeMillis();
		if( keyCode == Canvas.KEY_POUND ) {
			setInputMode( ( mode + 1 ) % MODE_NAMES.length );
			return true;
		}
		if( keyCode < Canvas.KEY_NUM0 || keyCode > Canvas.KEY_NUM9 ) {
			return false;
		}
		int digit = keyCode - Canvas.KEY_NUM0;
		if( mode == MODE_NUMBERS ) {
			commit();
			if( text.length() < maxLength ) {
				text = text + (char) keyCode;
			}
		} else if( pending != 0 && pendingKey == digit && now - pendingTime < MULTITAP_TIMEOUT ) {
			pendingIndex = ( pendingIndex + 1 ) % KEY_LETTERS[digit].length();
			pending = letterCase( KEY_LETTERS[digit].charAt( pendingIndex ) );
		} else {
			commit();
			if( text.length() < maxLength ) {
				pendingKey = digit;
				pendingIndex = 0;
				pending = letterCase( KEY_LETTERS[digit].charAt( 0 ) );
			}
		}
		pendingTime = now;
		changed();
		return true;
	}

	/** Switches to a mode, and shows its icon. */
	public final synchronized void setInputMode( int newMode ) {
		commit();
		mode = newMode;
		( (SearchCanvas) listener ).setInputMethod( mode );
		setInvalid( true );
	}

	private char letterCase( char c ) {
		if( mode == MODE_UPPER || ( mode == MODE_WORD && ( text.length() == 0 || text.charAt( text.length() - 1 ) == ' ' ) ) ) {
			return Character.toUpperCase( c );
		}
		return c;
	}

	private synchronized void deleteLast() {
		if( pending != 0 ) {
			pending = 0;
		} else if( text.length() > 0 ) {
			text = text.substring( 0, text.length() - 1 );
		}
		changed();
	}

	/** A change of the text: repaint, and event 4 so the listener refilters. */
	private void changed() {
		modified = true;
		layoutAll();
		setInvalid( true );
		listener.onChildEvent( this, 4 );
	}

	/** Ends a pending letter: it becomes part of the text. */
	public final synchronized void commit() {
		if( pending != 0 ) {
			text = text + pending;
			pending = 0;
			layoutAll();
			setInvalid( true );
		}
	}

	public final synchronized String getText() {
		return pending == 0 ? text : text + pending;
	}

	public final synchronized void setText( String newText ) {
		pending = 0;
		text = newText.length() > maxLength ? newText.substring( 0, maxLength ) : newText;
		modified = true;
		layoutAll();
		setInvalid( true );
	}

	public final int getMaxLength() {
		return maxLength;
	}

	/** A key was released: the pending letter's time runs from here. */
	public final void release() {
		pendingTime = System.currentTimeMillis();
	}

	public final void setCaretVisible( boolean visible ) {
		if( caretVisible != visible ) {
			caretVisible = visible;
			setInvalid( true );
		}
	}

	/** Fits the end of the text into the field's width. */
	public final synchronized void layoutAll() {
		int room = width - 2 * ( borderWidth + textInset ) - 4;
		if( pending != 0 ) {
			room -= pendingFont.charWidth( pending );
		}
		shownText = text.length() == 0 ? "" : textFont.truncateBackward( text, room, text.length() - 1 );
	}

	/**
	 * The field's clock, called on every frame: commits the pending letter once its time is up. It
	 * draws nothing.
	 */
	public final synchronized void paint( Graphics g, int frame ) {
		if( pending != 0 && System.currentTimeMillis() - pendingTime >= MULTITAP_TIMEOUT ) {
			commit();
		}
	}

	public final synchronized void paint( Graphics g ) {
		if( !isInvalid() ) {
			return;
		}
		g.setColor( isFocused() ? focusedBorderColor : borderColor );
		g.fillRect( x, y, width, height );
		g.setColor( backgroundColor );
		g.fillRect( x + borderWidth, y + borderWidth, width - 2 * borderWidth, height - 2 * borderWidth );
		int tx = x + borderWidth + textInset + 2;
		int ty = y + ( height - textFont.getHeight() ) / 2;
		textFont.drawString( shownText, g, tx, ty );
		tx += textFont.stringWidth( shownText );
		if( pending != 0 ) {
			int w = pendingFont.charWidth( pending );
			g.setColor( pendingColor );
			g.fillRect( tx, ty, w, pendingFont.getHeight() );
			pendingFont.drawString( String.valueOf( pending ), g, tx, ty );
			tx += w;
		}
		if( caretVisible ) {
			g.setColor( caretColor );
			g.fillRect( tx, ty, 1, textFont.getHeight() );
		}
		setInvalid( false );
	}
}
