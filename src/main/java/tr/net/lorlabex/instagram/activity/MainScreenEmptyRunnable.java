/*
 * Keeps a reference to the activity; running it performs no action.
 */
package tr.net.lorlabex.instagram.activity;

class MainScreenEmptyRunnable implements Runnable {
	
	final MaterialActivity activity;

	MainScreenEmptyRunnable(MaterialActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
	}

}
