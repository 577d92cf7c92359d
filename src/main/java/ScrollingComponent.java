import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A component holding a series of child components that are aligned
 * vertically and scrolled so that the focused child stays in view.
 */
public final class ScrollingComponent extends Component {
    // Member variable declarations.
    /** Navigation mode: 1 moves the focus a page up or down, any other value
     * moves it to the adjacent focusable component.
     */
    private int        navStep                 = 0;

    /** The scrollbar mode: 0 draws a scrollbar with a thumb, 1 draws up/down
     * arrow images.
     */
    private int        scrollbarMode           = 0;

    /** The scrollbar color, thumb color, width, and margin used to draw the
     * scroll bar.
     */
    private int        scrollbarColor, thumbColor, scrollbarWidth, scrollbarMargin;

    /** The width of the component, minus its border and the scrollbar.
     */
    private int        contentWidth;

    /** Border width and the paddings between the border and the children. */
    private int        borderWidth, innerPadding, leftPadding, rightPadding;
    /**
     * Colour of the plain border, also passed to drawTiledBox when a background image is set.
     */
    private int        borderColor;

    /** The list of child components in this scrollable view. */
    private Vector     components              = new Vector();
    /** The top Y coordinate of a specific component. */
    private int []     componentOffsets;

    /** The distance between the top of the scrollable component and its
     * current display location.
     */
    private int        scrollOffset            = 0;
    /** The total height of all components inside this scrolling component. */
    private int        totalHeight             = 0;
    /** The distance between two components inside the scrolling area. */
    private int        componentGap            = 0;

    /** The listener that gets called with events from this component. */
    private ActionHandler eventListener        = null;

    /** The component that is currently focused. */
    private Component  focusedComponent        = null;

    /** A flag that says if the selector can wrap around. */
    private boolean    wrapAround              = false;

    /** Height reserved at the bottom for the arrow images. */
    private int        arrowHeight             = 0;
    /**
     * Arrow image positions, computed by paint.
     */
    private int        upArrowX, downArrowX, arrowY;
    /**
     * Cleared once paint has placed the arrows.
     */
    private boolean    arrowsNeedLayout        = true;

    /** The images that have the up/down arrows for the scroller view. */
    private Image      upArrowImage            = null,
                       downArrowImage          = null;

    /** Set when the width or height is sized to fit the children.
     */
    private boolean    autoWidth               = false,
                       autoHeight              = false;

    /** Name of the tiled background image, if any. */
    private String     backgroundImageName     = null;
    /** Extra height added when the height is sized automatically. */
    private int        extraSpace;

    /** A control flag to indicate that a scroll animation has finished. */
    private boolean    scrollPending           = false;

    /** The arrow scrolling task, stopped when the pointer is released.
     */
    private RepaintThread scrollThread         = null;

    /**
     * Press position and focused index recorded by pointerPressed for a thumb drag.
     */
    private int        dragStartY              = 0;
    private int        dragStartIndex;

    /**
     * Thumb top and height from the last paint, used to hit-test and drag the thumb.
     */
    private int        thumbY                  = 0;
    private int        thumbHeight             = 0;

    /**
     * Set true by UP (toward index 0) and false by DOWN. In scrollToFocused the edge in the
     * direction of travel only gets a new target and animates, while the opposite edge jumps at
     * once.
     */
    private boolean    lastMoveDown            = false;
    /**
     * The offset the ease-out animation in paint moves scrollOffset toward.
     */
    private int        targetScrollOffset      = 0;

    /**
     * Set by a press on the thumb and cleared on release.
     */
    private boolean    dragging                = false;

    /** When true, scrolling is animated.
     */
    public  boolean    animate                 = true;

