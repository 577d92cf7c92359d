import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Any alignment other than 0 or 2 is centered.
 */
public final class LabelItem extends ComponentGroup {
	// Wraps the child items in a panel with an optional tiled background image

	int pad = 0;
	private int style;
	private boolean measureOnLayout = false;
	private String text = null; // Background image

	private int x2, y2;
	int width2;
	private int height2;

	public LabelItem( Vector items, int itemIndex, int width, int height, int eventId, String background, int style ) {
		super( -1, -1, items, 0, null );

		if( background != null ) {
			Image img = ImageCache.getImage( background );
			// The padding on each side is one third of the background image width; 24 gives 8.
			pad = img.getWidth() / 3;
		}

		if( width == -1 ) {
			width2 = super.getWidth2() + 2 * pad; // We determine the width
													// automatically, let the
													// child determine its size
		} else {
			width2 = width; // We got a value for our width
		}

		// Let the child item determine its height, then add some padding
		measureOnLayout = true;
		height2 = super.getHeight() + 2 * pad;

		this.eventId = eventId;

		text = background;
		this.style = style;

		// x2 and y2 are still 0 here; this call only places the child.
		setPosition( x2, y2, false ); // To properly calculate its child item position
	}

	public final int getWidth2() {
		return width2;
	}

	public final int getHeight() {
		return height2;
	}

	public final void setPosition( int x, int y, boolean fit ) {
		x2 = x;
		y2 = y;
		int px = x;
		if( alignment == 0 ) {
		} else if( alignment == 2 ) {
			// A width2 of 120 with a child width of 80 puts the child at x + 40 for right
			// alignment and x + 20 for center.
			px += width2 - width;
		} else {
			// Default - center
			px += ( width2 - width ) / 2;
		}
		// The vertical centering uses height2 from before the child lays itself out.
		super.setPosition( px, y + ( ( height2 - height ) / 2 ), fit );
		// If the child item sets the height, adjust our height
		if( measureOnLayout )
			height2 = super.getHeight() + 2 * pad;
	}

	public final boolean handleAction( int keyCode, int action ) {
		return false;
	}

	public final void setItems( Vector items ) {
		this.children = items;
		// The new children are laid out again at the stored outer position.
		setPosition( x2, y2, false );
	}

	public final void paint( javax.microedition.lcdui.Graphics g ) {
		if( isInvalid() ) {
			if( text != null ) {
				// The background fills the outer bounds, and the children are then painted over
				// it.
				ImageCache.drawTiledBox( g, x2, y2, width2, height2, text, style );
			}
			super.paint( g );
			super.setInvalid( false );
		}
	}

	public final void setInvalid( boolean flag ) {
		super.setInvalid( flag );
	}

	public final boolean isInvalid() {
		return super.isInvalid();
	}
}
