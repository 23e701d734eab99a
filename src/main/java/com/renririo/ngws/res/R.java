package com.renririo.ngws.res;

public final class R {
	
	public static final class drawable {
		public static final int notif_icon = 0x7f0200c0;
	}
}
