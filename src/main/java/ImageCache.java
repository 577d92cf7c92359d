/*
 * Loads images from resources once and keeps them in a static Hashtable keyed by path, so later
 * requests for the same path return the same Image object. getImage and drawImage both fill this
 * cache, and drawTiledBox builds a framed box from a three-by-three tile sheet fetched through
 * getImage. Nothing removes entries, so every path loaded stays in memory.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageCache {
	// ##############################
	// cache of loaded images, keyed by resource path
	// ##############################
	private static Hashtable imageCache = new Hashtable();

	// ##############################
	// get, and cache if necessary, an image
	// ##############################
	public static Image getImage(String pathToImageFile) {
		Image image;

		// A failed load leaves image null and caches nothing, so the method returns null and the
		// next call tries to load the file again.
		if ( (image = (Image) imageCache.get(pathToImageFile)) == null) {
			try {
				image = Image.createImage(pathToImageFile);
				imageCache.put(pathToImageFile, image);
			} catch (Exception e) {
			}
		}
		return image;
	}

	// ##############################
	// draw an image at the left edge; the horizontal position is not used
	// ##############################
	public static void drawImage(Graphics g, String imageToDraw, int horizontalPosition,
	                             int offsetY) {
		Image image;
		if ( (image = (Image) imageCache.get(imageToDraw)) == null) {
			try {
				image = Image.createImage(imageToDraw);
				imageCache.put(imageToDraw, image);
			} catch (Exception e) {
			}
		}
		if (image != null) {
			g.drawImage(image, 0, offsetY, Graphics.TOP | Graphics.LEFT);
		}
	}

	// ##############################
	// draw a 'tiled box'
	// ##############################
	public static void drawTiledBox(Graphics g, int x, int y, int width,
	                                int height, String tilesFile,
	                                int fillColor) {
		Image tiles;
		int w, h, xT, yT, nX, nY, ix, iy;

		// The sheet is cut into thirds, for example 30×24 pixels gives 10×8 tiles numbered 0 to 8
		// row by row. A null image throws NullPointerException at getWidth, and Sprite throws
		// IllegalArgumentException when the width or height is not an exact multiple of the tile
		// size.
		tiles = getImage(tilesFile);
		w = tiles.getWidth();
		h = tiles.getHeight();
		xT = w / 3;
		yT = h / 3;
		/*
		   corner frames:
		   [0]                    [2]
		   [6]                    [8]
		 */

		Sprite s = new Sprite(tiles, xT, yT);

		// The caller's clip is saved so that each edge can be clipped on its own and the clip can
		// be restored at the end.
		int preClipX = g.getClipX();
		int preClipY = g.getClipY();
		int preClipWidth = g.getClipWidth();
		int preClipHeight = g.getClipHeight();

		s.setFrame(0);
		s.setPosition(x, y);
		s.paint(g);
		s.setFrame(2);
		s.setPosition(x + width - xT, y);
		s.paint(g);
		s.setFrame(6);
		s.setPosition(x, y + height - yT);
		s.paint(g);
		s.setFrame(8);
		s.setPosition(x + width - xT, y + height - yT);
		s.paint(g);

		// The loops run to nX inclusive, one tile past the whole count, and the clip trims the
		// overhang. For example, width 45 and xT 10 give nX = 2, so three tiles cover the 25-pixel
		// span and the last is cut to 5 pixels.
		nX = (width - 2 * xT) / xT;
		ix = x + xT;

		g.setClip(preClipX, preClipY, preClipWidth, preClipHeight);
		//region in which to draw [1]
		g.clipRect(ix, y, width - 2 * xT, yT);

		for (int k = 0; k <= nX; k++) {
			s.setFrame(1);
			s.setPosition(ix + k * xT, y);
			s.paint(g);
		}

		g.setClip(preClipX, preClipY, preClipWidth, preClipHeight);
		//region in which to draw [7]
		g.clipRect(ix, y + height - yT, width - 2 * xT, yT);

		for (int k = 0; k <= nX; k++) {
			s.setFrame(7);
			s.setPosition(ix + k * xT, y + height - yT);
			s.paint(g);
		}

		nY = (height - 2 * yT) / yT;
		iy = y + yT;

		g.setClip(preClipX, preClipY, preClipWidth, preClipHeight);
		// region in which to draw [3]
		g.clipRect(x, iy, xT, height - 2 * yT);

		for (int l = 0; l <= nY; l++) {
			s.setFrame(3);
			s.setPosition(x, iy + l * yT);
			s.paint(g);
		}

		g.setClip(preClipX, preClipY, preClipWidth, preClipHeight);
		// region in which to draw [5]
		g.clipRect(x + width - xT, iy, xT, height - 2 * yT);

		for (int l = 0; l <= nY; l++) {
			s.setFrame(5);
			s.setPosition(x + width - xT, iy + l * yT);
			s.paint(g);
		}
		// A fillColor of -1 fills the centre with tile 4; any other value fills it with that
		// colour.
		if (fillColor == -1) {
			//region in which to draw [4]
			g.setClip(preClipX, preClipY, preClipWidth, preClipHeight);
			g.clipRect(ix, iy, width - 2 * xT, height - 2 * yT);
			for (int k = 0; k <= nX; k++) {
				for (int l = 0; l <= nY; l++) {
					s.setFrame(4);
					s.setPosition(ix + k * xT, iy + l * yT);
					s.paint(g);
				}
			}
		} else {
			g.setColor(fillColor);
			g.setClip(preClipX, preClipY, preClipWidth, preClipHeight);
			g.clipRect(ix, iy, width - 2 * xT, height - 2 * yT);
			g.fillRect(ix, iy, width - 2 * xT, height - 2 * yT);
		}
		g.setClip(preClipX, preClipY, preClipWidth, preClipHeight);
	}
}
