/*
 * Base class for UI components: it holds the position, size, alignment, background color, the
 * focus and enable flags, and an invalid flag that marks a needed repaint. Subclasses supply paint
 * and handleAction. setFocused and setColor raise the invalid flag so the next paint redraws.
 * paintAt moves the component, paints it and then clears the flag.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Component implements ActionHandler
{
 private boolean selectable = false;
 
 protected int eventId = 0;
 
 public static final int CENTER = 1;
 public static final int LEFT = 0;
 public static final int RIGHT = 2;
 
 protected ActionHandler listener = null;
 
 public static final int LIST_CHANGED = 12;
 public static final int POINTER_RELEASED = 6;

 
 public int alignment = CENTER;
 private boolean focused = false;
 private boolean enabled = true;
 protected int x;
 protected int y = 0;
 protected int width;
 protected int height = 0;
 int color = -1;// -1: no background fill
 private boolean invalid = false;//screen invalid
 
 /**
  * The flag is cleared only after paint returns, so a paint that checks isInvalid still sees the
  * pending redraw.
  */
 public void paintAt(Graphics g, int x, int y)
 {
  this.x = x;
  this.y = y;
  
  paint(g);
  
  invalid = false;//clear invalid here! 
 }
 
 public int getHeight()
 {
  return height;
 }
 
 public int getWidth()
 {
  return width;
 }

 public void setWidth(int width)
 {
  this.width=width;
 }

 public void setPosition(int x, int y, boolean keepScroll)
 {
  this.x=x;
  this.y=y;
  
 }
 
 public final int getX()
 {
  return x;
 }

 public final int getY()
 {
  return y;
 }

 public abstract void paint(Graphics g);
 public abstract boolean handleAction(int keyCode, int action);
 
 //screen invalid
 public boolean isInvalid()
 {
  return invalid;
 }
 
 public void setInvalid(boolean val)
 {
  invalid=val;
 }
 
 /**
  * Both flags must hold. selectable starts false, so a component cannot take focus until
  * setSelectable(true) is called.
  */
 public boolean isFocusable() {
  return (selectable && enabled);
 }

 /**
  * When selectability is turned off, focused is set to b, which is false there, so the component
  * also loses focus.
  */
 public final void setSelectable(boolean b) 
 {
  selectable = b;
  if (!selectable) {
   focused = b;
  }
 }

 public boolean isFocused()
 {
  return focused;
 }
 
 public void setFocused(boolean b)
 {
  focused = b;
  setInvalid(true);//virtual-pressed effect
 } 
 
 
 public void setColor(int color) { this.color=color; setInvalid(true); }
 
 public final boolean isEnabled() { return enabled; }

 public final void setEnabled(boolean state) {
  enabled = state;
 }

 
 /**
  * Groups override this to hand focus down to a child. A leaf component is its own target.
  */
 public Component getFocusTarget() {
  return this;
 }

 
 public final void setListener(ActionHandler c)
 {
  listener = c;
 }
 
 /**
  * Only POINTER_RELEASED marks this component for repaint. Other event types are ignored here.
  */
 public void onChildEvent(Component c, int eventType)
 {
  if (eventType == POINTER_RELEASED)
  {
   setInvalid(true);
  }
 }
 
 public boolean onPointerReleased(int x, int y)
 {
  return true;
 }

 
 
}
