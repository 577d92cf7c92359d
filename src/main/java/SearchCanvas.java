/*
 * Runs the whole search screen on a full-screen GameCanvas. setupLayout must run before any frame
 * or input: it picks fonts by screen width, creates the options menu, the input-method menu and
 * the intro popup, then calls rebuildWidgets. rebuildWidgets stacks an input panel holding the
 * search field above a history list of saved searches, shown only while SearchStore.historyVisible
 * is set. Key and pointer handlers offer input first to an open popup, then to the options menu,
 * then to the focused widget, and fall back to focus moves and soft-key handling; widgets report
 * back through onChildEvent. The dirty field and the static repaint flags tell renderFrame what to
 * redraw, and the painting flag makes input handlers wait while a frame is drawn.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * 
 * The main search canvas. This is where most of the search UI stuff takes place.
 * 
 * 
 */
public final class SearchCanvas extends GameCanvas implements ActionHandler, CommandListener {

	
	 // The TextBox used for full-screen text entry.
	 private static TextBox textBox = null;
	
	 /**
	  * The GameCanvas off-screen Graphics, fetched once in renderFrame and reused; nothing drawn
	  * into it shows until flushGraphics runs at the end of the frame.
	  */
	 private Graphics bufferGraphics = null;
	 private WebSearch owner;
	 /**
	  * Top-level widgets in vertical order; focusIndex indexes this vector. rebuildWidgets always
	  * puts the input panel at index 0 and, when the history is visible, the history list at index
	  * 1.
	  */
	 private Vector widgets = new Vector();
	 private Component focused = null; // The currently focused widget.
	 /**
	  * -1 means no widget is focused; layoutWidgets then focuses the first focusable widget.
	  */
	 private int focusIndex = -1;
	 private Component currentWidget = null; // The widget which relates to the context action currently being viewed. This is not necessarily the same as the focused widget.
	 /**
	  * Each style is set in setupLayout from the width band and alpha support; in some bands
	  * selectedStyle is the same object as titleStyle.
	  */
	 private FontRenderer leftStyle = null;
	 private FontRenderer centerStyle = null;
	 private FontRenderer optionStyle = null;
	 private FontRenderer measureStyle = null;
	 private FontRenderer popupStyle = null;
	 private FontRenderer titleStyle = null;
	 private FontRenderer iconStyle = null;
	 private FontRenderer selectedStyle = null;
	 private FontRenderer footerStyle = null;
	 /**
	  * True between keyRepeated and keyReleased, so FIRE does not repeat a search and a held right
	  * soft key does not quit.
	  */
	 public boolean keyRepeating = false; 
	 /**
	  * Stays false until the first renderFrame has done the one-time sizing and layout.
	  */
	 public boolean initialized = false;
	 private int width;
	 /**
	  * Always set to 320 in setupLayout, sizeChanged and renderFrame; the real canvas height
	  * passed to sizeChanged only decides landscape.
	  */
	 private int height;
	 /**
	  * Set in sizeChanged when the width exceeds the height. In landscape the bottom bar is not
	  * drawn, the left soft key is swallowed, the hint popup is shown and the input method icon is
	  * disabled.
	  */
	 private boolean landscape = false;
	 /**
	  * Shared by all instances; showNotify starts a new thread only if this is null or no longer
	  * running, and hideNotify halts it.
	  */
	 public static PaintThread repaintThread = null;
	 //Strings for the left softkey (lsk) and right softkey (rsk) labels.
	 private String leftLabel = null;
	 private String rightLabel = null;
	 private Component textTarget = null; // The widget which relates to the TextBox currently being viewed.
	 /**
	  * Recreated with empty text each time rebuildWidgets runs.
	  */
	 public static KeyCodes searchField = null; // The editable search field.
	 /**
	  * Recreated by rebuildWidgets; setInputMethod swaps its image to match the current input
	  * mode.
	  */
	 private static ImageItem inputMethodIcon = null; // The multitap, T9 or 123 icons.
	 private ImageItem modeLabel = null; 
	
	 // Dimensions. This varies with screen size.
	 private int bottomBarHeight;
	 /**
	  * The y at which layoutWidgets starts stacking widgets; setupLayout sets it to 13 before
	  * building them.
	  */
	 private int contentTop = 0;
	
	 /**
	  * Null while the history is hidden; every method that uses it checks for null first.
	  */
	 private ScrollingComponent historyList = null; // The saved search history list.
	 private ScrollingComponent contextMenu = null; // The soft-key options menu.
	 /**
	  * Its eventId decides what the soft keys do while it shows: 0 quits on the right key, 1
	  * deletes the focused saved search, 2 clears the whole history.
	  */
	 private LabelItem popup = null; // The confirm popups (Exit, Delete, Clear History etc.. See showConfirmPopup())
	
	 // Widgets: search panel.
	 private ComponentGroup inputPanel = null; // Holds the input method icon, the mode label and the search field.
	
	 // Background image.
	 private LayerManager background;  
	 
	 // Flags.
	 private static boolean repaintAll = true; 
	 /**
	  * Set whenever the soft key labels change; renderFrame paints the bar only while this is true
	  * and then clears it.
	  */
	 private static boolean repaintBottomBar = true; 
	 /**
	  * When true, the next frame paints the tiled background layer over the content area once,
	  * before a popup or menu is drawn over it.
	  */
	 private static boolean repaintBackground = false;
	 /**
	  * Both are set again on every dirty frame, so the intro or hint popup is rebuilt whenever a
	  * full redraw is requested.
	  */
	 private static boolean showIntro = false; 
	 private static boolean showHint = false;
	 private boolean idle = false;
	 private static ScrollingComponent inputMethodMenu = null;
	 /**
	  * Toggled by a pointer release in the top 25 pixels; while true, renderFrame draws
	  * inputMethodMenu and pointer presses are ignored.
	  */
	 private boolean pointerMenuOpen = false;
	 /**
	  * Chosen by alpha support in the constructor and shown as the title icon of every popup built
	  * by createPopup.
	  */
	 private static String alertIcon;
	 private boolean fullRedraw = false; // Set when the whole screen was cleared in this frame.
	 /**
	  * Requests a full redraw: renderFrame turns it into repaintAll, repaintBottomBar, showIntro
	  * and showHint, then clears it.
	  */
	 private boolean dirty = false;
	 private static boolean painting = false; // Set while a frame is being painted; input handlers wait for it to clear.
	
