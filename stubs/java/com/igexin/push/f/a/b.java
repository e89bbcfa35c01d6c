// Stand-in for the Getui push SDK: one HTTP exchange for HttpTask (e_3 the URL, f_2 the POST body or null for GET) and its outcome.
package com.igexin.push.f.a;

public abstract class b {

	public String e_3;
	public byte[] f_2;

	public abstract void a(byte[] body) throws Exception;

	public abstract void a(Exception e);
}
