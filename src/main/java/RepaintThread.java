/**
 * Repeats a game action on the target until running is cleared.
 */
final class RepaintThread implements Runnable {

	private int action = -1;
	private ScrollingComponent target = null;
	public boolean running = true;
	private int delay = 200;

	public RepaintThread( ScrollingComponent scrollingComponent, int action ) {
		target = scrollingComponent;
		this.action = action;
	}

	public final void run() {
		while( running ) {
			// This can still fire once more after running is cleared during the sleep.
			target.handleAction( 0, action );
			try {
				Thread.sleep( delay );
				// Speed up the repetition down to a minimum delay
				if( delay > 100 ) {
					delay -= 25;
				}
			} catch( Exception e ) {
			}
		}
	}
}