    /**
     * Creates a new ScrollingComponent with a variety of options.
     *
     * @param width Width in pixels, or -1 to size to the children.
     * @param height Height in pixels, or -1 to size to the children.
     * @param components Not used.
     * @param eventListener Where to send events from this scrolling component.
     * @param event Not used.
     * @param scrollbarColor The color of the scroller.
     * @param thumbColor The color of the scroller thumb.
     * @param scrollbarWidth The width of the scrollbar.
     * @param scrollbarMargin The space around the scroller.
     * @param borderWidth Not used.
     * @param innerPadding Subtracted from the border width to give the
     * vertical padding.
     * @param borderColor The color of the component border.
     * @param scrollbarMode Not used.
     * @param backgroundImageName The name of the background image.
     * @param wrapAround If true the component wraps from first to last and
     * visa-versa.
     * @param leftPadding Added to the border width left of the children.
     * @param rightPadding Added to the border width right of the children.
     * @param fillColor Not used.
     * @param extraSpace Not used.
     */
    public ScrollingComponent(int width, int height, Vector components,
                              ActionHandler eventListener, int event, int scrollbarColor,
                              int thumbColor, int scrollbarWidth, int scrollbarMargin,
                              int borderWidth, int innerPadding, int borderColor,
                              int scrollbarMode, String backgroundImageName,
                              boolean wrapAround,
                              int leftPadding, int rightPadding, int fillColor, int extraSpace) {
        this.wrapAround = wrapAround;

        if (width == -1) autoWidth = true;

        if (height == -1) {
            autoHeight = true;
        }

        this.width              = width;
        this.height             = height;

        this.eventListener          = eventListener;
        this.componentGap       = 0;
        this.scrollbarColor     = scrollbarColor;
        this.thumbColor         = thumbColor;
        this.scrollbarWidth     = scrollbarWidth;
        this.scrollbarMargin    = scrollbarMargin;
        this.borderWidth        = 0;
        this.borderColor        = borderColor;

        this.scrollbarMode      = 0;

        this.backgroundImageName = backgroundImageName;

        this.extraSpace = 0;

        this.navStep = 0;

        if (backgroundImageName != null) {
            // The border width is a third of the background image width, so a 30-pixel image gives
            // a border of 10.
            this.borderWidth = ImageCache.getImage(backgroundImageName).getWidth()/3;
        }

        // innerPadding is the border width minus the given value: a border of 10 and a value of 4
        // leave 6.
        this.innerPadding = this.borderWidth - innerPadding;
        this.leftPadding   = this.borderWidth + leftPadding;
        this.rightPadding = this.borderWidth + rightPadding;

        // With autoWidth, contentWidth starts at 0 and is grown from the children in setPosition.
        if (!autoWidth) {
            updateContentWidth();
        }

        if (this.scrollbarMode == 1) {
            upArrowImage   = ImageCache.getImage("/up.png");
            downArrowImage = ImageCache.getImage("/down.png");

            arrowHeight = upArrowImage.getHeight() + 5;
        }

        // A null vector leaves the list empty and returns before any layout or scrolling.
        setComponents((Vector) null);
        setSelectable(true);
    }

    /**
     * Sets the child components displayed in this scrolling component.
     */
    public final void setComponents(Vector newComponents) {
        synchronized (components) {
            components.removeAllElements();

            if (focusedComponent != null) {
                focusedComponent.setFocused(false);
                focusedComponent = null;
            }

            if (newComponents == null) return;

            Component comp;

            for (int i = 0; i < newComponents.size(); i++) {
                comp = (Component) newComponents.elementAt(i);

                synchronized (components) {
                    // A child already in the list is not added twice. New children are marked
                    // invalid so they repaint.
                    if (!components.contains(comp)) {
                        comp.setInvalid(true);
                        components.addElement(comp);
                    }
                }

                // Each focusable child replaces the previous focus, so the last focusable one in
                // the vector ends up focused.
                if (comp.isFocusable()) {
                    if (focusedComponent != null) focusedComponent.setFocused(false);
                    focusedComponent = comp;

                    if (isFocused()) {
                        focusedComponent.setFocused(true);
                    }
                }
            }
        }

        // Layout must be rebuilt before scrollToFocused reads componentOffsets, and the scroll
        // position is reset.
        this.setPosition(x, y, false);
        scrollToFocused();
    }

    /**
     * Set the absolute position of the component, calculates some maximum
     * dimensions and alignments, then aligns each of its children relative
     * to itself.
     *
     * @param x The X coordinate.
     * @param y The Y coordiante.
     * @param keepScroll If false the scroll position is reset.
     */
    public final void setPosition(int x, int y, boolean keepScroll) {
        this.x = x;
        this.y = y;

        if (components.size() == 0) {
            // Nothing to align.
        } else {
            // keepScroll false puts the view back at the top.
            if (!keepScroll) { scrollOffset = 0; }
            totalHeight    = 0;
            // Offsets are relative to the top of the content. Disabled children take no space and
            // keep offset 0.
            componentOffsets  = new int[components.size()];

            int i;
            Component comp;
            // Initialize a set of offsets for each child component
            for (i = 0; i < components.size(); i++) {
                comp = (Component) components.elementAt(i);

                if (comp.isEnabled()) {
                    componentOffsets[i]  = totalHeight;
                    // totalHeight includes one gap after every enabled child, which the autoHeight
                    // formula takes back out.
                    totalHeight         += comp.getHeight() + componentGap;

                    // If nothing is focused yet, the first enabled child that reports itself
                    // focused becomes the focus.
                    if (focusedComponent == null && comp.isFocused()) {
                        focusedComponent = comp;
                    }
                }
            }

            if (autoHeight) {
                // Children of height 20 and 30 with innerPadding 6 and no gap give height 50 + 12
                // = 62.
                height = totalHeight + (2 * innerPadding) - componentGap + extraSpace;
            }

            for (i = 0; i < components.size(); i++) {
                if (((Component) components.elementAt(i)).isEnabled()) {
                    comp = (Component) components.elementAt(i);

                    // If autosizing we take the max width of the
                    // inner components, otherwise we enforce a size limit
                    // on the inner components.
                    if (autoWidth) {
                        // With autoWidth, contentWidth only grows to the widest enabled child. It
                        // never shrinks here.
                        int tempComponentWidth = comp.width;

                        if (tempComponentWidth > contentWidth) {
                            contentWidth = tempComponentWidth;
                        }
                    } else {
                        // With a fixed width, wider children are narrowed to the available width.
                        if (comp.width > contentWidth) {
                            comp.width = contentWidth;
                        }
                    }

                    // Horizontally align each inner component: LEFT, RIGHT,
                    // anything else is centered.
                    if (comp.alignment == LEFT) {
                        // With contentWidth 100, a child 60 wide and leftPadding 10, the child
                        // starts at x + 10 when left-aligned, x + 50 when right-aligned, and x +
                        // 30 when centred.
                        comp.x = x + leftPadding;
                    } else if (comp.alignment == RIGHT) {
                        comp.x = x + leftPadding + contentWidth - comp.width;
                    } else {
                        comp.x = x + leftPadding + ((contentWidth - comp.width) / 2);
                    }
                }
            }
        }

        if (autoWidth) {
            // Widest child plus both paddings plus the scrollbar with its margins.
            width = contentWidth + leftPadding + rightPadding;

            // Add the scrollbar back in
            if (scrollbarMode == 0) {
                width += scrollbarWidth + (2 * scrollbarMargin);
            }
        }
    }

