import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Custom image-based font renderer.
 *
 * This class provides font management and text rendering using pre-rendered
 * sprite sheet fonts. It supports multiple font variants and color
 * tinting that keeps the alpha channel of the sprite sheet.
 *
 * Font data tables (heights, baselines, advances, offsets) are
 * defined as static arrays per font variant. Instances are cached:
 *
 * 1. Cache key: fontPaths[fontId] + colour (unique per font/color combo)
 * 2. Cache value: FontRenderer object containing the sprite sheet image
 *
 * Characters outside the printable ASCII range are substituted through
 * a character map before their glyph is looked up.
 */
public final class FontRenderer
{
	// ---- Core fields ----

	/** Sprite sheet containing glyphs arranged in a single row */
	private Image    image;

	/** Font identifier (index into fontPaths) */
	private int      fontId;

	/** Cache of renderer instances keyed by "path + colour" */
	private static Hashtable cache = new Hashtable();

	/** Maps non-ASCII characters (from 128 upwards) to a glyph character */
	private static char[] charMap = new char[] {
		// 128 to 255; index 0 also serves the euro sign
		'E', '?', '?', '?', '?', '?', '?', '?', '?', '?', '?', '?', '?', '?', '?', '?',
		'?', '?', '?', '?', '?', '?', '?', '?', '?', '?', '?', '?', '?', '?', '?', '?',
		' ', '!', 'c', 'L', '?', 'Y', '|', 'S', '"', 'c', 'a', '<', '-', '-', 'r', '-',
		'o', '+', '2', '3', '\'', 'u', 'P', '.', ',', '1', 'o', '>', '?', '?', '?', '?',
		'A', 'A', 'A', 'A', 'A', 'A', 'A', 'C', 'E', 'E', 'E', 'E', 'I', 'I', 'I', 'I',
		'D', 'N', 'O', 'O', 'O', 'O', 'O', 'x', 'O', 'U', 'U', 'U', 'U', 'Y', 'P', 's',
		'a', 'a', 'a', 'a', 'a', 'a', 'a', 'c', 'e', 'e', 'e', 'e', 'i', 'i', 'i', 'i',
		'd', 'n', 'o', 'o', 'o', 'o', 'o', '/', 'o', 'u', 'u', 'u', 'u', 'y', 'p', 'y',
	};

	// ---- Metric tables not referenced by the rendering code ----

	private static int width0 = 14;
	private static int height0 = 19;
	private static int[] advance0 = {};
	private static int[] offset0 = new int[advance0.length];

	private static int width1 = 14;
	private static int height1 = 19;
	private static int[] advance1 = {};
	private static int[] offset1 = new int[advance1.length];

	private static int width2 = 11;
	private static int height2 = 11;
	private static int[] advance2 = {};
	private static int[] offset2 = new int[advance2.length];

	private static int width3 = 10;
	private static int height3 = 15;
	private static int[] advance3 = {};
	private static int[] offset3 = new int[advance3.length];

	private static int width4 = 10;
	private static int height4 = 15;
	private static int[] advance4 = {};
	private static int[] offset4 = new int[advance4.length];

	private static int width5 = 10;
	private static int height5 = 13;
	private static int[] advance5 = {};
	private static int[] offset5 = new int[advance5.length];

	private static int width6 = 12;
	private static int height6 = 15;
	private static int[] advance6 = {};
	private static int[] offset6 = new int[advance6.length];

	private static int width7 = 12;
	private static int height7 = 15;
	private static int[] advance7 = {};
	private static int[] offset7 = new int[advance7.length];

	private static int width8 = 16;
	private static int height8 = 18;
	private static int[] advance8 = {};
	private static int[] offset8 = new int[advance8.length];

	private static int width9 = 16;
	private static int height9 = 18;
	private static int[] advance9 = {};
	private static int[] offset9 = new int[advance9.length];

	private static int width10 = 17;
	private static int height10 = 28;
	private static int[] advance10 = {};
	private static int[] offset10 = new int[advance10.length];

	private static int width11 = 17;
	private static int height11 = 28;
	private static int[] advance11 = {};
	private static int[] offset11 = new int[advance11.length];

	private static int width12 = 12;
	private static int height12 = 19;
	private static int[] advance12 = {};
	private static int[] offset12 = new int[advance12.length];

