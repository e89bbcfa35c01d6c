// Stand-in for the Getui push SDK: base of its background tasks (a_ runs the task, f cancels it, n marks it done).
package com.igexin.a.a.d;

public abstract class d {

	protected boolean n;

	public d(int type) {
	}

	public void a_() throws Exception {
	}

	public void f() {
	}
}
