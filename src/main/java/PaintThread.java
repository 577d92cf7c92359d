public final class PaintThread extends Thread {
	// ##############################
	// thread class for calling renderFrame method
	// ##############################
	private SearchCanvas target = null;
	private boolean running = true;
	private int delay = 0;

	public PaintThread(SearchCanvas target, int delayMillis) {
		this.target = target;
		delay = 50; // fixed delay, the delayMillis argument is not used
	}

	public final void halt() {
		this.running = false;
		this.target = null;
	}

	public final boolean isRunning() {
		return this.running;
	}

	/**
	 * Renders, then sleeps 50 ms, until halt() clears running. Exceptions are caught, so one
	 * failed frame does not end the thread. A NullPointerException from the target that halt()
	 * cleared is caught the same way before the loop exits.
	 */
	public final void run() {
		while (this.running) {
			try {
				target.renderFrame();
				Thread.sleep(delay);
			} catch (Exception e) {
			}
		}
	}
}