	/**
	 * Only stores the owner and picks the alert icon. setupLayout must be called before painting
	 * or input, because those paths use popup, contextMenu and searchField.
	 */
	public SearchCanvas(WebSearch owner) {
		super(false); // non-suppressed GameCanvas.
		this.owner = owner;
		if (WebSearch.supportsAlpha()) {
			alertIcon = "/icon_alert.png";
		} else {
			alertIcon = "/icon_alertNoAlpha.png";
		}
	}
	/**
	 * Sets up the fonts, the options menu, the exit popup and the widgets for the current screen width. 
	 */
	public final void setupLayout(){
		// Read before the switch to full-screen mode; sizeChanged later replaces it with the
		// full-screen width.
		width = this.getWidth();
		this.setFullScreenMode(true);
		// Every vertical position in this class (history list height, popups, bottom bar, soft key
		// zones) is computed from this fixed 320.
		height = 320;
		// Four width bands pick the font sizes: below 176, 176 to 239, 240 to 359, and 360 and up.
		// For example, width 240 falls in the third band, and alpha support then decides between
		// its two sets.
		if (width < 176) {
			titleStyle = FontRenderer.create(6);
			leftStyle = FontRenderer.create(5);
			centerStyle = FontRenderer.create(7);
			optionStyle = FontRenderer.create(6);
			measureStyle = FontRenderer.create(7);
			popupStyle = FontRenderer.create(4);
			iconStyle = FontRenderer.create(2);
			selectedStyle = titleStyle;
			footerStyle = FontRenderer.create(4);
			FontRenderer.create(2);
		} else if (width < 240) {
			if (WebSearch.supportsAlpha()) {
				titleStyle = FontRenderer.create(3,
						Constants.colorDarkText);
				leftStyle = FontRenderer.create(3,
						Constants.colorOrangeDark);
				centerStyle = FontRenderer.create(3, Constants.colorWhiteBg);
				optionStyle = FontRenderer.create(3,
						Constants.colorDarkGrey);
				measureStyle = FontRenderer.create(4,
						Constants.colorWhiteBorder);
				popupStyle = FontRenderer.create(4,
						Constants.colorDarkGrey);
				if (WebSearch.isModelK610()) {
					iconStyle = FontRenderer.create(8,
						Constants.colorMediumGrey);
				} else {
					iconStyle = FontRenderer.create(2,
					Constants.colorMediumGrey);
				}
				selectedStyle = FontRenderer.create(3,
						Constants.colorDarkText);
				footerStyle = FontRenderer.create(4);
				FontRenderer.create(2, 255);
			} else { // Devices with no alpha.
				titleStyle = FontRenderer.create(9,
						Constants.colorDarkText);
				leftStyle = FontRenderer.create(9,
						Constants.colorOrangeDark); 
				centerStyle = FontRenderer.create(9,Constants.colorWhiteBg);
				optionStyle = FontRenderer.create(9,
						Constants.colorDarkGrey);
				measureStyle = FontRenderer.create(4,
						Constants.colorWhiteBorder);
				popupStyle = FontRenderer.create(4,
						Constants.colorDarkGrey);
				iconStyle = FontRenderer.create(8,Constants.colorMediumGrey);
				selectedStyle = FontRenderer.create(9,
						Constants.colorDarkText);
				footerStyle = FontRenderer.create(4); 
				FontRenderer.create(8, 255);
			}
		} else if (width < 360) {
			if (WebSearch.supportsAlpha()) {
				titleStyle = FontRenderer.create(0,
						Constants.colorDarkText);
				leftStyle = FontRenderer.create(0,
						Constants.colorOrangeDark);
				centerStyle = FontRenderer.create(0,
						Constants.colorWhiteBg);
				optionStyle = FontRenderer.create(0,
						Constants.colorDarkGrey);
				measureStyle = FontRenderer.create(1,
						Constants.colorWhiteBorder);
				popupStyle = FontRenderer.create(1,
						Constants.colorDarkGrey);
				iconStyle = FontRenderer.create(2,
						Constants.colorMediumGrey);
				
				selectedStyle = titleStyle;
				footerStyle = FontRenderer.create(1);
				
				FontRenderer.create(2, 255);
			} else {
			titleStyle = FontRenderer.create(11,
					Constants.colorDarkText);
			leftStyle = FontRenderer.create(11,
					Constants.colorOrangeDark);
			centerStyle = FontRenderer.create(11,
					Constants.colorWhiteBg);
			optionStyle = FontRenderer.create(11,
					Constants.colorDarkGrey);
			measureStyle = FontRenderer.create(12,
					Constants.colorWhiteBorder);
			popupStyle = FontRenderer.create(12,
					Constants.colorDarkGrey);
			iconStyle = FontRenderer.create(8,
			Constants.colorMediumGrey);
			selectedStyle = titleStyle;
			footerStyle = FontRenderer.create(12);
			FontRenderer.create(8, 255);
			}
		} else {
			if (WebSearch.supportsAlpha()) {
				titleStyle = FontRenderer.create(13,
						Constants.colorDarkText);
				leftStyle = FontRenderer.create(13,
						Constants.colorOrangeDark);
				centerStyle = FontRenderer.create(13,
						Constants.colorWhiteBg);
				optionStyle = FontRenderer.create(13,
						Constants.colorDarkGrey);
				measureStyle = FontRenderer.create(14,
						Constants.colorWhiteBorder);
				popupStyle = FontRenderer.create(14,
						Constants.colorDarkGrey);
				iconStyle = FontRenderer.create(15,
					Constants.colorMediumGrey);
				selectedStyle = titleStyle;
				footerStyle = FontRenderer.create(14);
				FontRenderer.create(15, 255);
			} else {
				titleStyle = FontRenderer.create(11,
						Constants.colorDarkText);
				leftStyle = FontRenderer.create(11, Constants.colorOrangeDark);
				centerStyle = FontRenderer.create(11,Constants.colorWhiteBg);
				optionStyle = FontRenderer.create(11, Constants.colorDarkGrey);
				measureStyle = FontRenderer.create(12,Constants.colorWhiteBorder);
				popupStyle = FontRenderer.create(12,Constants.colorDarkGrey);
				iconStyle = FontRenderer.create(8,Constants.colorMediumGrey);
				selectedStyle = titleStyle;
				footerStyle = FontRenderer.create(12); 
				FontRenderer.create(8, 255);
			}
		}
		String contextBorder;
		if (WebSearch.supportsAlpha()) {
			contextBorder =  "/optionBorder.png";
		} else {
			contextBorder =  "/optionBorderNoAlpha.png";
		}
		
		
		// Created empty and disabled; buildContextMenu fills its rows each time the options menu
		// is opened.
		contextMenu = new ScrollingComponent(-1, -1, null, this, 0, 0,
				0, 0, 0, 0, 9, Constants.colorWhiteAlt, 0,
				contextBorder, true, -13, -7, 0, 0);  
		contextMenu.setEnabled(false); 
		// The input-method menu, opened by a tap on the top bar: one row per mode of the search field.
		inputMethodMenu = new ScrollingComponent(-1, -1, null, this, 0, 0,
				0, 0, 0, 0, 9, Constants.colorWhiteAlt, 0,
				contextBorder, true, -13, -7, 0, 0);
		// Row i holds KeyCodes.MODE_NAMES[i] with event id 0. pointerReleased passes the tapped
		// row's focused index to setInputMode, so row order must stay equal to MODE_NAMES order.
		Vector modeRows = new Vector();
		for (int i = 0; i < KeyCodes.MODE_NAMES.length; i++) {
			modeRows.addElement(menuRow(0, KeyCodes.MODE_NAMES[i], 60));
		}
		inputMethodMenu.setComponents(modeRows);
		// Right-aligned at y 25, directly below the 25-pixel strip whose tap toggles this menu.
		inputMethodMenu.setPosition(width - inputMethodMenu.getWidth(), 25, false);
		String popupBorder; 
		int iconColor;
		// && binds tighter than ||, so V3 and D500 models get the alpha border and off-white icon
		// colour even when supportsAlpha is false.
		if (WebSearch.supportsAlpha() && !WebSearch.isModel6230i() ||
				WebSearch.isModelV3() || 
				WebSearch.isModelD500()){
			popupBorder =  "/confirmscreen.png";
			iconColor = Constants.colorOffWhite;
		} else {
			popupBorder =  "/confirmscreenNoAlpha.png";
			iconColor = Constants.colorWhiteIcon;
		}
		// The intro popup, created with eventId 0 so the right soft key quits from it; renderFrame
		// places it above the bottom bar on the first frame.
		popup = createPopup(Constants.getString(34), new String[] {
				Constants.getString(Constants.LANGUAGE_FREE_NOTE), Constants.getString(Constants.LANGUAGE_DATA_WARNING),
				Constants.getString(11), Constants.getString(29) }, 0, 
				popupBorder, iconColor);
		// Must run before rebuildWidgets, because the history list height subtracts
		// bottomBarHeight.
		Image bottomBar = ImageCache.getImage("/bottombar.png");
		bottomBarHeight = bottomBar.getHeight();
		contentTop = 13;
		// No layout here: the first renderFrame calls sizeChanged and layoutWidgets once the real
		// full-screen size is known.
		rebuildWidgets(false);
	} 
    /**
     * Rebuilds the search panel and, if the saved list is visible, the history list.
     * @param relayout If true, the widgets are laid out again afterwards.
     */
	private void rebuildWidgets(boolean relayout) {
		// Drops every widget; historyList and inputPanel stay null until rebuilt below, so the
		// panel and list are always fresh objects afterwards.
		widgets.removeAllElements();
		historyList = null;
		inputPanel = null;
		ImageItem topSpacer = null;
		// The spacer is 13 pixels tall with the history list and 55 without, so the lone search
		// panel sits lower on the screen.
		if (SearchStore.historyVisible == true) {
			topSpacer = new ImageItem(0, Constants.colorPureWhite, 0, 1, 13);
		} else {
			topSpacer = new ImageItem(0, Constants.colorPureWhite, 0, 1, 55);
		}
		String modeText = null;
		// Devices with alpha always show string 44; the others show 45 or 46 depending on whether
		// the history is visible.
		if (WebSearch.supportsAlpha()) {
			modeText = Constants.getString(44); 
		} else {
			if (SearchStore.historyVisible == true) {
				modeText = Constants.getString(45); 
			} else {
				modeText = Constants.getString(46); 
			}
			
		}
		modeLabel = new ImageItem(modeText, -1, -1, Constants.colorWhite);
		modeLabel.setAlignment(3, 4);
		searchField = new KeyCodes(this, true, hasPointerEvents(), "", true,
				1, 100, 222, 25, leftStyle,
				centerStyle, Constants.colorPureWhite, 1,
				1, Constants.colorLightGrey, Constants.colorGreyText,
				Constants.colorOrangeBright, Constants.colorBlueAccent);
		searchField.commit();
		ImageItem bottomSpacer = new ImageItem(0, Constants.colorPureWhite, 0, 1,
				5);
		Vector panelItems = new Vector();
		// The icon is given the full screen width and right-aligned. The order of panelItems is
		// the top-to-bottom order inside the panel.
		inputMethodIcon = new ImageItem("/icon_input_method_multitap_1.png", width, -1,
				Constants.colorWhite);
		inputMethodIcon.setAlignment(Component.RIGHT, 5);
		panelItems.addElement(inputMethodIcon);
		panelItems.addElement(topSpacer);
		panelItems.addElement(modeLabel);
		panelItems.addElement(searchField);
		panelItems.addElement(bottomSpacer);
		if (SearchStore.historyVisible == true) { // The input background image is only used while the saved list is visible.
			if (!WebSearch.isSonyEricsson() && WebSearch.supportsAlpha()) {
				inputPanel = new ComponentGroup(width, -1, panelItems,
						5, "/input_bg.png");
			} else if (WebSearch.supportsAlpha()) {
				inputPanel = new ComponentGroup(width, -1, panelItems,
						5, "/input_bg.png");
			} else {
				inputPanel = new ComponentGroup(width, -1, panelItems,
						5, "/input_bgNoAlpha.png"); 
			}
		} else {
			inputPanel = new ComponentGroup(width, -1, panelItems,
					5, null);
		}
		inputPanel.setColor(Constants.colorWhite);
		inputPanel.setListener(this);
		
		addWidget(inputPanel);
		if (SearchStore.historyVisible == true) {
			// The list takes the height left below the panel. For example, with a 30-pixel bottom
			// bar and an 80-pixel panel: 320 - 13 - 30 - 80 - 4 = 193.
			historyList = new ScrollingComponent(width,
				height - contentTop - bottomBarHeight - inputPanel.getHeight() - 4,
				 null,
				this, 0, Constants.colorWhiteAlt, Constants.colorGreyLine, 5, 2,
				0, 0, 0, 0, null, false, 9, 0,
				0, 0);
			
			if (hasPointerEvents()) { // Disable scroll animation on pointer-enabled devices.
				historyList.animate = false;
			}
			// The field was just recreated empty, so this always fills the day-grouped list.
			updateHistoryList(searchField.getText(),0); 
			addWidget(historyList);
		}
		// Focus always returns to the input panel after a rebuild, whichever widget held it
		// before.
		focusWidget(inputPanel);
		// setupLayout passes false because the first frame lays out; the menu actions in
		// onChildEvent pass true.
		if (relayout) {
			layoutWidgets();
		}
	}
	/**
	 * Fills the history list. An empty query shows the saved searches grouped by day, otherwise the saved searches matching the query.
	 */
	private void updateHistoryList(String query, int forwardKeyUpdate) {
		// No-op while the history is hidden, since historyList is then null.
		if (historyList == null) {
			return;
		}
		// Trimmed first, so a query of only spaces shows the grouped list, not search results.
		query = query.trim(); 
		if (query.length() == 0) {
			SearchCache[] result = null; 
			
			if (historyList != null) {
				int entryCount = 0;
				Vector vector = new Vector();
				long todayDay = 0; // The current time in whole days since the epoch.
				long daySoFar = 0; // The day of the entry currently being added.
				TextLabel timeItem = null;
				boolean day0 = false;
				boolean day1 = false;
				boolean day2 = false;
				boolean day3 = false;
				boolean day4 = false;
				boolean day5 = false;
				boolean day6 = false;
				boolean day7 = false;
				
				if (SearchStore.historyVisible == true) { // "My Saved" history list entries:
					
					result = SearchCache.getSortedByTime();
					
					// At most 100 rows are built, taken in the order getSortedByTime returns.
					entryCount = result.length;
					if (entryCount > 0) {
						if (entryCount > 100) {
							entryCount = 100;
						}
						
						// Days since the epoch by integer division of milliseconds. For example, a
						// timestamp of 172,800,000 ms gives day 2, so two entries match only when
						// they fall in the same 24-hour UTC span.
						todayDay = (System.currentTimeMillis()/1000/60/60/24); 
						for (int r = 0; r < entryCount; r++) {
							TextLabel row = null;
							daySoFar =  (result[r].getTimestamp()/1000/60/60/24); 
							// Each dayN flag lets its header appear at most once, on the first
							// entry met with that offset. Entries older than six days share one
							// header, and an entry dated after today gets none. Example: today
							// 19000 and entry day 18997 give offset 3, the string 15 header.
							if (day0 == false && daySoFar == todayDay) { // Today
								timeItem = new TextLabel(new String[]{Constants.getString(12)}, iconStyle,
										222, -1, Constants.colorWhiteText, 4);
								row = timeItem;
								day0 = true;
							}
							if (day1 == false && daySoFar == todayDay-1) {  // Yesterday
								timeItem = new TextLabel(new String[]{Constants.getString(13)}, iconStyle,
										222, -1, Constants.colorWhiteText, 4);
								row = timeItem;
								day1 = true;
							}
							if (day2 == false && daySoFar == todayDay-2) { 
								timeItem = new TextLabel(new String[]{Constants.getString(14)}, iconStyle,
										222, -1, Constants.colorWhiteText, 4);
								row = timeItem;
								day2 = true;
							}
							if (day3 == false && daySoFar == todayDay-3) { 
								timeItem = new TextLabel(new String[]{Constants.getString(15)}, iconStyle,
										222, -1, Constants.colorWhiteText, 4);
								row = timeItem;
								day3 = true;
							}
							if (day4 == false && daySoFar == todayDay-4) { 
								timeItem = new TextLabel(new String[]{Constants.getString(16)}, iconStyle,
										222, -1, Constants.colorWhiteText, 4);
								row = timeItem;
								day4 = true;
							}
							if (day5 == false && daySoFar == todayDay-5) { 
								timeItem = new TextLabel(new String[]{Constants.getString(17)}, iconStyle,
										222, -1, Constants.colorWhiteText, 4);
								row = timeItem;
								day5 = true;
							}
							if (day6 == false && daySoFar == todayDay-6) { 
								timeItem = new TextLabel(new String[]{Constants.getString(18)}, iconStyle,
										222, -1, Constants.colorWhiteText, 4);
								row = timeItem;
								day6 = true;
							}
							if (day7 == false && daySoFar < (todayDay-6)) { 
								timeItem = new TextLabel(new String[]{Constants.getString(19)}, iconStyle,
										222, -1, Constants.colorWhiteText, 4);
								row = timeItem;
								day7 = true;
							}

							// Each row is an ItemList holding an optional header and an InputField
							// with event id 3; onChildEvent case 3 searches again with that
							// field's label.
							Vector rowVector = new Vector();
							if (row != null) { // The date range header of this day.
								rowVector.addElement(row);
							}
							
							String highlight;
							if (WebSearch.supportsAlpha()) {
								highlight =  "/highlightedOption.png";
							} else {
								highlight =  "/highlightedOptionNoAlpha.png";
							}
							rowVector.addElement(new InputField(
									this, 3, result[r].getQuery(),
									result[r].getQuery(), 222, optionStyle,
									measureStyle, popupStyle, Constants.colorWhiteText,
									Constants.colorOrangeMid, 3, query,
									highlight, -1, 0,
									4, -1));
							vector.addElement(new ItemList(rowVector, 0));
						}
					} else { // Empty list row state.
						TextLabel emptyItem = null;
						if (SearchCache.cacheSize() == 0) {
							emptyItem = new TextLabel(new String[]{Constants.getString(22)}, iconStyle,
								222, -1, Constants.colorWhiteText, 0);
						} else {
							emptyItem = new TextLabel(new String[]{Constants.getString(21)}, iconStyle,
							222, -1, Constants.colorWhiteText, 0);
						}
						vector.addElement(emptyItem);
					}
				}
				historyList.setComponents(vector);
			}
		} else {
			// A non-empty query shows the matching saved searches instead of the grouped list.
			loadSearchResults(query);
		}
		// After every refill, focus inside the list goes back to the first row.
		historyList.setFocusedIndex(true,0);
	} 
	/**
	 * Fills the history list with the saved searches matching the query.
	 */
	private void loadSearchResults(String query) {
		if (historyList == null) {
			return;
		}
		
		SearchCache[] result = null;
		
		Vector vector = new Vector();
		
		int entryCount = 0;
		boolean savedTimeVisible = false;
		// With the history hidden, the list is only emptied.
		if (SearchStore.historyVisible == false) {
			historyList.setComponents(vector);
			return;
		}
		// Matches come from SearchCache.search and, like the grouped list, are capped at 100 rows.
		result = SearchCache.search(query);
		entryCount = result.length;
		if (entryCount > 0) {
			savedTimeVisible = false;
			if (entryCount > 100) {
				entryCount = 100;
			}
			for (int r=0; r<entryCount; r++) {
				Vector rowVector = new Vector();
				TextLabel timeItem = null;
				// savedTimeVisible makes the single string 20 header go only on the first row;
				// later rows carry just their field.
				if (savedTimeVisible == false) {
					timeItem = new TextLabel(new String[]{Constants.getString(20)}, iconStyle,
						222, -1, Constants.colorWhiteText, 4);
				}
				if (savedTimeVisible == false) {
					if (timeItem != null) {
						rowVector.addElement(timeItem);
					}
					savedTimeVisible = true;
				}
				
				String highlight;
				if (WebSearch.supportsAlpha()) {
					highlight =  "/highlightedOption.png";
				} else {
					highlight =  "/highlightedOptionNoAlpha.png";
				}
				rowVector.addElement(new InputField(
						this, 3, result[r].getQuery(),
						result[r].getQuery(), 222, optionStyle,
						measureStyle, popupStyle, Constants.colorWhiteText,
						Constants.colorOrangeMid, 3, query,
						highlight, -1, 0,
						4, -1));
				vector.addElement(new ItemList(rowVector, 0));
			}
		} else {
			// Same empty-state rule as the grouped list: string 22 for an empty cache, string 21
			// otherwise.
			TextLabel emptyItem = null;
			if (SearchCache.cacheSize() == 0) {
				emptyItem = new TextLabel(new String[]{Constants.getString(22)}, iconStyle,
					222, -1, Constants.colorWhiteText, 0);
			} else {
				emptyItem = new TextLabel(new String[]{Constants.getString(21)}, iconStyle,
				222, -1, Constants.colorWhiteText, 0);
			}
			vector.addElement(emptyItem);
		}
		historyList.setComponents(vector);
	} 
	/**
	 * Matches by identity. If the widget is not in the vector, every widget is unfocused while
	 * focusIndex and focused keep their old values.
	 */
	private void focusWidget(Component widget) {
		for (int i = 0; i < widgets.size(); i++) {
			Component w = (Component) widgets.elementAt(i);
			if (w == widget) { 
				focusIndex = i;
				w.setFocused(true);
				focused = widget;
			} else {
				w.setFocused(false);
			}
		}
	} 
	/**
	 * Focuses the component with the given index from the widgets vector, and sends setFocused(false) to the other elements, if the target is focusable.
	 */
	private void moveFocus(int targetIndex, int focusDirection) {
		// An index past the end or a non-focusable target leaves focus unchanged.
		if (targetIndex > widgets.size() - 1) {
			return;
		}
		Component target = (Component) widgets.elementAt(targetIndex);
		if (target.isFocusable() == false) {
			return;
		}
		for (int i = 0; i < widgets.size(); i++) {
			Component w = (Component) widgets.elementAt(i);
			if (i == targetIndex) {
				focusIndex = i;
				w.setFocused(true);
				focused = w;
			} else {
				w.setFocused(false);
			}
		}
		if (focused instanceof ScrollingComponent) { // Moving up enters the list at its last entry, moving down at its first.
			ScrollingComponent c = ((ScrollingComponent) focused);
			// Direction 0, as passed after a browser call, leaves the list's own focused row as it
			// was.
			if (focusDirection == GameCanvas.UP) {
				c.setFocusedIndex(true,  c.size() - 1);
			}
			if (focusDirection == GameCanvas.DOWN) {
				c.setFocusedIndex(true,0);
			}
		}
	} 
	/**
	 * Places the widgets in their correct position onscreen, one below the other.
	 */
	private void layoutWidgets() { 
		// A focusIndex left over from a larger vector is reset so a focusable widget can be chosen
		// again.
		if (focusIndex != -1 && focusIndex >= widgets.size()) {
			focusIndex = -1; 
		}
		for (int i = 0; i < widgets.size(); i++) {
			Component w = (Component) widgets.elementAt(i);
			// Only the first focusable widget is taken, because focusIndex stops being -1 once
			// set.
			if (focusIndex == -1 && w.isFocusable()) {
				w.setFocused(true);
				focusIndex = i; 
			}
		}
		// Widgets are centred horizontally and stacked with no gap. For example, with contentTop
		// 13 and a panel 80 high, the history list goes to y 93.
		int lastY = contentTop;
		for (int i = 0; i < widgets.size(); i++) {
			Component w = (Component) widgets.elementAt(i);
			int thisY = lastY;
			w.setPosition((width - w.getWidth()) / 2, thisY, false);
			lastY = thisY + w.getHeight();
		}
	} 
	private void addWidget(Component widget) {
		widgets.addElement(widget);
	} 
	private void buildBackground() {
		background = new LayerManager();
		Image backgroundImg = ImageCache.getImage("/trans.png");
		int w = backgroundImg.getWidth();
		int h = backgroundImg.getHeight();
		// Tile counts round up by one so the layer covers the whole area. For example, width 240
		// with 16-pixel tiles gives 16 columns covering 256 pixels. In portrait the rows stop
		// above the bottom bar.
		int tileWidth = width / w + 1;
		int tileHeight = 0;
		if (landscape) {
			tileHeight = height / h + 1;
		} else {
			tileHeight = (height- bottomBarHeight) / h + 1;

		}
		TiledLayer tiledLayer = new TiledLayer(tileWidth, tileHeight, backgroundImg, w, h);
		// Every cell uses tile index 1, the first tile of the image.
		tiledLayer.fillCells(0, 0, tileWidth, tileHeight, 1);
		background.append(tiledLayer);
	}
	public final void commandAction(Command command, Displayable displayable) {
		// OK copies the TextBox text into the search field only when the box was opened for it,
		// then refreshes the history for that text and returns focus and the display to this
		// canvas.
		if (command.getCommandType() == Command.OK) {
			if (owner.display.getCurrent() instanceof TextBox) {
				String text = ((TextBox) owner.display.getCurrent()).getString();
				if (textTarget == searchField) {
					searchField.setText(text);
					searchField.commit();
					searchField.modified = false;
				}
				updateHistoryList(searchField.getText(), 0);
				focusWidget(inputPanel);
				owner.display.setCurrent(this);
			}
		}
		// CANCEL returns to the canvas and leaves the field text as it was.
		if (command.getCommandType() == Command.CANCEL) {
			owner.display.setCurrent(this);
		}
	}
	public final void hideNotify() { 
		// Stops frame rendering while the canvas is hidden; showNotify starts a new thread when it
		// shows again.
		repaintThread.halt();
	} 
	 /**
	  * Sends the search phrase to the browser and restores the history list and focus afterwards.
	  */
	private void invokeBrowser(String searchPhrase){
		// Menus and popups are closed even when the phrase turns out to be empty.
		hideOptionsAndPopup();
		searchPhrase = searchPhrase.trim(); 
		if (searchPhrase.length() == 0) {
			return;
		}
		// With no search URL nothing is sent or saved. The menus are still hidden and the
		// phrase is still trimmed.
		if (WebSearch.searchUrl != null) {
			  try {
				  // The phrase is recorded and stored before the URL is built and the request
				  // made, so it stays saved even if the request then fails. Any exception from
				  // these steps ends the method with no further action.
				  searchField.modified = true;
				  SearchCache.touch(searchPhrase); 
				  SearchStore.save();
				  String url = UrlBuilder.build(searchPhrase);
				  if (WebSearch.isLgPlatform()) { // Stop the repaint thread and wait for it before invoking the browser.
					  repaintThread.halt();
						 while (repaintThread != null && repaintThread.isAlive()) {
							// loop
						}
				  }
	          // The search URL prefix is joined to the encoded part from UrlBuilder. The app quits
	          // when the platform says it must exit first, and always on D600 and W810 models.
	          boolean exitRequired = owner.platformRequest(WebSearch.searchUrl + url);  
	          if (exitRequired || WebSearch.isModelD600() || WebSearch.isModelW810() ) { 
		          WebSearch.quit();
	          }
	          // Restore the history list and focus.
	          int focusedIndex = focusIndex;
				updateHistoryList(searchField.getText(), 0);
				moveFocus(focusedIndex, 0);

	       } catch (ConnectionNotFoundException ee) {
	       } catch (Exception eee) {
	       } 
		}
	}
	/**
	 * Hides the options menu and the popups, and returns the screen to its default softkey values.
	 */
	private void hideOptionsAndPopup() { 
		// Does nothing unless a popup or the options menu is showing.
		if (popup.isEnabled() == true || contextMenu.isEnabled() == true) {
			popup.setEnabled(false);
			contextMenu.setEnabled(false);
			// Without a time zone, the right label is Clear when the search field is focused and
			// has text, otherwise Exit; with a time zone it is always Exit.
			if (WebSearch.hasTimeZone() == false) {
				currentWidget = focused.getFocusTarget();
				if (currentWidget == searchField &&
						searchField.getText().length() > 0) {
					rightLabel = Constants.getString(Constants.LANGUAGE_CLEAR_TEXT);
				} else {
					rightLabel = Constants.getString(Constants.LANGUAGE_EXIT_TEXT);
				}
			} else {
				rightLabel = Constants.getString(Constants.LANGUAGE_EXIT_TEXT);
			}
			
			currentWidget = focused.getFocusTarget();
			if (currentWidget == searchField &&
					searchField.getText().length() > 0) {
				setSoftKeyLabels(
						Constants.getString(35), rightLabel);
			} else {
				setSoftKeyLabels(
						Constants.getString(Constants.LANGUAGE_OPTIONS_TEXT), rightLabel);
			}
			
			repaintBackground = false;
			// Opening the menu took focus off the widget, so it is given back here.
			focused.setFocused(true);
			repaintAll = true;
			// In landscape the hint popup is shown again on the next frame.
			if (landscape) {
				showHint = true;
			}
			showAllWidgets(true);
		}
		
	} 
	protected final void keyPressed(int keyCode) {
		// Wait until the current frame has finished painting.
		while (painting == true) {
			try {
				Thread.sleep(50);
			} catch (Exception c) {
				
			}
		}
		boolean handledKey = false;
		int action = 0;
		try {
			// Any exception from getGameAction leaves the action at 0, so only key-code handling
			// applies.
			action = getGameAction(keyCode); 
		} catch (Exception e) {
		} 
		
		// While a popup shows, only the soft keys act; every other key is swallowed.
		if (popup.isEnabled()) {
			handleSoftKey(keyCode);
			return;
		}
		String softKeyString = ""+keyCode;
		// The soft keys are compared by their codes as strings and given no game action, so
		// neither the focused widget nor the switch below reads them as navigation.
		if (
				softKeyString.equals("-6") ||
				softKeyString.equals("${key.softleft.alt}") ||
				softKeyString.equals("-7") ||
				softKeyString.equals("${key.softright.alt}")
				) {
			action = 0;
		}
		
		// Until the conditions are accepted, keys skip the widgets and go only to handleSoftKey.
		if (SearchStore.conditionsAccepted) {
			if (focused != null) {
				currentWidget = focused.getFocusTarget();
			}
			if (popup.isEnabled()) {
				handledKey = popup.handleAction(keyCode, action);
			} else if (contextMenu.isEnabled()) {
				handledKey = contextMenu.handleAction(keyCode, action);
				if (handledKey == true) {
					dirty = true;
				}
			} else {
				handledKey = focused.handleAction(keyCode, action);
			}
			if (!handledKey) {
				// Only two widgets exist, so UP and DOWN both toggle focusIndex between 0, the
				// input panel, and 1, the history list.
				switch (action) {
				case GameCanvas.UP:
						if (focusIndex == 0) {
							focusIndex = 1;
						} else {
							focusIndex = 0;
						}
						moveFocus(focusIndex, GameCanvas.UP);
					break; 
				case GameCanvas.DOWN: 
						if (focusIndex == 0) {
							focusIndex = 1;
						} else {
							focusIndex = 0;
							// Moving from the list back to the panel also resets the list to its
							// first row.
							if (historyList != null) {
								historyList.setFocusedIndex(true,0);
							}
						}
						moveFocus(focusIndex, GameCanvas.DOWN);
					break; 
				case GameCanvas.FIRE:
					// FIRE sends the focused widget's own event id to onChildEvent, but not on key
					// repeats.
					if (!keyRepeating) {
						onChildEvent(focused, focused.eventId);
					}
					handledKey = true;
					break;
				}
			}
		}
		// After each key, the left label becomes string 35 when the search field has text,
		// otherwise Options; the right label keeps its current value.
		if (contextMenu.isEnabled() == false && popup.isEnabled() == false) {
			currentWidget = focused.getFocusTarget();
			if (currentWidget == searchField &&
					searchField.getText().length() > 0) {
				setSoftKeyLabels(
						Constants.getString(35), rightLabel);
			} else {
				setSoftKeyLabels(
						Constants.getString(Constants.LANGUAGE_OPTIONS_TEXT), rightLabel);
			}
		}
		if (!handledKey) {
			handleSoftKey(keyCode);
		}
		// With a time zone the bottom bar is not flagged here; paintBottomBar then keeps the
		// labels as set.
		if (WebSearch.hasTimeZone() == false) {
			repaintBottomBar = true;
		}
		
	}
	
