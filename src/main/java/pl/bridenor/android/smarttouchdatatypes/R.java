package pl.bridenor.android.smarttouchdatatypes;

public final class R {
	public static final class drawable {
		public static final int ic_action_search=0x7f020078;
		public static final int ic_launcher=0x7f02007a;
	}
	public static final class string {
		public static final int app_name_=0x7f090027;
	}
	public static final class style {
		public static final int AppTheme=0x7f0d0083;
	}	
}
