// Stand-in for the Getui push SDK: its task service; there is no push service here, so a handed-on result goes no further.
package com.igexin.a.a.b;

public class c {

	private static final c INSTANCE = new c();

	public static c c() {
		return INSTANCE;
	}

	public boolean a(Object result) {
		return true;
	}

	public void d() {
	}
}