	protected final void keyReleased(int keyCode) {
		keyRepeating = false;
		// Lets the search field know the key is up, for example to end a key repeat.
		searchField.release();
	}
	protected final void keyRepeated(int keyCode) {
		keyRepeating = true;
		// Repeats go through keyPressed with keyRepeating set, so FIRE and quit are skipped.
		keyPressed(keyCode);
	} 
	public final void onChildEvent(Component widget, int eventId) {
		switch (eventId) {
		case 1: // Search command from the search field.
			String searchText = ((KeyCodes) widget).getText();
			searchText = searchText.trim();
			if (searchText.length() > 0) {
				// A SearchCache entry with the current time is constructed before invokeBrowser,
				// which then touches and saves the phrase.
				new SearchCache(searchText, System.currentTimeMillis(), true);
				invokeBrowser(searchText);
			}
			break;
		case 2:
			break;
		case 3: // A saved search was selected.
			InputField row = (InputField) widget;
			invokeBrowser(row.label);
			break;
		case 4:
			// Refreshes the list for the current field text and returns focus to the input panel;
			// case 9 does the same.
			updateHistoryList(searchField.getText(), 0);
			focusWidget(inputPanel);
			break;
		case 5: // An options menu entry was selected.
			InputField field = (InputField) widget;
			// Options are matched by comparing the row label with the localized strings, so the
			// first matching branch wins.
			if (field.label.equals(Constants.getString(Constants.LANGUAGE_SEARCH_TEXT))) {
				// Search re-sends the event of the widget the menu was opened for: 1 from the
				// search field searches, and 3 from a saved row repeats that search.
				onChildEvent(currentWidget, currentWidget.eventId);
				break;
			}
			if (field.label.equals(Constants.getString(Constants.LANGUAGE_DELETE_ITEM_TEXT))) {
				showDeleteItemPopup();
				break;
			}
			if (field.label.equals(Constants.getString(Constants.LANGUAGE_DELETE_ALL_HISTORY_TEXT))) {
				String contextBorder;
				if (WebSearch.supportsAlpha()) {
					contextBorder =  "/optionBorder.png";
				} else {
					contextBorder =  "/optionBorderNoAlpha.png";
				}
				popup = createPopup(
						Constants.getString(Constants.LANGUAGE_DELETE_ALL_HISTORY_TEXT),
						new String[] { Constants.getString(23),
								Constants.getString(24), Constants.getString(25) },
						2, contextBorder, Constants.colorWhiteSoft);
				// Placed 10 pixels above the bottom bar. For example, a 30-pixel bar and a
				// 100-pixel popup give y = 290 - 110 = 180.
				popup.setPosition(
						(width - popup.getWidth()) / 2,
						(height - bottomBarHeight) - (10 + popup.getHeight()),
						false);
				popup.setEnabled(true);
				popup.setInvalid(true);
				repaintBackground = true;
				setSoftKeyLabels(Constants.getString(Constants.LANGUAGE_DELETE_TEXT),
						Constants.getString(Constants.LANGUAGE_CANCEL_TEXT));
				contextMenu.setEnabled(false);
				break;
			}
			if (field.label.equals(Constants.getString(8))) {
				WebSearch.quit();
				break;
			}
			// Showing the history sets the flag before rebuilding, so rebuildWidgets creates the
			// list, and then lays out and fills it.
			if (field.label.equals(Constants.getString(41))) {
				SearchStore.historyVisible = true;
				rebuildWidgets(true);
				updateHistoryList("", 0);
				hideOptionsAndPopup();
				focusWidget(inputPanel);
				break;
			}
			// Hiding it rebuilds without a list, so the following updateHistoryList returns at
			// once.
			if (field.label.equals(Constants.getString(42))) {
				SearchStore.historyVisible = false;
				rebuildWidgets(true);
				updateHistoryList(searchField.getText(), 0);
				hideOptionsAndPopup();
			} 
			break; 
		// A pointer release forces the next frame to clear and redraw everything.
		case Component.POINTER_RELEASED:
			repaintAll = true;
			break; 
		case 9:
			updateHistoryList(searchField.getText(), 0);
			focusWidget(inputPanel);
			break; 
		case 10:
			// Closes any open popup or menu; nothing happens if none is open.
			if (popup.isEnabled() == true || contextMenu.isEnabled() == true) {
				hideOptionsAndPopup();
			}
			break;
		case 11:
			showDeleteItemPopup();
			break;
		// A scrolling list under an open menu or popup redraws the background and the overlay, so
		// the overlay stays on top.
		case Component.LIST_CHANGED:
			if (widget instanceof ScrollingComponent) {
				if (contextMenu.isEnabled()) {
					repaintBackground = true;
					contextMenu.setInvalid(true);
				}
				if (popup.isEnabled()) {
					repaintBackground = true;
					popup.setInvalid(true);
				}
				
			}
			break; 
		} 
	} 
	/**
	 * 
	 * Sets the values of the softkey labels to the specified strings. The labels are only drawn to the screen when paintBottomBar() is called. 
	 */
	private void setSoftKeyLabels(String lskValue, String rskValue) {
		leftLabel = lskValue;
		rightLabel = rskValue;
		repaintBottomBar = true;
	}
	
