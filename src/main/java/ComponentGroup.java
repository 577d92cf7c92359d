/*
 * Lays its children out as a vertical stack and sizes itself to them. Each child's y is the
 * previous child's bottom plus gap, and its x follows its alignment within the group width. Keys,
 * focus and pointer releases go to focusedChild, the first enabled focusable child found during
 * layout. The invalid flag spreads both ways: setInvalid pushes it down to every child, and
 * isInvalid reports true when any child is dirty. paint fills the background, tiles the background
 * image along the bottom, draws the children, then notifies the listener.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

//----------------------------------------------------------------------------
// This class implements a renderable-component-group.
//----------------------------------------------------------------------------
public class ComponentGroup extends Component
{
 protected Vector children = new Vector();
 protected Component focusedChild = null;
 private int gap = 0;
 
 private Image background;
 private LayerManager layerManager;
 private boolean layerBuilt = false;
 private int layerHeight;

 private boolean autoWidth = false;
 private boolean sizeToContent = false;
 
 /**
  * A width of -1 turns on auto width, so the widest child sets it. sizeToContent is always set, so
  * the group height always comes from the children and the height argument is not used.
  */
 public ComponentGroup(int width, int height, Vector children, int gap, String backgroundImageKey) {
  if (width==-1)
   autoWidth=true;
  
  sizeToContent=true;
  
  this.width = width;
  this.height = 0;
  this.children = children;
  this.gap = gap;

  if (backgroundImageKey != null)
  {
   background = ImageCache.getImage(backgroundImageKey);
  }

  // This runs the first layout at the inherited x and y, which are still at their defaults here.
  setPosition(x, y, false);
 }

 /**
  * Each call stacks the children again from y. With y=10, child heights 20 and 30 and gap 5, yTemp
  * goes 10 to 35 to 70, and the height becomes 70-10-5 = 55.
  */
 public void setPosition(int x, int y, boolean keepScroll)
 {
  this.x = x;
  this.y = y;
  
  if (children==null) return;
  final int count = children.size();
  if (count == 0) return;

  //auto height is the total height of all children + their gaps
  
  int yTemp = y;
  
  for (int i = 0; i < count; i++)
  {
   final Component comp = ((Component)children.elementAt(i));
   
   //Math.max will not work here because width may be -1
   if (autoWidth)//using auto detection
   {
    if (comp.width > width)
     width = comp.width;
   }
   
   comp.y = yTemp;
   yTemp += comp.getHeight() + gap;
  }

  if (sizeToContent)
  {
   //subtract the last gap amount we added from the height
   height = yTemp - y - gap;
  }

  for (int i = 0; i < count; i++)
  {
   final Component comp = ((Component)children.elementAt(i));

   //place enabled children horizontally by their alignment.
   if (comp.isEnabled())
   {
    // LEFT and alignment 3 both pin the child to the left edge. RIGHT puts its right edge on the
    // group's right edge. Anything else centers it, so with width 240 and a child of 100 the child
    // sits at x+70.
    if (comp.alignment==Component.LEFT|| comp.alignment==3)
     comp.x = x;
    else if (comp.alignment==Component.RIGHT)
     comp.x = x + width - comp.width;
    else
     comp.x = x + (width - comp.width) / 2; //default center profile
    
    // focusedChild is picked only while it is still null, so the first choice survives later
    // layouts. Disabled children keep their previous x.
    if (focusedChild == null && comp.isFocusable())
    {
     focusedChild = comp;
    }
   }
   
   // A nested group lays its own children out again at its new position.
   comp.setPosition(comp.x, comp.y, false);
  }
 }

  public int getWidth() 
  {
   return width;
  }
  
  /**
   * Rebuilds the background tiles for the new width and gives every child the same width.
   * Positions are not recomputed here.
   */
  public final void setWidth(int width)
  {
   this.width=width;
   
   buildLayer();
   
   if (children==null) return;
   final int count = children.size();
   if (count == 0) return;

   for (int i=0; i<count; i++)
   {
    ((Component)children.elementAt(i)).setWidth(width);
   }
  }


 public int getHeight()
 {
  return height;
 }


 /**
  * Returns false when no child holds focus.
  */
 public boolean handleAction(int keyCode, int action)
 {
  return focusedChild != null && focusedChild.handleAction(keyCode, action);
 }


 public final Component getChild(int index)
 {
  return (Component)children.elementAt(index);
 }


 /**
  * The column count is width/imageWidth + 1, so the row covers at least the width: width 240 with
  * a 50 px image gives 5 columns, or 250 px. Each cell gets tile 1, the first tile of the image.
  */
 public final void buildLayer() {
  if (background != null) {
   int imageWidth = background.getWidth();
   layerHeight = background.getHeight();

   TiledLayer layer = new TiledLayer((width / imageWidth) + 1, 1, background, imageWidth, layerHeight);

   layer.fillCells(0, 0, (width / imageWidth) + 1, 1, 1);

   layerManager = new LayerManager();
   layerManager.append(layer);
  }

  // This is set even without a background image, so paint does not try again.
  layerBuilt = true;
 }

 public final boolean isFocusable() {
  return (focusedChild != null);
 }

 public final void setFocused(boolean flag) {
  if (focusedChild != null) {
   focusedChild.setFocused(flag);
  }
 }

 /**
  * Recurses through nested groups down to the leaf that actually holds focus.
  */
 public final Component getFocusTarget() {
  if (focusedChild != null) {
   return focusedChild.getFocusTarget();
  }

  return this;
 }

 /**
  * One dirty child marks the whole group dirty. Through setInvalid, that also marks every sibling,
  * so the whole group repaints.
  */
 public boolean isInvalid() {
  if (super.isInvalid())
   return true;
  
  try
  {
  for (int i=0; i< children.size(); ++i)
  {
   Component c = (Component)children.elementAt(i);
   if (c.isInvalid())
   {
    setInvalid(true);
    return true;
   }
  }
  }
  catch (ArrayIndexOutOfBoundsException e)
  {
   // the list changed while it was walked
  }
  
  return false;
 }
 
 public void setInvalid(boolean val)
 {

  super.setInvalid(val);
  
  // The walk is locked on the children vector, and nested groups cascade further down through
  // their own override.
  synchronized (children)
  {
   int count = children.size();
   for (int i=0; i<count; i++)
   {
    Component c = (Component)children.elementAt(i);
    c.setInvalid(val);
   }
   
  }
 }

 /**
  * Nothing is drawn unless this group or a child is invalid. The image layer is placed with its
  * bottom on the group's bottom edge, and the children are drawn over it.
  */
 public void paint(Graphics g)
 {
 
  if (!isInvalid())
   return;
  
  if (!layerBuilt)
  {
   buildLayer();
  }

  if (color!=-1)
  {
   g.setColor(color);
   g.fillRect(x,y,getWidth(),getHeight());
  }


  if (layerManager != null)
  {
   layerManager.paint(g, x, y + height - layerHeight);
  }

  for (int i=0; i< children.size(); ++i)
  {
   Component c = (Component)children.elementAt(i);
   // Children are painted where setPosition put them, not through paintAt.
   c.paint(g);
  }

  // Only this group's own flag is cleared here. Each child clears its own flag in its paint.
  super.setInvalid(false);//clear invalid after paint.
  
  if (listener!=null)
  {
   // The listener hears LIST_CHANGED after every repaint that actually happened.
   listener.onChildEvent(this, Component.LIST_CHANGED);
  }

 }

 /**
  * Runs the full layout again at the given point on every call and leaves clearing the flag to
  * paint.
  */
 public final void paintAt(Graphics g, int x, int y)
 {
  setPosition(x, y, false);
  paint(g);
 }

 /**
  * Returns false when no child holds focus.
  */
 public final boolean onPointerReleased(int x, int y)
 {
  if (focusedChild != null)
  {
   return focusedChild.onPointerReleased(x, y);
  }

  return false;
 }
}
