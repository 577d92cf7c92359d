import java.util.Vector;

public final class ItemList extends ComponentGroup {
	public ItemList( Vector items, int eventId ) {
		super( -1, -1, items, 0, null );
	}

    public final void updateLastItem(boolean cancellable) {
		Component item;
		// An empty vector makes lastElement throw; only an ImageItem in the last position is
		// affected.
		if( ( item = (Component) children.lastElement() ) instanceof ImageItem ) {
			item.setEnabled( cancellable );
		}
	}

	/**
	 * Gives the row's focus to its child at index, when that child can take it.
	 */
	public final void setSelection(int index) {
		Component item = (Component) children.elementAt( index );
		if( item.isFocusable() ) {
			focusedChild = item;
		}
	}
}