	private void paintBottomBar(Graphics dest){
		// With a time zone the current labels are kept and only re-flagged; otherwise they are
		// recomputed whenever no menu or popup is open.
		if (WebSearch.hasTimeZone()) {
			setSoftKeyLabels(leftLabel, rightLabel);
		} else if (!contextMenu.isEnabled() && !popup.isEnabled()) {
			currentWidget = focused.getFocusTarget(); 
			if (currentWidget == searchField && searchField.getText().length() > 0) {
				setSoftKeyLabels(Constants.getString(35),
						Constants.getString(Constants.LANGUAGE_CLEAR_TEXT));
			} else {
				setSoftKeyLabels(Constants.getString(Constants.LANGUAGE_OPTIONS_TEXT),
						Constants.getString(Constants.LANGUAGE_EXIT_TEXT));
			}
		}
		// In landscape no bar is drawn, although the labels are still updated.
		if (landscape == false) {
			ImageCache.drawImage(dest, "/bottombar.png", 0, height
					- bottomBarHeight);
			// Text is centred in the bar. For example, with a 30-pixel bar and 14-pixel text, y =
			// 290 + 8 = 298. The right label ends 8 pixels from the right edge.
			int textY = (height - bottomBarHeight)
					+ (((bottomBarHeight - titleStyle.getHeight()) / 2));
			titleStyle.drawString(leftLabel, dest, 8, textY);
			int i = width
					- titleStyle.stringWidth(rightLabel)
					- 8;
			titleStyle.drawString(rightLabel, dest, i, textY);
		}
		
	} 
	private void paintWidgets(Graphics dest){
		// Painted in vector order, so the history list draws after the input panel.
		for (int i = 0; i < widgets.size(); i++) {
			Component w = (Component) widgets.elementAt(i);
			w.paint(dest); 
		}
	}
	/**
	 * Shows the icon of the given input method.
	 */
	public final void setInputMethod(int mode) {
		
		// Modes 1 to 6 pick fixed icons. Mode 3 and the default case switch to a NoAlpha image on
		// devices without alpha or on Sony Ericsson phones.
		switch (mode) {
		case 1:
			inputMethodIcon.loadImage("/icon_input_method_multitap_2.png");
			break;
		case 2:
			inputMethodIcon.loadImage("/icon_input_method_multitap_3.png");
			break;
		case 3:
			String numbersImage = "/icon_input_method_multitap_numbers.png";
			if (!WebSearch.supportsAlpha() || WebSearch.isSonyEricsson()) {
				numbersImage = "/icon_input_method_multitap_numbersNoAlpha.png";
			}
			inputMethodIcon.loadImage(numbersImage);
			break;
		case 4:
			inputMethodIcon.loadImage("/icon_input_method_t9_1.png");
			break;
		case 5:
			inputMethodIcon.loadImage("/icon_input_method_t9_2.png");
			break;
		case 6:
			inputMethodIcon.loadImage("/icon_input_method_t9_3.png");
			break;
		default:
			String lowerImage = "/icon_input_method_multitap_1.png";
			if (!WebSearch.supportsAlpha() || WebSearch.isSonyEricsson()) {
				lowerImage = "/icon_input_method_multitap_1NoAlpha.png";
			}
			
			inputMethodIcon.loadImage(lowerImage);
			break;
		}
		// The history list is invalidated too, so it is redrawn with the new icon.
		if (historyList != null) {
			historyList.setInvalid(true);
		}
	} 
	private void showAllWidgets(boolean showPopup){
		// Marks every widget, the popup and the menu invalid so each repaints fully on its next
		// paint call.
		for (int i = 0; i < widgets.size(); i++) {
			Component w = (Component) widgets.elementAt(i);
			w.setInvalid(true);
		}
		popup.setInvalid(true);
		contextMenu.setInvalid(true); 
	} 
	public final void showNotify() {
		if (repaintThread == null || repaintThread.isRunning() == false) {
			// Frames are drawn at the rate given by 50; a thread already running is kept instead
			// of starting a second one.
			repaintThread = new PaintThread(this, 50); 
			repaintThread.start();
		}
		// Forces a full redraw when the canvas shows again.
		dirty = true;
	} 
	public final void sizeChanged(int width, int height) {
		this.width = width;
		// Landscape is decided from the real height, but the stored height stays 320.
		if (this.width > height) {
			landscape = true;
		} else {
			landscape = false;
		}
		
		this.height = 320;
		
		
		// The background is rebuilt for the new width, and any open menu or popup is closed.
		buildBackground();
		hideOptionsAndPopup();
		
		// The search field is kept 18 pixels narrower than the screen.
		searchField.setWidth(this.width - 18);
		
		if (historyList != null) {
			// Same height formula as in rebuildWidgets, recomputed with the new width.
			historyList.setSize(
					this.width,
					this.height - contentTop
							- bottomBarHeight - inputPanel.getHeight() - 4);
		}
		// The panel rebuilds its layer after its children have been resized.
		inputPanel.buildLayer();
	
		if (landscape == true) {
			inputMethodIcon.setEnabled(false);
		} else {
			inputMethodIcon.setEnabled(true);
		} 
		dirty = true;
	}
	/**
	 * Handles the left and right soft keys. Returns true if the key was consumed.
	 */
	private boolean handleSoftKey(int keyCode) {
		// The numeric code and the key name are both checked against the soft key forms; a match
		// on either counts. An exception from getKeyName leaves the name empty.
		String keyCodeString = ""+keyCode;
		String keyCodeNameString = "";
		try {
			keyCodeNameString = getKeyName(keyCode); 
		} catch (Exception e) {
		} 
		if (
				keyCodeString.equals("-6") ||
				keyCodeString.equals("${key.softleft.alt}") ||
				keyCodeNameString.equals("-6") ||
				keyCodeNameString.equals("${key.softleft.alt}") 
				) {
			
			// In landscape, or while the options menu is open, the left soft key is consumed and
			// does nothing.
			if (landscape == true) {
				return true;
			}
			if (contextMenu.isEnabled()) {
				return true;
			}
			if (SearchStore.conditionsAccepted) { 
				if (popup.isEnabled()) {
					InputField lastField = null;
					// Popup 1 deletes the saved search that was focused when the popup opened. If
					// the list has no focusable rows left, focus goes back to the panel. Popup 2
					// clears the cache and rebuilds the list. Popup 0 only closes.
					switch (popup.eventId) {
					case 1: // Delete the focused saved search.
						lastField = (InputField) currentWidget;
						if (historyList != null) {
							int removeIndex = historyList.getFocusedIndex();
							SearchCache.remove(lastField.label);
							historyList.removeComponent(removeIndex);
							if (historyList.isFocusable() == false) {
								focusWidget(inputPanel);
							}
						}
						break;
					case 2: // Clear the whole history.
						SearchCache.clearCache();
						updateHistoryList(searchField.getText(), 0);
						focusWidget(inputPanel);
						break;
					}
					hideOptionsAndPopup();
				} else {
					// With text in the search field the left key searches at once; otherwise it
					// opens the options menu.
					currentWidget = focused.getFocusTarget();
					if (currentWidget == searchField &&
							searchField.getText().length() > 0) {
						
						String searchText = searchField.getText().trim();
						if (searchText.length() > 0) {
							new SearchCache(searchText, System.currentTimeMillis(), true);
							invokeBrowser(searchText);
						}
					} else {
						
						buildContextMenu();
						
						contextMenu.setEnabled(true);
						contextMenu.setFocusedIndex(true,0);
						setSoftKeyLabels("", Constants.getString(Constants.LANGUAGE_CANCEL_TEXT));
						repaintBackground = true;
						// A non-list widget loses focus while the menu is open;
						// hideOptionsAndPopup restores it.
						if (!(focused instanceof ScrollingComponent)) {
							focused.setFocused(false);
						}
					}
				}
				dirty = true;
				return true;
			} else {
				// The first left soft key press while conditionsAccepted is false only accepts the
				// conditions and dismisses the intro. It returns false so the key counts as unhandled.
				SearchStore.conditionsAccepted = true;
				setSoftKeyLabels(
						Constants.getString(Constants.LANGUAGE_OPTIONS_TEXT),
						Constants.getString(Constants.LANGUAGE_EXIT_TEXT));
				dirty = true;
				hideOptionsAndPopup();
			}
			
		} else if (
				keyCodeString.equals("-7") ||
				keyCodeString.equals("${key.softright.alt}") ||
				keyCodeNameString.equals("-7") ||
				keyCodeNameString.equals("${key.softright.alt}") ) {
			
			// On the exit popup, event 0, the right key quits; on any other popup it cancels.
			if (popup.isEnabled()) {
				switch (popup.eventId) {
				case 0: // Exit popup.
					WebSearch.quit();
					break;
				default:
					hideOptionsAndPopup();
					break;
				}
			} else if (contextMenu.isEnabled()) {
				hideOptionsAndPopup();
			} else { 
				// With no menu open, the right key clears a non-empty search field or quits, but
				// does not quit on a key repeat. With a time zone it always quits.
				currentWidget = focused.getFocusTarget();
				
				if (WebSearch.hasTimeZone() == false) {
					if (currentWidget == searchField &&
							searchField.getText().length() > 0) {
						searchField.handleAction(KeyCodes.ACTION_CLEAR, 0);  
						
					} else {
						if (!keyRepeating) {
							WebSearch.quit();
						}
					}
				} else {
					WebSearch.quit();
				}
			}
			dirty = true;
			return true;
			
		}
		return false;
	}
	private void buildContextMenu() {
		String[] items = null;
		
		String saveText = null;
		String clearText = null;
		currentWidget = focused.getFocusTarget();
		// clearText stays null while the history is hidden; null entries are skipped when rows are
		// made, so the menu gets shorter.
		if (SearchStore.historyVisible == true) {
			saveText = Constants.getString(42);
			clearText = Constants.getString(Constants.LANGUAGE_DELETE_ALL_HISTORY_TEXT);
		} else {
			saveText = Constants.getString(41);
		}
		// The items depend on the focus target: the search field with no text, the search field
		// with text, a saved search row, or anything else.
		if (currentWidget == searchField) { 
			if (searchField.getText().length() == 0) {
				items = new String[] { clearText, saveText, null,
						Constants.getString(8) };
			} else {
				items = new String[] {
					Constants.getString(Constants.LANGUAGE_SEARCH_TEXT), 
					Constants.getString(Constants.LANGUAGE_DELETE_ALL_HISTORY_TEXT), saveText, null,
					Constants.getString(8) };
			}
		} else if (currentWidget instanceof InputField) { 
			items = new String[] { Constants.getString(Constants.LANGUAGE_SEARCH_TEXT),
					Constants.getString(Constants.LANGUAGE_DELETE_ITEM_TEXT),
					Constants.getString(Constants.LANGUAGE_DELETE_ALL_HISTORY_TEXT), saveText, null,
					Constants.getString(8) };
		} else {
			items = new String[] { clearText, saveText, null,
					Constants.getString(8) };
		}
		int contextWidth = 0;
		for (int i = 0; i < items.length; i++) {
			int itemWidth = measureStyle.stringWidth(items[i]);
			if (itemWidth > contextWidth) {
				contextWidth = itemWidth;
			}
		}
		// Width is the widest label plus 30, at least 192. For example, a widest label of 150
		// gives 192, and one of 200 gives 230.
		contextWidth = contextWidth + 30;
		if (contextWidth < 192) {
			contextWidth = 192;
		}
		Vector rows = new Vector(items.length);
		for (int i = 0; i < items.length; i++) { 
			if (items[i] == null) {
				continue;
			}
			// Every row uses event id 5, which onChildEvent resolves by its label.
			rows.addElement(menuRow(5, items[i], contextWidth));
		}
		contextMenu.setComponents(rows);
		// The menu's bottom ends 6 pixels below the top of the bottom bar. For example, a 30-pixel
		// bar and a 120-pixel menu give y = 290 - 114 = 176.
		contextMenu.setPosition(0, (height - bottomBarHeight)
				- (contextMenu.getHeight() - 6), false);
	}
	/**
	 * One row of a menu: the label as an option that sends eventId, highlighted when focused.
	 */
	private ItemList menuRow(int eventId, String label, int rowWidth) {
		// Rows use the alpha or NoAlpha highlight image to match the device.
		String highlight;
		if (WebSearch.supportsAlpha()) {
			highlight =  "/highlightedOption.png";
		} else {
			highlight =  "/highlightedOptionNoAlpha.png";
		}
		Vector rowItems = new Vector();
		rowItems.addElement(new InputField(this,
				eventId, label,
				label, rowWidth, optionStyle,
				measureStyle, popupStyle, Constants.colorWhiteHighlight,
				Constants.colorOrangeLink, 4,
				null, highlight, -4, 3,
				0, 1));
		return new ItemList(rowItems,
				0);
	}
	/**
	 * 	 Creates and shows a centered confirm popup with the given title and button lines.
	 */
	private void showConfirmPopup(String title, String[] items) {
		String popupBorder;
		// The border and the icon colour are tested separately, so a D600, G600 or 830 can get the
		// off-white colour on the NoAlpha border.
		if (WebSearch.supportsAlpha() && !WebSearch.isModel6230i()) {
			popupBorder =  "/confirmscreen.png";
		} else {
			popupBorder =  "/confirmscreenNoAlpha.png";
		}
		int iconColor;
		if (WebSearch.supportsAlpha() && !WebSearch.isModel6230i() ||
				WebSearch.isModelV3() || 
				WebSearch.isModelD500() ||
				WebSearch.isModelD600() ||
				WebSearch.isModelG600() || WebSearch.isModel830()) {
			iconColor = Constants.colorOffWhite;
		} else {
			iconColor = Constants.colorWhiteIcon;
		}
		// eventId 0, so the right soft key on this popup quits.
		popup = createPopup(title, items, 0, popupBorder, iconColor);
		// Centred on the full 320 height. For example, a width of 240 and a popup 230 by 120 give
		// (5, 100).
		popup.setPosition((width - popup.getWidth()) / 2, (height - popup.getHeight())/2, false);
		popup.setEnabled(true);
		popup.setInvalid(true);
		contextMenu.setEnabled(false);
	} 
	/**
	 * Shows the popup that confirms deleting the focused saved search.
	 */
	private void showDeleteItemPopup() { 
	String border;
		if (WebSearch.supportsAlpha()) {
			border =  "/optionBorder.png";
		} else {
			border =  "/optionBorderNoAlpha.png";
		}
		// eventId 1, so the left soft key deletes the focused saved search and the right cancels.
		popup = createPopup(Constants.getString(Constants.LANGUAGE_DELETE_ITEM_TEXT),
			new String[] { Constants.getString(32), Constants.getString(33) },
			1, border , Constants.colorWhiteSoft);
		popup.setPosition((width - popup.getWidth()) / 2,
			(height - bottomBarHeight) - (10 + popup.getHeight()), false);
		popup.setEnabled(true);
		popup.setInvalid(true);
		repaintBackground = true;
		setSoftKeyLabels(
			Constants.getString(Constants.LANGUAGE_DELETE_TEXT), Constants.getString(Constants.LANGUAGE_CANCEL_TEXT));
		contextMenu.setEnabled(false);
	} 
	private LabelItem createPopup(String title, String[] items, int eventId,
			String borderImage, int color) {
		// Assigns the popup field itself as well as returning it. It is built disabled, so each
		// caller enables and positions it.
		popup = new LabelItem(null, 0, width - 10, -1, eventId,
				borderImage, color);
		// Content width: the frame's width less twice the popup's event id.
		int popupContentWidth = popup.frameWidth - 2 * popup.eventId;
		Vector children = new Vector();
		TextLabel titleItem = new TextLabel(title, popupStyle,
				popupContentWidth, -1, color, alertIcon);
		TextLabel textItem = new TextLabel(items, titleStyle,
				popupContentWidth, -1, color, 0);
		// The body text is left-aligned, while the title keeps its own alignment with the alert
		// icon.
		textItem.alignment = Component.LEFT;
		ImageItem separator = new ImageItem(Constants.colorPaleGrey,
				color, 2, popupContentWidth,
				10);
		children.addElement(titleItem);
		children.addElement(separator);
		children.addElement(textItem);
		popup.setItems(children);
		popup.setEnabled(false);
		return popup;
	}
	public final void renderFrame() {
		try {
			// In portrait the caret is hidden and the field is asked to paint with mode 7 on every
			// frame, unless the input-method menu is open.
			if (landscape == false) {
				searchField.setCaretVisible(false);
				if (pointerMenuOpen == false) {
					if (searchField != null) {
						searchField.paint(null, 7);
					}
				}
			}
			// A dirty request turns into every repaint flag. An open popup or menu also gets the
			// background repainted beneath it.
			if (dirty) {
				showAllWidgets(true);
				repaintAll = true;
				repaintBottomBar = true;
				showIntro = true;
				showHint = true;
				if (popup.isEnabled()) {
					repaintBackground = true;
					popup.setInvalid(true);
				}
				if (contextMenu.isEnabled()) {
					repaintBackground = true;
					contextMenu.setInvalid(true);
				}
				dirty = false;
			}
			if (bufferGraphics == null) {
				bufferGraphics = this.getGraphics();
			}
			// Set only after the dirty handling, so input handlers block only while the drawing
			// steps below run.
			painting = true;
			Graphics g = bufferGraphics;
			// First frame only: switch to full screen, wait 500 ms, then size, lay out and place
			// the intro popup 10 pixels above the bottom bar.
			if (!initialized) {
				setFullScreenMode(true);
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
				this.height = 320;
				sizeChanged(getWidth(), getHeight());
				layoutWidgets();
				buildBackground();
				searchField.layoutAll();
				hasPointerEvents();
				setSoftKeyLabels(Constants.getString(Constants.LANGUAGE_OPTIONS_TEXT),
						Constants.getString(Constants.LANGUAGE_EXIT_TEXT));
				popup.setPosition((width - popup.getWidth()) / 2,
						(height - bottomBarHeight) - (10 + popup.getHeight()),
						false);
				
				
				initialized = true;
				
			}
			
			// A full clear to white, after which every widget is invalidated so it redraws.
			if (repaintAll) {
				g.setColor(Constants.colorWhite);
				g.fillRect(0, 0, width, height);
				repaintAll = false;
				fullRedraw = true;
				showAllWidgets(true);
			}
			// In landscape only the hint popup is built; no widgets or bottom bar are painted.
			if (landscape == true) {
				if (showHint) {
					repaintBackground = true;
					showConfirmPopup(
							Constants.getString(34),
							new String[] { "", Constants.getString(43), "" });
					showHint = false;
				}
			} else if (SearchStore.conditionsAccepted == false) {
				// The intro appears before the conditions are accepted. Screens narrower than 176
				// paint a ComponentGroup directly; wider ones use showConfirmPopup.
				if (showIntro) {
					if (width < 176) {
						Vector children = new Vector();
						TextLabel titleItem = new TextLabel(
								Constants.getString(34),
								footerStyle, width - 10, -1,
								Constants.colorWhite, alertIcon);
						titleItem.alignment = Component.CENTER;
						TextLabel textItem = new TextLabel(
								new String[] { Constants.getString(Constants.LANGUAGE_FREE_NOTE),
										Constants.getString(Constants.LANGUAGE_DATA_WARNING),
										Constants.getString(11),
										Constants.getString(29) },
								selectedStyle, -1, -1, Constants.colorWhite, 0);
						textItem.alignment = Component.RIGHT;
						ImageItem separator = new ImageItem(
								Constants.colorPaleGrey,
								Constants.colorWhite, 2,
								width, 10);
						children.addElement(titleItem);
						children.addElement(separator);
						children.addElement(textItem);
						ComponentGroup intro = new ComponentGroup(-1,
								-1, children, 0, null);
						intro.setPosition(
								(width - intro.width) / 2,
								(height - bottomBarHeight - intro.height) / 2, false);
						intro.paint(g);
					} else {
						showConfirmPopup(Constants
								.getString(34),
								new String[] { "", Constants.getString(Constants.LANGUAGE_FREE_NOTE),
										Constants.getString(Constants.LANGUAGE_DATA_WARNING),
										Constants.getString(11),
										Constants.getString(29), "" });
					}
					setSoftKeyLabels(Constants.getString(27), Constants.getString(28));
					paintBottomBar(g);
					showIntro = false;
					contextMenu.setEnabled(false);
				}
			} else {
				// The normal path: widgets first, then the bottom bar if flagged.
				paintWidgets(g);
				if (repaintBottomBar) {
					paintBottomBar(g);
					repaintBottomBar = false;
				}
			}
			// The clip is saved, narrowed to the content area, or the whole screen in landscape,
			// and restored after the background paints.
			if (repaintBackground) {
				int x1 = g.getClipX();
				int y1 = g.getClipY();
				int w1 = g.getClipWidth();
				int h1 = g.getClipHeight();
				if (landscape == true) {
					g.setClip(0, 0, width, height);
				} else {
					g.setClip(0, 0, width, height - bottomBarHeight);
				}
				background.paint(g, 0, 0);
				g.setClip(x1, y1, w1, h1);
				repaintBackground = false;
			}
			// The popup takes precedence; if both are enabled, the menu is not drawn.
			if (popup.isEnabled()) {
				popup.paint(g);
			} else if (contextMenu.isEnabled()) {
				
				
				// After a full clear the menu must repaint completely even if it had not changed.
				if (fullRedraw) {
					contextMenu.setInvalid(true);
				}
				contextMenu.paint(g);
			}
			if (pointerMenuOpen) {
				inputMethodMenu.setInvalid(true);
				inputMethodMenu.paint(g);
			}
			// Any exception during the frame ends it silently without a flush.
			fullRedraw = false;
			painting = false;
			flushGraphics();
		} catch (Exception exc) {
		}
	} 
	 
