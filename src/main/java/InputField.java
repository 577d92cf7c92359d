import javax.microedition.lcdui.Canvas;

/**
 * Text field that draws its text with one renderer when focused and another when not, and can mark
 * a search match while unfocused.
 */
public final class InputField extends Component {
	private String text;
	private String query;
	public String label = null;
	private FontRenderer font, focusedFont, highlightFont;
	private int textOffsetX = 0;
	private int textOffsetY = 0;
	private int textShiftY = 0;
	private int topInset = 0;
	private int sideInset = 0;
	private int boxHeight;
	private int focusedColor;
	private int cursor = 0;
	private String background = null;

	public InputField( ActionHandler listener, int eventId, String content, String label, int width, FontRenderer font,
			FontRenderer focusedFont, FontRenderer highlightFont, int color, int focusedColor, int height, String query,
			String background, int textShiftY, int topInset, int bottomInset, int sideInset ) {
		this.listener = listener;
		this.eventId = eventId;
		text = content;
		// Fitting is measured with highlightFont but truncated with focusedFont; width 100 with a
		// 3-pixel '.' truncates to 100 - 20 - 9 = 71 pixels before "..." is added.
		if( highlightFont.stringWidth( content ) > width ) {
			text = new StringBuffer().append( focusedFont.truncate( content, width - 20 - 3 * font.charWidth( '.' ), 0 ) ).append( "..." )
					.toString();
		}
		this.label = label;
		this.font = font;
		this.focusedFont = focusedFont;
		this.highlightFont = highlightFont;
		this.color = color;
		this.focusedColor = focusedColor;
		this.width = width;
		// The height argument is added above and below the line: line height 14 and height 3 give
		// 20.
		this.height = font.getHeight() + height * 2;
		this.query = query;
		this.background = background;
		textOffsetX = 8;
		this.textShiftY = textShiftY;
		this.topInset = topInset;
		this.sideInset = sideInset;
		// The painted box also covers the insets, so it can be taller than the field itself.
		this.boxHeight = this.height + topInset + bottomInset;
		setSelectable( true );
		textOffsetX = 6;
		// Vertically center the text inside the field
		textOffsetY = ( this.height - this.font.getBaseline() ) / 2 - 1 + this.textShiftY;
		setInvalid( true );
	}

	public final void paint( javax.microedition.lcdui.Graphics g ) {
		// The flag is cleared before drawing, so each paint call draws at most once per
		// invalidation.
		if( isInvalid() ) {
			setInvalid( false );
			if( isFocused() ) {
				if( background != null ) {
					// The box starts topInset above y so the top inset is painted too.
					ImageCache.drawTiledBox( g, x + sideInset, y - topInset, width + 2, boxHeight, background, focusedColor );
				} else {
					g.setColor( focusedColor );
					g.fillRect( x, y - topInset, width, boxHeight );
				}
			}
			if( text != null ) {
				if( isFocused() ) {
					focusedFont.drawString( text, g, x + textOffsetX, y + textOffsetY );
				} else {
					if( query != null ) {
						// Highlight the part of the text that matches the query
						int i = SearchCache.indexOfWord( text.toLowerCase(), query.toLowerCase() );
						font.drawHighlighted( text, g, x + textOffsetX, y + textOffsetY, highlightFont, i, query.length() );
					} else {
						font.drawString( text, g, x + textOffsetX, y + textOffsetY );
					}
				}
			}
		}
	}

	public final boolean handleAction( int keyCode, int action ) {
		// Only event id 3 sends the keypad's keys ('0' to '9' and '#') to the shared search field.
		if( eventId == 3 ) {
			if( ( keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 ) || keyCode == Canvas.KEY_POUND ) {
				SearchCanvas.searchField.handleKey( keyCode, action );
				listener.onChildEvent( this, 9 );
				return true;
			} else if( keyCode == KeyCodes.ACTION_CLEAR ) {
				listener.onChildEvent( this, 11 );
				return true;
			} else if( action == Canvas.LEFT ) {
				listener.onChildEvent( this, 9 );
				return true;
			}
		}
		// Any other FIRE reports the event id to the listener.
		if( action == Canvas.FIRE ) {
			listener.onChildEvent( this, eventId );
			return true;
		}
		return false;
	}

	public final boolean onPointerReleased( int px, int py ) {
		// A release goes through the same path as FIRE, and it is always reported as
		// handled.
		handleAction( -6, Canvas.FIRE );
		return true;
	}

	public final void setFocused( boolean focused ) {
		super.setFocused( focused );
		// Focus changes the background and the renderer, so the field must be repainted.
		setInvalid( true );
	}
}
