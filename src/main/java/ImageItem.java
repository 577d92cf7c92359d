/*
 * Draws a non-interactive item that shows either a cached image or, when it has no image, a bar of
 * fillHeight in fillColor, offset by imageX and imageY inside the item's box. The path constructor
 * sizes the item from the loaded image, and layoutImage then places the image horizontally by
 * alignment. paint draws only while the item is invalid and enabled, and clears the invalid flag
 * either way.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends Component {

	private Image image = null;
	private int fillColor = 0;
	private int fillHeight = 0;
	private int imageX = 0;
	private int alignOffset = 0;
	private int imageY = 0;
	private boolean autoWidth = false;
	private boolean autoHeight = false;

	public ImageItem( int fillColor, int color, int fillHeight, int width, int height ) {
		this.fillColor = fillColor;
		this.color = color;
		this.fillHeight = fillHeight;
		this.width = width;
		this.height = height;
		initialize();
		// A height of 40 with a fillHeight of 10 gives imageY 15, which centers the bar
		// vertically.
		imageY = ( height - fillHeight ) / 2;
	}

	public ImageItem( String imagePath, int width, int padding, int color ) {
		this.width = width;
		height = -1;
		this.color = color;

		if( width == -1 ) {
			autoWidth = true;
		}
		autoHeight = true;

		initialize();
		loadImage( imagePath );
	}

	private void initialize() {
		setSelectable( false );
		setFocused( false );
	}

	public final void paint( javax.microedition.lcdui.Graphics g ) {
		if( isInvalid() ) {
			if( isEnabled() ) {
				if( image != null ) {
					g.drawImage( image, x + imageX, y + imageY, Graphics.TOP | Graphics.LEFT );
				} else if( fillHeight > 0 ) {
					g.setColor( fillColor );
					g.fillRect( x + imageX, y + imageY, width, fillHeight );
				}
			}
			setInvalid( false );
		}
	}

	public final boolean handleAction( int keyCode, int action ) {
		return false;
	}

	public final boolean isFocusable() {
		return false;
	}

	public final boolean isFocused() {
		return false;
	}

	public final void loadImage( String imagePath ) {
		image = ImageCache.getImage( imagePath );
		if( image != null ) {
			if( autoWidth )
				width = image.getWidth();
			if( autoHeight )
				height = image.getHeight();

			// This runs after auto-sizing, so an auto height gives 0, while a fixed height of 40
			// with a 20-pixel image gives 10.
			imageY = ( height - image.getHeight() ) / 2;
		}
		layoutImage();
		setInvalid( true );
	}

	private void layoutImage() {
		int imageWidth = 0;
		if( image != null )
			imageWidth = image.getWidth();
		// Alignment 3 is placed like LEFT.
		if( alignment == LEFT || alignment == 3 ) {
			imageX = alignOffset;
		} else if( alignment == RIGHT ) {
			// A width of 100, a 30-pixel image and an offset of 5 give an imageX of 65.
			imageX = width - imageWidth - alignOffset;
		} else {
			// center
			imageX = ( width - imageWidth ) / 2;
		}
	}

	public final void setAlignment( int alignment, int alignOffset ) {
		this.alignment = alignment;
		this.alignOffset = alignOffset;
		// Only imageX is recomputed here, and no repaint is requested.
		layoutImage();
	}
}
