/*
 * Runs the MIDlet under the fr locale with one accented history entry, checks the French soft-key
 * labels and menu text, and checks every font sheet against its glyph advances.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The French texts, and the font sheets that every text is drawn from. */
public class FrenchTest {
	@BeforeClass
	public static void start() throws Exception {
		System.setProperty( "microedition.locale", "fr" );
		// The history is seeded before start so the list has a row to focus, which gives Options
		// its delete entry.
		Phone.history( "météo", System.currentTimeMillis() );
		Phone.start();
	}

	/**
	 * Draws text at the top left of a fresh 200 by 20 image and returns its pixels row by row, so
	 * two texts can be compared by their drawings.
	 */
	static int[] pixels( FontRenderer font, String text ) {
		Image img = Image.createImage( 200, 20 );
		font.drawString( text, img.getGraphics(), 0, 0 );
		int[] rgb = new int[200 * 20];
		img.getRGB( rgb, 0, 200, 0, 0, 200, 20 );
		return rgb;
	}

	@Test
	public void frenchTextsWithAccentsDrawnAsPlainLetters() throws Exception {
		assertEquals( "Options", Phone.leftLabel() );
		assertEquals( "Quitter", Phone.rightLabel() );
		Phone.press( Phone.DOWN, Phone.LEFT_SOFT );
		assertTrue( Phone.menu().isEnabled() );
		assertTrue( Phone.rows( Phone.menu() ).contains( "supprimer élément" ) );

		FontRenderer font = FontRenderer.create( 0, Constants.colorDarkGrey );
		int[] accented = pixels( font, "supprimer élément" );
		// An accented letter must draw exactly as its plain letter, while '?' must draw
		// differently, so the match does not come from unknown characters all drawing alike.
		assertArrayEquals( pixels( font, "supprimer element" ), accented );
		assertFalse( java.util.Arrays.equals( pixels( font, "supprimer ?l?ment" ), accented ) );
	}

	@Test
	public void eachSheetIsAsWideAsItsAdvances() throws Exception {
		// The private font tables are read by reflection; each sheet's pixel width must equal the
		// sum of its glyph advances.
		String[] paths = (String[]) Phone.get( FontRenderer.create( 0 ), "fontPaths" );
		int[][] advances = (int[][]) Phone.get( FontRenderer.create( 0 ), "advances" );
		for( int f = 0; f < paths.length; f++ ) {
			BufferedImage sheet = ImageIO.read( getClass().getResource( paths[f] ) );
			int sum = 0;
			for( int i = 0; i < advances[f].length; i++ ) {
				sum += advances[f][i];
			}
			assertEquals( paths[f], sum, sheet.getWidth() );
		}
	}
}