	/**
	 * Opens the TextBox for the specified text target. 
	 * @param target The widget which the results of the TextBox will be applied to, when the "OK" command is pressed.
	 * @param label The label shown above the TextBox.
	 * @param text The text to show in the TextBox.
	 * @param maxSize The number of characters the TextBox will accept.
	 * @param inputMode The TextBox constraints. 
	 */
	 private void openTextBox(Component target, String label, String text,
			int maxSize, int inputMode) {
		 textBox = new TextBox(label, text, maxSize, inputMode);
		 // SearchStore.savedVersion 4, 5 and 6 replace the constraints passed to the constructor
		 // and set an initial input mode; any other value keeps the given inputMode.
		 switch (SearchStore.savedVersion) {
		 case 4:
			 if (WebSearch.isSonyEricsson()) {
				 textBox.setConstraints(TextField.INITIAL_CAPS_WORD); 
			 } else {
				 textBox.setConstraints(TextField.INITIAL_CAPS_SENTENCE); 
			 }
			 textBox.setInitialInputMode("IS_LATIN");
				break;
		 case 5:
			 textBox.setConstraints(TextField.ANY);
			 textBox.setInitialInputMode("MIDP_LOWERCASE_LATIN");
			 break;
		 case 6:
			 textBox.setConstraints(TextField.ANY);
			 textBox.setInitialInputMode("MIDP_UPPERCASE_LATIN");
			 break;
		 }
		 textBox.addCommand(new Command("Cancel", Command.CANCEL, 1));
		 textBox.addCommand(new Command("OK", Command.OK, 2));
		 textBox.setCommandListener(this); 
		 // Remembered so that commandAction copies the OK result only into this target.
		 this.textTarget = target; 
		 WebSearch.instance.display.setCurrent(textBox);
	 } 
	
