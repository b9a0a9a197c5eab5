/*
 * Provides two process-wide MyTimingLogger objects, a general one and a critical one. A holder
 * class builds both together on first access to either getter, and the JVM runs that static
 * initializer once and thread-safely.
 */
package pl.bridenor.android.basicclient.utils.shared;

public class TimingLoggerFactory {

	private TimingLoggerFactory(){
		
	}
	
	public static MyTimingLogger getInstance(){
		return TimingLoggerHolder.INSTANCE;
	}
	
	public static MyTimingLogger getCriticalInstance(){
		return TimingLoggerHolder.CRITICAL_INSTANCE;
	}
	
	private static class TimingLoggerHolder{
		private static final MyTimingLogger INSTANCE;
		private static final MyTimingLogger CRITICAL_INSTANCE;
		static{
			INSTANCE = new MyTimingLogger();
			CRITICAL_INSTANCE = new MyTimingLogger();
		}
	}
}
