// Stand-in for xUtils 2: HTTP requests over HttpURLConnection on a small pool, callbacks on the main thread.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {

	private static final int DEFAULT_TIMEOUT = 15 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread thread = new Thread(r, "HttpUtils");
		thread.setDaemon(true);
		return thread;
	});

	private final int mTimeout;

	public HttpUtils() {
		this(DEFAULT_TIMEOUT);
	}

	public HttpUtils(int connTimeout) {
		mTimeout = connTimeout;
	}

	/** Responses are not cached here (every GET reaches the server), so the expiry has nothing to act on. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	/**
	 * Returns nothing, whereas xUtils returns an HttpHandler, so a request here cannot be
	 * cancelled.
	 */
	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		execute(method, url, params, null, callBack);
	}

	public void download(String url, String target, RequestCallBack<File> callBack) {
		execute(HttpMethod.GET, url, null, target, callBack);
	}

	/** Runs the exchange on the pool; the body becomes a String (null when empty), or is written to target. */
	@SuppressWarnings("unchecked")
	private <T> void execute(HttpMethod method, String url, RequestParams params, String target,
			RequestCallBack<T> callBack) {
		Handler main = new Handler(Looper.getMainLooper());
		// Each request is tried once, whereas xUtils retries a failed request, by default up to
		// three times.
		EXECUTOR.execute(() -> {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(mTimeout);
				conn.setReadTimeout(mTimeout);
				conn.setRequestMethod(method.name());
				if (params != null) {
					for (NameValuePair header : params.getHeaders()) {
						conn.addRequestProperty(header.getName(), header.getValue());
					}
				}
				if (method == HttpMethod.POST) {
					writeBody(conn, params == null ? null : params.getEntity());
				}
				int code = conn.getResponseCode();
				if (code >= 300) {
					HttpException error = new HttpException(code, conn.getResponseMessage());
					main.post(() -> callBack.onFailure(error, error.getMessage()));
					return;
				}
				Object result;
				try (InputStream in = conn.getInputStream()) {
					if (target == null) {
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						in.transferTo(body);
						result = body.size() == 0 ? null : body.toString(StandardCharsets.UTF_8);
					} else {
						result = save(in, new File(target), conn.getContentLengthLong(), main,
								(RequestCallBack<File>) callBack);
					}
				}
				ResponseInfo<T> info = new ResponseInfo<T>((T) result, code);
				main.post(() -> callBack.onSuccess(info));
			} catch (Exception e) {
				HttpException error = new HttpException(e);
				main.post(() -> callBack.onFailure(error, e.getMessage()));
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		});
	}

	/** A POST always carries a body, buffered (none gives Content-Length 0); the entity's type applies unless a header set it. */
	private static void writeBody(HttpURLConnection conn, HttpEntity entity) throws Exception {
		conn.setDoOutput(true);
		if (entity == null) {
			conn.getOutputStream().close();
			return;
		}
		Header type = entity.getContentType();
		if (type != null && conn.getRequestProperty("Content-Type") == null) {
			conn.setRequestProperty("Content-Type", type.getValue());
		}
		try (OutputStream out = conn.getOutputStream()) {
			entity.writeTo(out);
		}
	}

	private static File save(InputStream in, File file, long total, Handler main, RequestCallBack<File> callBack)
			throws Exception {
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		long current = 0;
		byte[] buffer = new byte[8192];
		try (OutputStream out = new FileOutputStream(file)) {
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				current += n;
				long loaded = current;
				// Posts progress after every buffer read, whereas xUtils limits onLoading calls to
				// the callback's rate, one second by default.
				main.post(() -> callBack.onLoading(total, loaded, false));
			}
		}
		return file;
	}
}
