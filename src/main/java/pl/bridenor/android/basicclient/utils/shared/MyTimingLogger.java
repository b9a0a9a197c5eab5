package pl.bridenor.android.basicclient.utils.shared;

import android.util.TimingLogger;

/**
 * Wraps android.util.TimingLogger, which logs only when its tag is loggable at VERBOSE level.
 */
public class MyTimingLogger {

	private final TimingLogger mTimingLogger;

	/**
	 * With these defaults nothing is logged unless the tag "MyTimingLogger" is loggable at
	 * VERBOSE.
	 */
	public MyTimingLogger() {
		this("MyTimingLogger", "Timing");
	}

	public MyTimingLogger(String tag, String label) {
		mTimingLogger = new TimingLogger(tag, label);
	}

	/**
	 * Synchronized because the shared instances of TimingLoggerFactory are used from several threads.
	 */
	public synchronized void addSplit(String splitLabel) {
		mTimingLogger.addSplit(splitLabel);
	}

	/**
	 * Synchronized as well, so a dump never runs while another thread is adding a split.
	 */
	public synchronized void dumpToLog() {
		mTimingLogger.dumpToLog();
	}
}