	/** File paths for all 16 font variants in the resource bundle */
	private static String[] fontPaths = new String[] {
		"/font_16_ff6600_reg.png",      // 0
		"/font_16_000000_bld.png",      // 1
		"/font_10_666666.png",          // 2
		"/font_12_000000.png",          // 3
		"/font_12_000000_bold.png",     // 4
		"/font_12_FF6600NoAlpha.png",   // 5
		"/font_12_333333NoAlpha.png",   // 6
		"/font_12_FFFFFFNoAlpha.png",   // 7
		"/Arial10NoAlpha.png",          // 8
		"/Arial12NoAlpha.png",          // 9
		"/ArialBold12NoAlpha.png",      // 10
		"/Arial16NoAlpha.png",          // 11
		"/ArialBold16NoAlpha.png",      // 12
		"/font_24_ff6600_reg_transparent.png",      // 13
		"/font_24_bold_333333_reg_transparent.png",  // 14
		"/font_18_999999_reg_transparent.png",       // 15
	};

	// ---- Font height and baseline tables ----

	/** Glyph cell heights per font (indexed by fontId) */
	private static int[] glyphHeights = { 19, 19, 13, 15, 15, 15, 15, 15, 13, 15, 15, 19, 19, 29, 29, 22 };

	/** Y baseline positions per font (indexed by fontId) */
	private static int[] glyphBaselines = { 15, 15, 10, 12, 12, 12, 12, 12, 10, 12, 12, 15, 15, 23, 23, 17 };

	// ---- Per-character tables (indexed by fontId, then by char - 32) ----

