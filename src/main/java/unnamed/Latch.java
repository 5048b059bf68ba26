/*
 * A boolean gate: await blocks until the latch is open, and setOpen wakes every waiter so each can
 * recheck. Interrupts are ignored while waiting.
 */
package unnamed;

/**
 * A gate threads can wait on until it is open.
 */
public final class Latch {
	private boolean open;

	public Latch(boolean open) {
		this.open = open;
	}

	public final synchronized boolean isOpen() {
		return open;
	}

	public final synchronized void setOpen(boolean open) {
		this.open = open;
		notifyAll();
	}

	public static void release(Latch latch) {
		latch.setOpen(true);
	}

	public static void await(Latch latch) {
		synchronized (latch) {
			while (!latch.open) {
				try {
					latch.wait();
				} catch (InterruptedException e) {}
			}
		}
	}
}