    /** Draw the scrolling component and all child components within it
     * that are in the view.
     *
     * @param g An object that can have drawing primitives and images drawn
     * directly to it.
     */
    public final void paint(Graphics g) {
        // Nothing is drawn unless the component has been marked invalid.
        if (!isInvalid()) { return; }

        // Fill the background inside the border.
        g.setColor(color);
        g.fillRect(x + borderWidth,
                   y + borderWidth,
                   width - (2 * borderWidth),
                   height - (2 * borderWidth));

        if (borderWidth > 0) {
            if (backgroundImageName != null) {
                ImageCache.drawTiledBox(g, x, y, width, height,
                                        backgroundImageName, borderColor);
            } else {
                g.setColor(borderColor);

                if (borderWidth == 1) {
                    // Graphics.drawRect covers width + 1 by height + 1 pixels, hence the - 1.
                    g.drawRect(x, y, width - 1, height - 1);
                } else {
                    // Top section.
                    g.fillRect(x, y, width, borderWidth);
                    // Bottom section.
                    g.fillRect(x, y + height - borderWidth, width, borderWidth);
                    // Left side.
                    g.fillRect(x, y + borderWidth, borderWidth, height - (2 * borderWidth));
                    // Right side.
                    g.fillRect(x + width - borderWidth, y + borderWidth, borderWidth, height - (2 * borderWidth));
                }
            }
        }

        if (totalHeight > height) {
            if (scrollbarMode == 0) {
                // Draw the scroller section.
                g.setColor(scrollbarColor);
                int xOffset = x + leftPadding + contentWidth + scrollbarMargin;
                int yOffset = y + innerPadding;
                g.fillRect(xOffset, yOffset, scrollbarWidth, height - (2 * innerPadding));

                // We draw the scroller thumb portion of the scroller.
                g.setColor(thumbColor);

                // Thumb size is the visible share of the track: height 100 over totalHeight 400
                // gives 25. Its offset is scrollOffset divided by numPages (400 / 100 + 1 = 5), so
                // offset 150 puts the thumb 30 pixels down.
                int numPages = (totalHeight / height) + 1;
                // This local shadows the thumbHeight field, which is assigned from it below.
                int thumbHeight = (height * height) / totalHeight;
                int thumbOffset = scrollOffset / numPages;

                // If the last component really is the last one on the screen we want
                // to force the thumb to the very bottom of the scroller area.
                if (isLastVisible()) {
                    // The y + innerPadding terms cancel, so the thumb rests at the track bottom:
                    // height - 2 * innerPadding - thumbHeight - 1, for example 100 - 12 - 25 - 1 =
                    // 62.
                    thumbOffset = y + innerPadding + (height - (2 * innerPadding)) -
                                  (y + innerPadding + thumbHeight + 1 );
                }
                
                // Stored for the pointer handlers, which hit-test and drag the thumb with these
                // values.
                thumbY = y + innerPadding + thumbOffset;
                this.thumbHeight  = thumbHeight;

                g.fillRect(xOffset,
                           y + innerPadding + thumbOffset,
                           scrollbarWidth, thumbHeight);
            } else if (scrollbarMode == 1) {
                // Arrow positions are computed on the first paint only. Three arrow widths are
                // centred: the up arrow, a gap of one arrow width, then the down arrow.
                if (arrowsNeedLayout) {
                    int totalArrowWidth = 3 * upArrowImage.getWidth();
                    int arrowSpace = (width - totalArrowWidth) / 2;

                    upArrowX   = x + arrowSpace;
                    downArrowX = x + arrowSpace + (upArrowImage.getWidth() << 1);
                    arrowY	= y + height - upArrowImage.getHeight();

                    arrowsNeedLayout = false;
                }

                g.drawImage(upArrowImage, upArrowX, arrowY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(downArrowImage, downArrowX, arrowY, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Paint each child component that is in view.

        try {
            // Get the current clip rectangle.
            int previousClipX      = g.getClipX();
            int previousClipY      = g.getClipY();
            int previousClipWidth  = g.getClipWidth();
            int previousClipHeight = g.getClipHeight();

            // Clip to our own area, above the arrows.
            g.setClip(x, y, width, height - arrowHeight);

            // Children starting below this line are not painted.
            int lastCompletelyVisibleY = y + height - arrowHeight;

            synchronized (components) {
                int focusedIndex = getFocusedIndex();
                Component comp;

                // True if a ListItem is focused.
                boolean listItemIsFocused = (focusedComponent != null &&
                                             focusedComponent instanceof ItemList);

                // Every ItemList gets updateLastItem(true), except the focused one and the
                // one just before it, which get false.
                for (int i = 0; i < components.size(); i++) {
                    comp = (Component) components.elementAt(i);

                    if (comp instanceof ItemList) {
                        ((ItemList) comp).updateLastItem(true);
                    }

                    // The focused item and the one before it are handled
                    // differently.
                    if (listItemIsFocused && (i == focusedIndex - 1 ||
                                              i == focusedIndex) &&
                        comp instanceof ItemList) {
                        ((ItemList) comp).updateLastItem(false);
                    }

                    int compY = y + innerPadding + componentOffsets[i] - scrollOffset;

                    // Only paint the visible ones.
                    if (((compY + comp.getHeight()) >= y) &&
                        compY <= lastCompletelyVisibleY &&
                        comp.isEnabled() &&
                        comp != focusedComponent) {
                        comp.setInvalid(true);
                        comp.paintAt(g, comp.x, compY);
                    }

                    // Always unset any changed flag.
                    comp.setInvalid(false);
                }

                // Painted at the position of its own index, and inside the clip set above.
                if (focusedComponent != null) {
                    focusedComponent.setInvalid(true);
                    focusedComponent.paintAt(g, focusedComponent.x,
                                     y + innerPadding +
                                     componentOffsets[getFocusedIndex()] -
                                     scrollOffset);
                }
            }

            // reset the clip to previous clip
            g.setClip(previousClipX, previousClipY,
                      previousClipWidth, previousClipHeight);

        } catch (Exception e) {
        }

        setInvalid(false);

        // The animation only advances while paint runs, so each step marks this component invalid
        // again to get the next frame. When the target is reached, LIST_CHANGED goes to the listener
        // once, on the paint after the snap.
        if (animate) {
            if (scrollOffset != targetScrollOffset) {
                // Ease-out motion where we move according to how close we
                // are to the target position.
                int ydiff = 2 * (targetScrollOffset - scrollOffset) / 3;
                if (ydiff == 0) {
                    scrollOffset = targetScrollOffset;
                    // We must repaint again to draw the scroller thumb.
                    setInvalid(true);
                    scrollPending = true;
                    return;
                } else {
                    scrollOffset += ydiff;
                    setInvalid(true);
                }
            } else if (scrollPending) {
                eventListener.onChildEvent(this, LIST_CHANGED);
                scrollPending = false;
            }
        }
    }

    /** Is the last component in the components vector completely visible?
     */
    private boolean isLastVisible() {
        try {
            // An empty list throws NoSuchElementException, which counts as visible.
            Component comp = (Component) components.lastElement();
            int height     = comp.getHeight();
            // False while the last component's bottom lies below the view bottom, minus the arrow
            // strip.
            if ((y + this.height - arrowHeight) < ((y + componentOffsets[componentOffsets.length - 1]) - scrollOffset + height)) {
                return false;
            } else {
                return true;
            }
        } catch (NoSuchElementException nsee) {
            return true;
        }
    }

    /** Returns the index of the selected component in the items vector
     * attached to this selector.
     */
    public final int getFocusedIndex() {
        if (components != null && focusedComponent != null) {
            // -1 when nothing is focused or the focused component is no longer in the list.
            return components.indexOf(focusedComponent);
        }
        return -1;
    }

    /** Handles a key code. The focused child gets the first chance to
     * handle it. Returns true if the key was handled.
     */
    public final  boolean handleAction(int keyCode, int action) {
        boolean handled = false;

        // If the innermost component does not handle it, we handle it.
        boolean focusChanged = false;
        // The focused child gets the key first. Only keys it does not handle move the focus here.
        if (focusedComponent != null &&
            focusedComponent.handleAction(keyCode, action)) {
            return true;
        }

        int newIndex = 0;

        if (focusedComponent != null) {
            switch (action) {
                case Canvas.LEFT:
                    eventListener.onChildEvent(this, 10);
                    handled = true;
                    break;
                case Canvas.UP:
                    if (navStep == 1) {
                        newIndex = findPageUpTarget(getFocusedIndex());
                    } else {
                        newIndex = findPrevFocusable(getFocusedIndex());
                    }
                    
                    // Returning false when there is no target lets the key go to the caller.
                    if (newIndex == -1) return false;
                    focusedComponent.setFocused(false);

                    focusedComponent = (Component) components.elementAt(newIndex);

                    focusedComponent.setFocused(true);
                    focusChanged = true;
                    handled = true;
                    lastMoveDown = true;
                    break;
                case Canvas.DOWN:
                    if (navStep == 1) {
                        newIndex = findPageDownTarget(getFocusedIndex());
                    } else {
                        newIndex = findNextFocusable(getFocusedIndex());
                    }

                    if (newIndex == -1) return false;
                    focusedComponent.setFocused(false);

                    focusedComponent = (Component) components.elementAt(newIndex);
                    focusedComponent.setFocused(true);
                    focusChanged = true;
                    handled = true;
                    lastMoveDown = false;
                    break;
                case Canvas.FIRE:

                    // FIRE sends the focused child's event id to the listener as the event
                    // code, unless it is 0.
                    if (focusedComponent.eventId != 0) {
                        eventListener.onChildEvent(focusedComponent, focusedComponent.eventId);
                    }
                    handled = true;
                    break;
            }
        }

        // Scroll so that the new focus is visible.
        if (focusChanged) {
            scrollToFocused();
        }

        // We have handled this.
        return handled;
    }

    private boolean scrollToFocused() {
        if (getFocusedIndex() == -1) return false;

        this.targetScrollOffset = this.scrollOffset;

        // componentOffsets must have been rebuilt by setPosition for the current vector, or the
        // index lookups below read the wrong entries.
        int focusedComponentYStart = y + componentOffsets[getFocusedIndex()]
                                     - scrollOffset;

        // Height of the visible area between the inner paddings, above the arrow strip.
        int componentHeight = height - (2 * innerPadding) - arrowHeight;

        // Flag that will be set if the scroll position changes.
        boolean componentsChanged = false;

        // Check that the focused is visible.  Check that the focused
        // is below the top of the component or if above the top, that
        // the previous component is not completely above the visible
        // part of the list.

        // We first check to see if we have selected the last item
        // in this list of not.
        if ((getFocusedIndex()) ==
            ((components == null || focusedComponent == null) ? -1 :
             components.size() - 1)) {
			int lHeight = focusedComponent.getHeight();

			// Scroll to show the last component.
			if ((focusedComponentYStart + lHeight) >
				(componentHeight + y)) {
				if (lastMoveDown) {
					this.scrollOffset = componentOffsets[getFocusedIndex()] -
						(componentHeight - lHeight);
					this.targetScrollOffset = this.scrollOffset;

					componentsChanged = true;
				} else {
					this.targetScrollOffset = componentOffsets[getFocusedIndex()] -
						(componentHeight - lHeight);

					componentsChanged = true;
				}
			}
        } else {
            // For any other component, the next focusable one is brought fully into view, so one
            // item below the focus always shows.
            Component nextComponent =
                (components == null) ? null :
                (Component) components.elementAt(findNextFocusable(getFocusedIndex()));

            int lNextHeight = nextComponent.getHeight();

            int focusedComponentYEnd = y + componentOffsets[findNextFocusable(getFocusedIndex())]
                                       - scrollOffset;

            if ((focusedComponentYEnd + lNextHeight) >
                (componentHeight + y)) {
                if (lastMoveDown) {
                    this.scrollOffset = componentOffsets[findNextFocusable(getFocusedIndex())] - (componentHeight - lNextHeight);
                    this.targetScrollOffset = this.scrollOffset;

                    componentsChanged = true;
                } else {
                    this.targetScrollOffset = componentOffsets[findNextFocusable(getFocusedIndex())] - (componentHeight - lNextHeight);
                    componentsChanged = true;
                }
            }
        }

        // Likewise the top edge: the first component must start inside the view, otherwise the
        // previous focusable one must.
        if (getFocusedIndex() ==
            ((components == null || focusedComponent == null) ? -1 : 0)) {
            if (focusedComponentYStart < y) {
                if (lastMoveDown) {
                    this.targetScrollOffset = componentOffsets[getFocusedIndex()];

                    componentsChanged = true;
                } else {
                    this.scrollOffset = componentOffsets[getFocusedIndex()];
                    this.targetScrollOffset = this.scrollOffset;

                    componentsChanged = true;
                }
            }
        } else {
            int focusedComponentYStart1 = y + componentOffsets[findPrevFocusable(getFocusedIndex())]
                                          - scrollOffset;

            if (focusedComponentYStart1 < y) {
                if (lastMoveDown) {
                    this.targetScrollOffset = componentOffsets[findPrevFocusable(getFocusedIndex())];

                    componentsChanged = true;
                } else {
                    this.scrollOffset = componentOffsets[findPrevFocusable(getFocusedIndex())];
                    this.targetScrollOffset = this.scrollOffset;

                    componentsChanged = true;
                }
            }
        }

        // Without animation, the target is applied at once.
        if (!animate) this.scrollOffset = this.targetScrollOffset;
        this.setInvalid(true);

		// The return value is not used by the callers shown.
		if (componentsChanged) { 
			System.gc();
		}
        
        return componentsChanged;
    }

    private int findPageUpTarget(int index) {
        Component component = null;
        int i = 0;
        // Walks up from index to the first component whose top has scrolled above the view. That
        // component becomes the new focus.
        for (i = index; i >= 0; i--) {
            component = (Component) components.elementAt(i);
            int focusedComponentYStart = y + innerPadding + componentOffsets[i] - scrollOffset;

            if (focusedComponentYStart < y + innerPadding) {
                break;
            }
        }

        if (component instanceof ItemList) {
            ((ItemList)component).setSelection(0);
        }

        // Look for the item one page height above. The offsets are relative, so y is not added.
        int pageHeight = height - arrowHeight;
        int newIndex   = 0;

		int j;

        // The view scrolls to the component just above the first one lying more than pageHeight
        // above i, or to index 0 when there is none. scrollOffset changes directly, without
        // animation.
        for (j = i; j >= 0; j--) {
            if (componentOffsets[i] - componentOffsets[j] > pageHeight) {
                newIndex = j - 1;
                break;
            }
        }

        if (newIndex < 0) newIndex = 0;
        
        this.scrollOffset = componentOffsets[newIndex];

        return i;
    }

    private int findPageDownTarget(int index) {
        int pageHeight = y + height - arrowHeight;

        Component component = null;
        int i = 0;
        // The first component from index whose bottom falls below y + height - arrowHeight is
        // scrolled to the top of the view and focused. Past the end, the last component is used.
        for (i = index; i < components.size(); i++) {
            component = (Component) components.elementAt(i);
            int focusedComponentYStart =
                y + innerPadding + componentOffsets[i] - scrollOffset;

            if ((focusedComponentYStart + component.height) >
                pageHeight) {
                break;
            }
        }

        if (i >= componentOffsets.length) i = componentOffsets.length - 1;

        scrollOffset = componentOffsets[i];

        return i;
    }

    /** Find the previous focusable component.
     *
     * @return The previous index, the given index when it cannot wrap,
     * or -1.
     */
    private int findPrevFocusable(int index) {
        int oldIndex = index;
        int i = index - 1;
        if (i < 0) {
            if (wrapAround) {
                i = components.size() - 1;
            } else {
                return -1;
            }
        }

        // With wrapping, oldIndex is raised by the size so that oldIndex - j - 1 continues from
        // the end. With size 5 and index 2 the order is 1, 0, 4, 3, 2, 1.
        for (int j = 0; j <= components.size(); j++) {
            i = oldIndex - j - 1;

            // Wrap around.
            if (i < 0) {
                if (wrapAround) {
                    i = components.size() - 1;
                    oldIndex = oldIndex + components.size();
                } else {
                    // Without wrapping, reaching the start returns the given index, so the focus
                    // stays put.
                    return oldIndex;
                }
            }

            // Better be focusabe, or we go round our loop again.
            if (((Component) components.elementAt(i)).isFocusable()) {
                return i;
            }
        }

        return -1;
    }

    /** Find the next focusable component.
     *
     * @return The next index, the given index when it cannot wrap,
     * or -1.
     */
    private int findNextFocusable(int index) {
        int oldIndex = index;
        int i = 0;

        i = index + 1;
        if (i >= components.size()) {
            if (wrapAround) {
                i = 0;
            } else {
                return -1;
            }
        }

        int start = i;

        for (int j = 0; j <= components.size(); j++) {
            i = start + j;
            if (i >= components.size()) {
                if (wrapAround) {
                    i = 0;
                    // After a wrap, start is moved so that start + j counts up from the first
                    // element again.
                    start = -j - 1;
                } else {
                    // Without wrapping, reaching the end returns the given index.
                    return oldIndex;
                }
            }
            if (((Component) components.elementAt(i)).isFocusable()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Focus changes on this component pass to the focused child and scroll it into view.
     */
    public final void setFocused(boolean focusedState) {
        super.setFocused(focusedState);

        setFocusedComponent(focusedState, focusedComponent);
    }

    /** Call this to quickly set the focused component.  Note,
     * this component must be in the vector of components in
     * this selector.
     *
     * @param newComp The component that is going to be focused.
     */
    private void setFocusedComponent(boolean focused, Component newComp) {
        // All other children lose focus. If newComp is not in the vector, focusedComponent keeps its old
        // value.
        for (int i = 0; i < components.size(); i++) {
            Component comp = (Component) components.elementAt(i);

            if (comp == newComp) {
                comp.setFocused(focused);
                focusedComponent = newComp;
            } else {
                comp.setFocused(false);
            }
        }

        scrollToFocused();
    }

    /**
     * Set the focused item by an index.
     *
     * @param indexNum The numerical index of the item in the items Vector.
     */
    public final void setFocusedIndex(boolean bFocused, int indexNum) {
		// Cleared first, so an empty list or one with nothing focusable ends with no focus.
		focusedComponent = null;

        final int numComponents = components.size();

        if (numComponents == 0) return;

        // Out-of-range indexes are clamped, so index 9 in a list of 5 selects index 4.
        if (indexNum > numComponents - 1) {
            indexNum = numComponents - 1;
        }

        if (indexNum < 0) indexNum = 0;

        Component component = (Component) components.elementAt(indexNum);

		boolean foundFocusable = false;

        // This component wasnt focusable, we look for a focusable
        // in this scroller.  We go backwards then forwards.
        if (!component.isFocusable()) {
            for (int i = indexNum - 1; i >= 0; i--) {
                component = (Component) components.elementAt(i);

                if (component.isFocusable()) {
                    indexNum = i;
                    foundFocusable = true;
                    break;
                }
            }

			// We didnt find one going backwards.
			if (!foundFocusable) {
				for (int i = indexNum; i < numComponents; i++) {
					component = (Component) components.elementAt(i);

					if (component.isFocusable()) {
						indexNum = i;
						foundFocusable = true;
						break;
					}
				}
			}

            if (!foundFocusable) return;
        }

        for (int j = 0; j < numComponents; j++) {
            Component comp = (Component) components.elementAt(j);

            if (j == indexNum) {
                comp.setFocused(true);
                focusedComponent = comp;
            } else {
                comp.setFocused(false);
            }
        }

        scrollToFocused();
    }

    /**
     * Get the number of items in this scrolling component.
     *
     * @return An integer counting the number of items.
     */
    public final int size() {
        return components.size();
    }

    /**
     * Return the deepest focused component, if any, otherwise
     * return this.
     */
    public final  Component getFocusTarget() {
        // Focus requests descend through nested focused children.
        if (focusedComponent != null) {
            return focusedComponent.getFocusTarget();
        }

        return this;
    }

    /** Sets the size of the ScrollingComponent and turns off automatic
     * sizing.
     *
     * @param dx       The new width component.
     * @param dy       The new height component.
     */
    public final void setSize(int dx, int dy) {
        width = dx;
        height = dy;

        autoWidth = false;
        autoHeight = false;

        // Auto sizing is off from here, and the layout is rebuilt with the scroll position reset.
        updateContentWidth();

        setPosition(x, y, false);
        scrollToFocused();
    }

    /** Updates the content width of all of the child components.
     */
    private void updateContentWidth() {
        // Width 200 with paddings of 10 each, a scrollbar of 6 and a margin of 2 leaves 200 - 20 -
        // 10 = 170.
        contentWidth = width - leftPadding - rightPadding;

        if (scrollbarMode == 0) {
            contentWidth -= scrollbarWidth + (2 * scrollbarMargin);
        }
    }

    /** Is something in this scroller focusable?
     *
     * @return True if at least one is focusable.
     */
    public final  boolean isFocusable() {
        // An empty list is not focusable.
        for (int i = 0; i < components.size(); i++) {
            if (((Component) components.elementAt(i)).isFocusable()) {
                return true;
            }
        }

        return false;
    }

    /** Remove a component, and align everything again.
     */
    public final void removeComponent(int index) {
        components.removeElementAt(index);
        // The component that moved into the removed index, or the new last one, takes the focus.
        setFocusedIndex(true, index);
        setPosition(x, y, true);
        // Repeated after setPosition, because the offsets are rebuilt there.
        scrollToFocused();
    }

    /** Dragging the scrollbar thumb moves the focus through the components.
     *
     * @param px The x position of either the mouse or the stylus relative to
     * the size and scale of thwe screen.
     * @param py They y position.
     *
     * @return Always true.
     */
    public final boolean pointerDragged(int px, int py) {
        if (scrollbarMode == 0 &&
            (px > (getX() + leftPadding + contentWidth) + scrollbarMargin) &&
            dragging) {
            int pixelDistance  = py - dragStartY;
            // Drag distance maps to an index step. With height 100, thumbHeight 25 and 20
            // components, the range is 100 - 25 = 75, so a 15-pixel drag moves 15 * 20 /
            // 75 = 4 components. setFocusedIndex clamps the result.
            int thumbMoveRange = height - thumbHeight;
            int numComponents  = components.size();

            // Find out what percentage we dragged.
            int indexOffset    = pixelDistance * numComponents / thumbMoveRange;
            int startIndex     = dragStartIndex + indexOffset;

			setFocusedIndex(true, startIndex);
        }

        return true;
    }

    /** Overrides the Component handler which handles pointer events such
     * as when the user presses down on an ItemList.  This returns true
     * if we handled the click event.
     */
    public final boolean pointerPressed(int px, int py) {
        // Every press records the start point and focus index for a possible thumb drag.
        dragStartY   = py;
        dragStartIndex = getFocusedIndex();

        int startY;

        /* Mouse press fell into the area of the scroller.  the one we select
         * becomes focused, but we dont do anything just yet.
         */
        int maxX = getX() + leftPadding + contentWidth + scrollbarMargin;
        if (px > getX() && px < maxX &&
            py > getY() && py < getY() + getHeight()) {
            int lastComp = getFocusedIndex();

            // Figure out the starting component.
            int startComp = 0;

            // To select the proper component we find out which component's
            // top/bottom range we fit in.
            for (int j = lastComp; j >= 0; j--) {
                startY = py + innerPadding + componentOffsets[j] - scrollOffset;

                // We skip any which are above their component's top
                // Y coordinate.
                if (startY < py + innerPadding) {
                    startComp = j;
                    break;
                }
            }

            // If we find an item here, then we are in its range.
            for (int i = startComp; i < components.size(); i++) {
                Component comp = (Component) components.elementAt(i);

                // We found a focusable component such that the mouse y
                // position is within its range, so we select it and
                // return.
                if (py > comp.getY() && py < comp.getY() + comp.getHeight() && comp.isFocusable()) {
                    // Set to be the new active component.
                    setFocusedComponent(true, comp);

                    // Make the currently selected be the one we
                    // clicked.
                    focusedComponent = (Component) components.elementAt(i);

                    // Select the item.
                    focusedComponent.setFocused(true);
                    return true;
                }
            }

            // If we are inside the scroller, return true.
            return true;
        } else if (scrollbarMode == 0 &&
                   (px > (getX() + leftPadding + contentWidth) + scrollbarMargin)) {
            // A press on the thumb starts a drag. A press elsewhere in the scrollbar column is
            // left to the release handler.
            if (py >= thumbY &&
                py <= thumbY + thumbHeight) {
                dragging = true;

                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * When the pointer was released over this component, we can do
     * various actions.
     *
     * @param px The position of the pen or mouse.
     * @param py The position of the pen or mouse.
     *
     * @return True if the pointer action was handled here.
     */
    public final boolean onPointerReleased(int px, int py) {
        if (scrollThread != null) {
            // Any arrow scrolling started by an earlier release stops here.
            scrollThread.running = false;
        }

        if (dragging) {
            dragging = false;

            return true;
        }

        int startY;

        int maxX = getX() + leftPadding + contentWidth + scrollbarMargin;

        // If on the scroller area, like on an ItemList do this.
        if (px > getX() && px < maxX &&
            py > getY() && py < getY() + getHeight()) {
            int startComp = 0;  // Starting component.
            int lastComp = getFocusedIndex();

            // To select the proper component we find out which component's
            // top/bottom range we fit in.
            for (int j = lastComp; j >= 0; j--) {
                startY = py + innerPadding + componentOffsets[j] - scrollOffset;

                // We skip any which are above their component's top
                // Y coordinate.
                if (startY < py + innerPadding) {
                    startComp = j;
                    break;
                }
            }

            // If we find an item here, then we are in its range.
            for (int i = startComp; i < components.size(); i++) {
                Component comp = (Component) components.elementAt(i);

                // We found a focusable component such that the mouse y
                // position is within its range.
                if (py > comp.getY() && py < comp.getY() + comp.getHeight() && comp.isFocusable()) {
                    // If we are releasing on the currently selected, then
                    // we can dispatch the command.
                    if (getFocusedIndex() == i) {
                        // And allow is to do it's thing.
                        if (focusedComponent.onPointerReleased(px, py)) {
                            return true;
                        }
                    }

                    return true;
                }
            }

            // If we are inside the scroller, return true.
            return true;
        }

        if (scrollbarMode == 1) {
            if (py > arrowY && py < (arrowY + downArrowImage.getHeight())) {
                if (px > upArrowX && px < upArrowX + upArrowImage.getWidth()) {
                    // Execute scrolling.
                    scrollThread = new RepaintThread(this, Canvas.UP);
                    Thread callerThread = new Thread(scrollThread);
                    callerThread.start();

                    return true;
                } else if (px > downArrowX && px < downArrowX + downArrowImage.getWidth()) {
                    scrollThread = new RepaintThread(this, Canvas.DOWN);
                    Thread callerThread = new Thread(scrollThread);
                    callerThread.start();

                    return true;
                }

                return false;
            }
        } else if (scrollbarMode == 0) {
            if (px > (getX() + leftPadding + contentWidth) + scrollbarMargin) {
                // We scroll only by a page up/down.  Above the middle of
                // the thumb pages up, otherwise pages down.
                // With nothing focused, as in an empty list, there is no focus to move.
                if (py >= y && focusedComponent != null) {
                    if (py < thumbY + (thumbHeight / 2)) {
                        int newFocus = findPageUpTarget(getFocusedIndex());
                        // At the top no component lies above the view, so there is no page up.
                        if (newFocus == -1) return true;
                        focusedComponent.setFocused(false);

                        focusedComponent = (Component) components.elementAt(newFocus);
                        focusedComponent.setFocused(true);
                        lastMoveDown = true;

                        scrollToFocused();
                    } else {
                        int newFocus = findPageDownTarget(getFocusedIndex());
                        focusedComponent.setFocused(false);

                        focusedComponent = (Component) components.elementAt(newFocus);
                        focusedComponent.setFocused(true);
                        lastMoveDown = false;

                        scrollToFocused();
                    }

                    return true;
                }
            }
        }

        return false;
    }
}
