package com.evvonix.nfclibrary;

/**
 * 项目中的资源文件引用类
 */
public final class R {
	private R() {
	};

	public static final class layout {
		private layout() {
		}
		
		public static final int activity_main = 0x7f0a0065;
	}
	public static final class id {

		private id() {
		}
		public static final int text = 0x7f080579;
	}

	public static final class string {
		private string() {
		}

		public static final int action_settings = 0x7f0d0032;
		public static final int app_name = 0x7f0d0036;
		public static final int hello_world = 0x7f0d0087;
	}
	public static final class dimen {

		private dimen() {
		}

		public static final int activity_horizontal_margin = 0x7f06004b;
		public static final int activity_vertical_margin = 0x7f06004c;
	}
}
