/*
 * Checks that HttpTask sends the bytes in f_2 as a POST to the URL in e_3, and that the reply
 * reaches the byte-array overload of a. A loopback HTTP server echoes back the method and the
 * body, and the test expects that echo. The failure overload records the exception instead, so a
 * failed call shows up in the assertion.
 */
package com.igexin.push.f.a;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

	@Test
	public void postsBodyAndHandsOnTheResponse() throws Exception {
		// Port 0 lets the system pick a free port on the loopback address.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/push", exchange -> {
			String request = exchange.getRequestMethod() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] reply = ("got " + request).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		// A one-element array lets the callbacks hand back either the reply or the failure text.
		final String[] received = new String[1];
		try {
			b info = new b() {
				@Override
				public void a(byte[] body) {
					received[0] = new String(body, StandardCharsets.UTF_8);
				}

				@Override
				public void a(Exception e) {
					received[0] = "failed: " + e;
				}
			};
			info.e_3 = "http://127.0.0.1:" + server.getAddress().getPort() + "/push";
			info.f_2 = "cid=42".getBytes(StandardCharsets.UTF_8);
			new HttpTask(info).a_();
		} finally {
			// Stopped in finally so a failing call does not leave the server running.
			server.stop(0);
		}
		assertEquals("got POST cid=42", received[0]);
	}
}
