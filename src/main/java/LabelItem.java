import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Any alignment other than LEFT or RIGHT is centered.
 */
public final class LabelItem extends ComponentGroup {
	// Wraps the child items in a panel with an optional tiled background image

	int pad = 0;
	private int fillColor;
	private boolean measureOnLayout = false;
	private String background = null;

	private int frameX, frameY;
	int frameWidth;
	private int frameHeight;

	public LabelItem( Vector items, int itemIndex, int width, int height, int eventId, String background, int fillColor ) {
		super( -1, -1, items, 0, null );

		if( background != null ) {
			Image img = ImageCache.getImage( background );
			// The padding on each side is one third of the background image width; 24 gives 8.
			pad = img.getWidth() / 3;
		}

		if( width == -1 ) {
			frameWidth = super.getWidth() + 2 * pad; // We determine the width
													// automatically, let the
													// child determine its size
		} else {
			frameWidth = width; // We got a value for our width
		}

		// Let the child item determine its height, then add some padding
		measureOnLayout = true;
		frameHeight = super.getHeight() + 2 * pad;

		this.eventId = eventId;

		this.background = background;
		this.fillColor = fillColor;

		// frameX and frameY are still 0 here; this call only places the child.
		setPosition( frameX, frameY, false ); // To properly calculate its child item position
	}

	public final int getWidth() {
		return frameWidth;
	}

	public final int getHeight() {
		return frameHeight;
	}

	public final void setPosition( int x, int y, boolean keepScroll ) {
		frameX = x;
		frameY = y;
		int px = x;
		if( alignment == LEFT ) {
		} else if( alignment == RIGHT ) {
			// A frameWidth of 120 with a child width of 80 puts the child at x + 40 for right
			// alignment and x + 20 for center.
			px += frameWidth - width;
		} else {
			// Default - center
			px += ( frameWidth - width ) / 2;
		}
		// The vertical centering uses frameHeight from before the child lays itself out.
		super.setPosition( px, y + ( ( frameHeight - height ) / 2 ), keepScroll );
		// If the child item sets the height, adjust our height
		if( measureOnLayout )
			frameHeight = super.getHeight() + 2 * pad;
	}

	public final boolean handleAction( int keyCode, int action ) {
		return false;
	}

	public final void setItems( Vector items ) {
		this.children = items;
		// The new children are laid out again at the stored outer position.
		setPosition( frameX, frameY, false );
	}

	public final void paint( javax.microedition.lcdui.Graphics g ) {
		if( isInvalid() ) {
			if( background != null ) {
				// The background fills the outer bounds, and the children are then painted over
				// it.
				ImageCache.drawTiledBox( g, frameX, frameY, frameWidth, frameHeight, background, fillColor );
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