	/** Character advance widths per font variant */
	private static int[][] advances = {
		{5,6,6,13,10,15,12,3,6,6,8,13,5,6,5,5,10,10,10,10,10,10,10,10,10,10,5,5,13,13,13,9,16,11,11,11,12,10,9,12,12,5,5,10,9,13,12,13,10,13,11,10,9,12,11,17,11,9,12,6,5,6,13,8,8,9,10,9,10,9,6,10,10,3,3,9,3,15,10,10,10,10,7,9,6,10,9,13,10,9,9,10,5,10,13}, // font_16_ff6600_reg
		{6,7,8,13,11,16,14,5,7,7,8,13,6,7,6,6,11,11,11,11,11,11,11,11,11,11,6,6,13,13,13,9,16,12,12,12,13,10,10,13,12,6,6,11,10,16,13,14,12,14,12,11,11,12,12,18,12,12,12,7,6,7,13,8,8,10,11,10,11,11,7,11,11,4,4,11,4,16,11,11,11,11,8,10,8,11,10,15,10,10,9,11,6,11,13}, // font_16_000000_bld
		{3,4,5,8,6,10,9,3,4,4,5,8,3,4,3,3,6,6,6,6,6,6,6,6,6,6,3,3,8,8,8,5,11,7,7,8,8,7,6,8,8,3,3,7,6,9,8,8,7,8,7,7,5,8,7,9,6,7,6,4,3,4,8,5,5,6,6,5,6,6,4,6,6,2,2,5,2,10,6,6,6,6,4,5,4,6,6,8,6,6,5,6,3,6,8}, // font_10_666666
		{4,5,5,10,8,11,10,3,5,5,6,10,4,4,4,4,8,8,8,8,8,8,8,8,8,8,4,4,10,10,10,6,13,8,8,8,9,8,7,9,9,3,3,7,6,10,9,9,8,9,8,8,7,9,8,11,7,7,9,5,4,5,10,6,6,8,8,7,8,8,4,8,8,3,3,7,3,11,8,8,8,8,5,7,5,8,6,9,6,6,5,8,4,8,10}, // font_12_000000
		{4,5,6,10,8,12,10,4,5,5,6,10,5,5,5,4,8,8,8,8,8,8,8,8,8,8,5,5,10,10,10,7,12,9,9,9,10,8,8,10,10,4,4,9,8,12,10,11,9,10,9,9,8,10,9,14,9,8,10,5,4,5,10,6,6,9,9,7,9,9,5,9,9,4,4,8,4,12,9,9,9,9,6,8,6,9,7,12,7,8,8,9,4,9,10}, // font_12_000000_bold
		{4,5,5,10,8,11,10,3,5,5,6,10,4,4,4,4,8,8,8,8,8,8,8,8,8,8,4,4,10,10,10,6,13,8,8,8,9,8,7,9,9,3,3,7,6,10,9,9,8,9,8,8,7,9,8,11,7,7,9,5,4,5,10,6,6,8,8,7,8,8,4,8,8,3,3,7,3,11,8,8,8,8,5,7,5,8,6,9,6,6,5,8,4,8,10}, // font_12_FF6600NoAlpha
		{4,5,5,10,8,11,10,3,5,5,6,10,4,4,4,4,8,8,8,8,8,8,8,8,8,8,4,4,10,10,10,6,13,8,8,8,9,8,7,9,9,3,3,7,6,10,9,9,8,9,8,8,7,9,8,11,7,7,9,5,4,5,10,6,6,8,8,7,8,8,4,8,8,3,3,7,3,11,8,8,8,8,5,7,5,8,6,9,6,6,5,8,4,8,10}, // font_12_333333NoAlpha
		{4,5,5,10,8,11,10,3,5,5,6,10,4,4,4,4,8,8,8,8,8,8,8,8,8,8,4,4,10,10,10,6,13,8,8,8,9,8,7,9,9,3,3,7,6,10,9,9,8,9,8,8,7,9,8,11,7,7,9,5,4,5,10,6,6,8,8,7,8,8,4,8,8,3,3,7,3,11,8,8,8,8,5,7,5,8,6,9,6,6,5,8,4,8,10}, // font_12_FFFFFFNoAlpha
		{3,4,5,8,6,10,9,3,4,4,5,8,3,4,3,3,6,6,6,6,6,6,6,6,6,6,3,3,8,8,8,5,11,7,7,8,8,7,6,8,8,3,3,7,6,9,8,8,7,8,7,7,5,8,7,9,6,7,6,4,3,4,8,5,5,6,6,5,6,6,4,6,6,2,2,5,2,10,6,6,6,6,4,5,4,6,6,8,6,6,5,6,3,6,8}, // Arial10NoAlpha
		{4,5,5,10,8,11,10,3,5,5,6,10,4,4,4,4,8,8,8,8,8,8,8,8,8,8,4,4,10,10,10,6,13,8,8,8,9,8,7,9,9,3,3,7,6,10,9,9,8,9,8,8,7,9,8,11,7,7,9,5,4,5,10,6,6,8,8,7,8,8,4,8,8,3,3,7,3,11,8,8,8,8,5,7,5,8,6,9,6,6,5,8,4,8,10}, // Arial12NoAlpha
		{4,5,6,10,8,12,10,4,5,5,6,10,5,5,5,4,8,8,8,8,8,8,8,8,8,8,5,5,10,10,10,7,12,9,9,9,10,8,8,10,10,4,4,9,8,12,10,11,9,10,9,9,8,10,9,14,9,8,10,5,4,5,10,6,6,9,9,7,9,9,5,9,9,4,4,8,4,12,9,9,9,9,6,8,6,9,7,12,7,8,8,9,4,9,10}, // ArialBold12NoAlpha
		{5,6,6,13,10,15,12,3,6,6,8,13,5,6,5,5,10,10,10,10,10,10,10,10,10,10,5,5,13,13,13,9,16,11,11,11,12,10,9,12,12,5,5,10,9,13,12,13,10,13,11,10,9,12,11,17,11,9,12,6,5,6,13,8,8,9,10,9,10,9,6,10,10,3,3,9,3,15,10,10,10,10,7,9,6,10,9,13,10,9,9,10,5,10,13}, // Arial16NoAlpha
		{6,7,8,13,11,16,14,5,7,7,8,13,6,7,6,6,11,11,11,11,11,11,11,11,11,11,6,6,13,13,13,9,16,12,12,12,13,10,10,13,12,6,6,11,10,16,13,14,12,14,12,11,11,12,12,18,12,12,12,7,6,7,13,8,8,10,11,10,11,11,7,11,11,4,4,11,4,16,11,11,11,11,8,10,8,11,10,15,10,10,9,11,6,11,13}, // ArialBold16NoAlpha
		{8,10,11,20,15,23,19,7,9,9,12,20,8,9,8,8,15,15,15,15,15,15,15,15,15,15,8,8,20,20,20,13,24,16,16,17,18,15,14,19,18,7,7,16,13,21,18,19,14,19,17,15,15,18,16,24,17,15,16,9,8,9,20,12,12,14,15,13,15,14,8,15,15,7,7,14,6,24,15,14,15,15,10,12,9,15,15,20,15,15,13,15,8,15,20}, // font_24_ff6600_reg_transparent
		{8,11,13,20,17,24,21,7,11,11,13,20,9,10,9,9,17,17,17,17,17,17,17,17,17,17,10,10,20,20,20,14,24,19,18,18,20,16,16,20,20,9,9,19,15,24,20,20,18,20,18,17,16,19,19,26,19,17,17,11,9,11,20,12,12,16,17,14,17,16,10,17,17,8,8,16,8,25,17,16,17,17,12,14,11,17,16,22,15,16,14,17,9,17,20}, // font_24_bold_333333_reg_transparent
		{6,7,8,15,11,17,13,4,7,7,9,15,6,7,6,6,11,11,11,11,11,11,11,11,11,11,6,6,15,15,15,10,18,12,12,13,14,11,10,14,14,6,6,12,10,16,14,14,11,14,13,11,12,14,12,19,13,12,13,7,6,7,15,9,9,10,11,9,11,11,6,11,11,5,5,10,5,17,11,11,11,11,8,8,7,11,11,16,11,11,9,11,6,11,15}, // font_18_999999_reg_transparent
	};

