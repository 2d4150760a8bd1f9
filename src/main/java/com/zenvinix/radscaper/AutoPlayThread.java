package com.zenvinix.radscaper;

/**
 * Cine playback. While not suspended, each pass steps the current image one frame forward or
 * backward, wrapping at the ends, then waits the delay. Starts suspended; halt ends the thread.
 */
final class AutoPlayThread extends Thread {

	private Main owner;
	private boolean suspended = true;
	private boolean halted = false;
	private boolean woken = false;
	// Same as the speed bar's starting position (12 of 1..20).
	private boolean forward = true;
	private long delay = 820;

	AutoPlayThread(Main owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		for (;;) {
			if (isAutoPlay()) {
				int step = isForward() ? 1 : -1;
				int next = Utils.wrapIndex(owner.cursor.getValue() + step, owner.getTotalImageCount());
				// Same switch as the image scroll bar's, with the step as the side.
				if (owner.activateImage(next, step)) {
					owner.setCurrentImage(next);
				}
			}
			synchronized (this) {
				try {
					// A suspended thread sleeps until setSuspended(false) or halt wakes it. A wake
					// during the step is kept, so a start right after a stop steps at once.
					if (!halted && !woken)
						wait(suspended ? 0 : delay);
				} catch (InterruptedException e) {
					return;
				}
				woken = false;
				if (halted)
					return;
			}
		}
	}

	final synchronized void halt() {
		halted = true;
		notifyAll();
	}

	// cine is playing
	final synchronized boolean isAutoPlay() {
		return !suspended;
	}

	final synchronized boolean isSuspended() {
		return suspended;
	}

	final synchronized void setSuspended(boolean suspended) {
		this.suspended = suspended;
		woken = true;
		notifyAll();
	}

	final synchronized boolean isForward() {
		return forward;
	}

	final synchronized void setForward(boolean forward) {
		this.forward = forward;
	}

	final synchronized void setDelay(long delay) {
		this.delay = delay;
	}
}