	/**
	* Handles presses on the options menu and the history list.
	*/
	public final void pointerPressed(int x, int y) {
		while (painting == true) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {
				
			}
		}
		// A press under the open input-method menu is the menu's, which acts on release.
		if (pointerMenuOpen) {
			return;
		}
		// Presses in the soft key zones do nothing here; those keys act on release.
		int zone = zoneAt(x, y);
		if (zone == -1) {
			// Soft key zones are handled on release.
			return;
		} else if (zone == 1) {
			return;
		}
		
		boolean r = false;
		
		// A press taken by the open options menu forces a redraw and goes no further.
		if (contextMenu.isEnabled()) {
			r = contextMenu.pointerPressed(x, y);
			if (r) {
				dirty = true;
				return;
			}
		}
		// A press inside the search field, strictly inside its edges, is ignored; the release
		// opens the TextBox.
		if (x > searchField.x &&
				x < searchField.x + searchField.getWidth() && 
				y > searchField.y && 
				y < searchField.y + searchField.getHeight() ) {
			return;
		}
		if (historyList != null) { 
			// A press the history list accepts also moves focus to the list.
			r = historyList.pointerPressed(x, y);
			if (r) {
				focusWidget(historyList);
			}
		}
	} 
	 public final void pointerReleased(int x, int y) {
		 while (painting == true) {
				try {
					Thread.sleep(50);
				} catch (Exception e) {
					
				}
			}
		 	// A release inside the field opens the TextBox unless the input-method menu is open.
		 	if (!pointerMenuOpen &&
		 			x > searchField.x &&
					x < searchField.x + searchField.getWidth() && 
					y > searchField.y && 
					y < searchField.y + searchField.getHeight() ) {
				openTextBox(searchField,
						"",
						searchField.getText(), searchField.getMaxLength(),
						TextField.INITIAL_CAPS_SENTENCE);
				return;
			}
		 	int zone = zoneAt(x, y);
			// Releases in the bottom zones act as the left, -6, or right, -7, soft key.
			if (zone == -1) {
				handleSoftKey(-6);
				return;
			} else if (zone == 1) {
				handleSoftKey(-7);
				return;
			}
			
			boolean handledMenu = false;
			// A release in the top 25 pixels toggles the input-method menu.
			if (y < 25) {
				pointerMenuOpen = !pointerMenuOpen;
				inputMethodMenu.setInvalid(true);
				dirty = true;
				return;
			}
			
			// With the menu open, any release closes it; a release on a row sets that row's index
			// as the input mode.
			if (pointerMenuOpen) {
				handledMenu = inputMethodMenu.pointerPressed(x, y);
				pointerMenuOpen = false;
				dirty = true;
				if (handledMenu) {
					searchField.setInputMode(inputMethodMenu.getFocusedIndex());
					return;
				}
			}
			
			if (contextMenu.isEnabled()) {
				handledMenu = contextMenu.onPointerReleased(x, y);
				if (handledMenu) {
					dirty = true;
					return;
				}
			}
			// Reached with the pointer over the field only when the input-method menu was open and
			// the release missed its rows.
			if (x > searchField.x &&
					x < searchField.x + searchField.getWidth() && 
					y > searchField.y && 
					y < searchField.y + searchField.getHeight() ) {
				openTextBox(searchField,
						"",
						searchField.getText(), searchField.getMaxLength(),
						TextField.INITIAL_CAPS_SENTENCE);
				return;
			}
			if (historyList != null) { 
				handledMenu = historyList.onPointerReleased(x, y);
				if (handledMenu) {
					focusWidget(historyList);
				}
			}
		}
	 protected final void pointerDragged(int x, int y) {
			int zone = zoneAt(x, y);
			if (zone == -1) {
				return;
			} else if (zone == 1) {
				return;
			}
			// Drags over or above the search field are ignored.
			if (y < searchField.y + searchField.getHeight() ) {
				return;
			}
			// An open options menu takes the drag; otherwise the history list scrolls and gets
			// focus.
			if (contextMenu.isEnabled()) {
				contextMenu.pointerDragged(x, y);
				return;
			}
			if (historyList != null) {
				historyList.pointerDragged(x, y);
				focusWidget(historyList);
			}
		}
	 /**
	  * Returns -1 for the left soft key zone, 1 for the right soft key zone and 0 elsewhere.
	  */
	 private int zoneAt(int x, int y) {
			// The bottom 25 pixels of the 320 height: y above 295. With width 240, x 120 is the
			// left zone and x 121 the right.
			if (y > height - 25) {
				if (x > width / 2) {
					return 1;
				} else {
					return -1;
				}
			}
			return 0;
		}
	
}