	/** Character x-offsets into the sprite sheet per font variant */
	private static int[][] offsets = new int[16][95];

	/**
	 * Returns a FontRenderer without a color tint.
	 *
	 * @param fontId index into fontPaths (0-15)
	 * @return a FontRenderer instance
	 */
	public static FontRenderer create(int fontId)
	{
		return create(fontId, 0xFFFFFFFF);
	}

	/**
	 * Returns a FontRenderer with the specified color tint.
	 *
	 * Caches instances by "path + colour" string key. A colour of -1
	 * (0xFFFFFFFF) means no tint: the sprite sheet is used as loaded.
	 *
	 * For other color values, white pixels become transparent and every
	 * other pixel gets the specified color while keeping its alpha channel.
	 *
	 * The x-offset array of the font is then populated by accumulating
	 * the advance widths of all characters.
	 *
	 * @param fontId index into fontPaths (0-15)
	 * @param colour RGB color to apply, or -1 for no tint
	 * @return a FontRenderer instance
	 */
	public static FontRenderer create(int fontId, int colour)
	{
		FontRenderer font;
		// Check cache using "fontPath + colour" as key
		if ((font = (FontRenderer)cache.get((fontPaths[fontId] + colour))) == null)
		{
			font = new FontRenderer(fontId, colour);
			cache.put((fontPaths[fontId] + colour), font);
		}

		// Compute per-character x-offsets by accumulating advance widths
		// The first character starts at x=0
		offsets[fontId][0] = 0;
		for (int i=1; i<offsets[fontId].length; i++)
		{
			offsets[fontId][i] = offsets[fontId][i-1] + advances[fontId][i-1];
		}
		return font;
	}

	/**
	 * Creates a new FontRenderer from a sprite sheet resource.
	 *
	 * Loads the image from the path specified in fontPaths[fontId].
	 * If a specific color is requested, iterates through all pixels of
	 * the sprite sheet and replaces RGB with the requested color while
	 * preserving the original alpha channel. This allows the same sprite
	 * sheet to be rendered in different colors.
	 *
	 * @param fontId index into fontPaths (0-15)
	 * @param colour RGB color to apply, or -1 for no tint
	 */
	private FontRenderer(int fontId, int colour)
	{
		this.fontId = fontId;
		try
		{
			if (image == null)
			{
				image = Image.createImage(fontPaths[fontId]);
			}
		}
		catch (Exception e)
		{
			// A missing resource is ignored here
		}

		// Apply color tint: process each pixel to replace RGB
		if (colour != 0xFFFFFFFF)
		{
			// Extract sprite sheet dimensions
			int width = image.getWidth();
			int height = image.getHeight();
			int[] rgbData = new int[width*height];

			// Read all pixels from the sprite sheet
			image.getRGB(rgbData, 0, width, 0, 0, width, height);

			// Replace RGB while preserving alpha for each pixel
			for (int i=0; i<rgbData.length; i++)
			{
				if ((rgbData[i] & 0x00FFFFFF) != 0xFFFFFF)
				{
					// Non-white pixels: set to the target color, keep original alpha
					rgbData[i] = (rgbData[i] & 0xFF000000) + colour;
				}
				else
				{
					// White pixels become fully transparent
					rgbData[i] = 0;
				}
			}

			// Create a new ARGB image from the modified pixel data
			image = Image.createRGBImage(rgbData, width, height, true);
		}
	}

