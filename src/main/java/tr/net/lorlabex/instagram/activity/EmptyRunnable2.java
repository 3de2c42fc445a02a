package tr.net.lorlabex.instagram.activity;

class EmptyRunnable2 implements Runnable {
	
	final MaterialActivity activity;

	EmptyRunnable2(MaterialActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * run() has no body, so posting this has no effect.
	 */
	@Override
	public void run() {
	}

}
