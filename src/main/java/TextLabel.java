/*
 * A label that cannot take focus. Each input line is cut into pieces of at most 40 characters, and
 * the pieces are drawn one per row with a FontRenderer. It can have a background fill and an icon
 * at the top right corner. A width or height of -1 means the size is computed from the text. paint
 * draws only while the invalid flag is set and clears it afterwards, so a change shows only after
 * setInvalid or setColor.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextLabel extends Component
{
 private String[] lines = null;
 private FontRenderer font = null;
 
 private int textOffset = 0;
 private int topPadding = 0;
 private int extraSpacing = 0;
 private int lineHeight;
 
 private Image icon = null;
 
 private int paddingY;
 
 private boolean autoWidth = false;
 private boolean autoHeight = false;
 
 /**
  * Height is computed from the text, then raised to the icon height if the icon is taller, with
  * the text centered vertically. For icon 30 and baseline 16, topPadding is 7.
  */
 public TextLabel(String text, FontRenderer font, int width, int height, int backgroundColor, String icon)
 {
  this(new String[]{text}, font, width, -1, backgroundColor, 0);

  alignment = LEFT;
  
  this.icon = ImageCache.getImage(icon);
  
  if (this.icon!=null && this.icon.getHeight() > this.height)
  {
   this.height = this.icon.getHeight();
   topPadding = (this.height - font.getBaseline()) / 2;
  }
 }
 
 public TextLabel(String[] lines, FontRenderer font, int width, int height, int backgroundColor, int paddingY)
 {
  this.lines = lines;
  this.font = font;
  color = backgroundColor;
  // This first width comes from the unsplit lines. It is computed again after splitting, below.
  if (width==-1)
  {

   this.autoWidth=true;
   
   for (int i=0; i< lines.length; i++)
   {
    int lineWidth = font.stringWidth(lines[i]);
    if (this.width < lineWidth)
     this.width=lineWidth;
   }
   
  }
  else this.width =width;

  if (height==-1)
  {
   this.autoHeight=true;
   this.height = lines.length*font.getHeight() + paddingY;
  }
  else
   this.height = height;

  
  this.paddingY = paddingY;
  
  setSelectable(false);//always false
  // setFocused also raises the invalid flag, so the label is drawn on its first paint.
  setFocused(false);

  this.lineHeight = font.getHeight();

  
  final int MAX_LETTERS_PER_LINE = 40;

  Vector pieces = new Vector();

  // split every line into pieces of at most MAX_LETTERS_PER_LINE characters
  for (int i = 0; i < lines.length; i += 1)
  {
   String str = lines[i];
   // Null and empty lines add no piece, so they produce no row.
   if (str != null && str.length() != 0)
   {
    // A 95-character line gives lastPiece 94/40 = 2, so there are three pieces: 0-40, 40-80 and
    // 80-95.
    int lastPiece = (str.length() - 1) / MAX_LETTERS_PER_LINE;
    int start = 0;
    for (int c = 0; c <= lastPiece; c += 1)
    {
     String piece;
     if (start + MAX_LETTERS_PER_LINE > str.length())
     {
      piece = str.substring(start);
     } else
     {
      piece = str.substring(start, start + MAX_LETTERS_PER_LINE);
     }

     pieces.addElement(piece);

     start += MAX_LETTERS_PER_LINE;
    }
   }
  }

  
  this.lines = new String[pieces.size()];
  for (int c = 0; c < pieces.size(); c += 1)
  {
   this.lines[c] = (String)pieces.elementAt(c);
  }

  
  setInvalid(true);
  
  // Auto height is recomputed from the number of pieces. The 95-character line gives 3 * font
  // height + paddingY.
  if (autoHeight)
  {
   this.height = this.lines.length * this.font.getHeight() + this.paddingY;
  }
  
  if (autoWidth)
  {
   for (int i=0; i< this.lines.length; i++)
   {
    int lineWidth = this.font.stringWidth(this.lines[i]);
    if (this.width < lineWidth)
     this.width=lineWidth;
   }
  }
 }

 
 
 
 
 /**
  * Labels never handle a key.
  */
 public final boolean handleAction(int keyCode, int action)
 {
  return false;
 }

 public final void setColor(int color) { this.color=color; setInvalid(true);}
 
 
 public final void paint(Graphics g)
 {
  if (!isInvalid())
   return;
  
  if (color!=-1)
  {
   g.setColor(color);
   g.fillRect(x,y,width,height);
  }
  
  for (int i = 0; i < lines.length; i += 1)
  {
   // Reset on each row, so every row starts at x.
   textOffset = 0;
   
   int lx = x + textOffset;
   // Rows step down by lineHeight below paddingY plus the topPadding that centers the text beside
   // a taller icon.
   int ly = y + paddingY + topPadding + i * this.lineHeight;
   
   font.drawString(lines[i], g, lx, ly);
  }
  
  if (icon!=null)
  {
   g.drawImage(icon, x + width - icon.getWidth(), y + paddingY, Graphics.TOP | Graphics.LEFT);
  }
  
  setInvalid(false); // don't need to set invalid until color-changes, pressed state

 }
}