	/**
	 * Maps a character outside the printable ASCII range to a glyph character.
	 *
	 * Characters above 127 are looked up in charMap (the euro sign uses
	 * the first entry). Characters beyond the charMap range return '?'.
	 *
	 * For characters up to 127, carriage return (13) maps to space and
	 * everything else maps to '?'.
	 *
	 * @param ch the input character
	 * @return a character for glyph lookup
	 */
	private static char mapChar(char ch)
	{
		if (ch > 127)
		{
			// Map extended characters using the character mapping table
			if (ch == '\u20ac')
				return charMap[0];

			// Fallback to '?' for characters beyond the map
			return ((ch-128 > charMap.length-1) ? '?' : charMap[ch-128]);
		}
		else
		{
			// Carriage return maps to space
			if (ch == 13)
				return 32;

			// Other control characters map to '?'
			return 63;
		}
	}

	/**
	 * Draws highlighted text. The substring from start to start+len-1
	 * is rendered using the secondary font, while the remaining parts
	 * are rendered with this font. Nothing is drawn if link is null or
	 * start or len is negative.
	 *
	 * @param text the full string
	 * @param graphics the graphics context
	 * @param x x coordinate in graphics context
	 * @param y y coordinate in graphics context
	 * @param link the font to use for the highlighted section
	 * @param start start character index of the highlighted section
	 * @param len length of the highlighted section
	 */
	public final void drawHighlighted(String text, Graphics graphics, int x, int y, FontRenderer link, int start, int len)
	{
		if ((link == null || start < 0) || (len < 0))
			return;

		// Split the string into three parts: before, highlighted, after
		String before = text.substring(0, start);
		String linked = text.substring(start, start+len);
		String after  = text.substring(start+len);

		// Measure widths using the respective fonts
		int beforeWidth = this.stringWidth(before);
		int linkWidth = link.stringWidth(linked);

		// Draw each part with the correct font and position
		if (before.length() > 0)
			this.drawString(before, graphics, x, y);
		if (linked.length() > 0)
			link.drawString(linked, graphics, x+beforeWidth, y);
		if (after.length() > 0)
			this.drawString(after, graphics, x+beforeWidth+linkWidth, y);
	}

	/**
	 * Draws text at the specified position.
	 *
	 * Renders each character individually from the sprite sheet using
	 * clipping and drawImage with the appropriate x-offset into the
	 * sprite sheet. The clip rectangle is set to the exact glyph bounds
	 * to prevent adjacent glyph bleed. Tab characters (\t) advance
	 * the cursor to the next 48-pixel column.
	 *
	 * The original graphics clip is saved at start and restored at end.
	 *
	 * @param str the string to render
	 * @param graphics the graphics context
	 * @param x x coordinate in graphics context
	 * @param y y coordinate in graphics context
	 */
	public final void drawString(String str, Graphics graphics, int x, int y)
	{
		if (str == null || str.length() == 0)
			return;

		// Save original clip to restore after rendering
		final int clipX = graphics.getClipX();
		final int clipY = graphics.getClipY();
		final int clipW = graphics.getClipWidth();
		final int clipH = graphics.getClipHeight();

		// Convert the string to character array for per-char rendering
		final char[] strChars = str.toCharArray();
		final int size = str.length();

		for (int i=0; i<size; i++)
		{
			char ch;

			// Handle tab characters: advance to the next 48-px tab stop
			if ((ch = strChars[i]) == '\t')
			{
				x = (x/48 * 48) + 48;
			}
			else
			{
				// Map characters outside printable ASCII to a glyph character
				if (ch < 32 || ch >= 127)
				{
					ch = mapChar(ch);
				}

				// Set clip to the glyph bounding box to prevent overflow
				graphics.clipRect(x, y, advances[fontId][ch-32], glyphHeights[fontId]);

				// Draw the entire sprite sheet at the offset that brings
				// the desired glyph into view within the clip rectangle.
				// ch-32 because ASCII 32 (space) is the first character.
				graphics.drawImage(image, x-offsets[fontId][ch-32], y,
					Graphics.LEFT|Graphics.TOP);

				// Restore original clip for next character
				graphics.setClip(clipX, clipY, clipW, clipH);

				// Advance x by the character's advance width
				x += advances[fontId][ch-32];
			}
		}

		// Final clip restore
		graphics.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Calculates the rendered width of a string in pixels.
	 *
	 * Iterates through each character, mapping characters outside
	 * printable ASCII first, and sums the advance widths for the current font.
	 *
	 * @param str the string to measure
	 * @return the width in pixels, or 0 if null/empty
	 */
	public final int stringWidth(String str)
	{
		if (str == null || str.length() == 0)
			return 0;

		int totalWidth = 0;
		for (int i=0; i<str.length(); i++)
		{
			char ch;
			// Map characters outside printable ASCII to a glyph character
			if ((ch = str.charAt(i)) < 32 || ch >= 127)
			{
				ch = mapChar(ch);
			}
			totalWidth += advances[fontId][ch-32];
		}
		return totalWidth;
	}

	/**
	 * Returns the glyph height of the current font, which is also its line height.
	 *
	 * @return glyph cell height in pixels
	 */
	public final int getHeight()
	{
		return glyphHeights[fontId];
	}

	/**
	 * Returns the baseline position of the current font.
	 *
	 * @return y coordinate of text baseline within glyph cell
	 */
	public final int getBaseline()
	{
		return glyphBaselines[fontId];
	}

	/**
	 * Returns the advance width of a single character.
	 *
	 * Maps characters outside printable ASCII first.
	 *
	 * @param ch the character to measure
	 * @return advance width in pixels
	 */
	public final int charWidth(char ch)
	{
		if (ch < 32 || ch >= 127)
		{
			ch = mapChar(ch);
		}
		return advances[fontId][ch-32];
	}

	/**
	 * Truncates a string so that its rendered width does not exceed maxWidth.
	 *
	 * Starting at the character index 'from', accumulates character widths
	 * until adding the next character would exceed maxWidth. Returns the
	 * truncated string, or null if 'from' lies beyond the string.
	 *
	 * @param str the string to truncate
	 * @param maxWidth the maximum allowed rendered width in pixels
	 * @param from the starting character index
	 * @return the truncated string
	 */
	public final String truncate(String str, int maxWidth, int from)
	{
		if (str == null || str.length() == 0)
			return str;

		if (from > str.length())
		{
			return null;
		}
		else
		{
			final StringBuffer stringBuffer = new StringBuffer();
			int sumOfWidths = 0;

			for (int i=from; i<str.length(); i++)
			{
				final char ch;
				int currentWidth;

				// Get character width, mapping non-ASCII first
				if (((ch = str.charAt(i)) >= 32) && (ch < 127))
				{
					currentWidth = advances[fontId][ch-32];
				}
				else
				{
					final char smartChar = mapChar(ch);
					currentWidth = advances[fontId][smartChar-32];
				}

				// Check if adding this character would exceed the max width
				if (sumOfWidths + currentWidth > maxWidth)
					break;

				// Add character to result and accumulate width
				sumOfWidths += currentWidth;
				stringBuffer.append(ch);
			}
			return stringBuffer.toString();
		}
	}

	/**
	 * Truncates a string backward from a specified starting index,
	 * similar to truncate but processing in reverse direction.
	 *
	 * @param str the string to truncate
	 * @param maxWidth the maximum allowed rendered width in pixels
	 * @param from the index of the last character to include
	 * @return the truncated string
	 */
	public final String truncateBackward(String str, int maxWidth, int from)
	{
		if (str == null || str.length() == 0)
			return str;

		if (from >= str.length())
		{
			return null;
		}
		else
		{
			final StringBuffer stringBuffer = new StringBuffer();
			int sumOfWidths = 0;

			for (int i=from; i>=0; i--)
			{
				final char ch;
				int currentWidth;

				if (((ch = str.charAt(i)) >= ' ') && (ch < 127))
				{
					currentWidth = advances[fontId][ch-32];
				}
				else
				{
					final char smartChar = mapChar(ch);
					currentWidth = advances[fontId][smartChar-32];
				}

				if (sumOfWidths + currentWidth > maxWidth)
					break;

				sumOfWidths += currentWidth;
				stringBuffer.insert(0, ch);  // Insert at beginning (reverse order)
			}
			return stringBuffer.toString();
		}
	}
}
