/*
 * Runs one HTTP request at background thread priority and reports the outcome to the b object
 * given at construction. a_ sends a GET when info.f_2 is null, otherwise a POST carrying those
 * bytes, and passes either the response body or an exception to info.a. f can abort a request in
 * flight from another thread.
 */
package com.igexin.push.f.a;

import android.os.Process;

import com.igexin.a.a.d.d;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpTask extends d {
    public b info;
    public HttpClient client;
    public HttpRequestBase request;

    public HttpTask(b httpInfo) {
        super(0);
        info = httpInfo;
    }

    public final void a_() {
        HttpClient httpClient = null;
        try {
            super.a_();
            Process.setThreadPriority(10);

            // With no info or no URI string, the task returns without sending any request and
            // without calling info.a.
            if (info != null && info.e_3 != null) {
                client = new DefaultHttpClient();
                httpClient = client;
                HttpResponse response = null;

                try {
                    if (info.f_2 == null) {
                        HttpGet get = new HttpGet(URI.create(info.e_3));
                        // Stored before execute so that f can abort the request while a_ is
                        // blocked inside it.
                        this.request = get;
                        response = client.execute(get);
                    } else {
                        HttpPost post = new HttpPost(URI.create(info.e_3));
                        this.request = post;
                        InputStream inputStream = new ByteArrayInputStream(info.f_2);
                        post.setEntity(new InputStreamEntity(inputStream, info.f_2.length));
                        response = client.execute(post);
                    }
                } catch (Exception e) {
                    info.a(e);
                    throw e;
                }

                // Only status 200 counts as success; any other code, even 204, is reported to
                // info.a as an exception.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    Exception e = new Exception("Http response code is : " + response.getStatusLine().getStatusCode());
                    info.a(e);
                    throw e;
                } else {
                    try {
                        byte[] content = EntityUtils.toByteArray(response.getEntity());
                        info.a(content);
                        com.igexin.a.a.b.c.c().a(info);
                        com.igexin.a.a.b.c.c().d();
                    } catch (Exception e) {
                        info.a(e);
                        throw e;
                    }
                }
            }
        } catch (Throwable t) {
            // Each failure has already been passed to info.a; this rethrows it unchanged.
            throw sneakyThrow(t);
        } finally {
            // Runs only when a client was built, and releases its connections after success,
            // failure or abort.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    protected void e() {
    }

    public void d() {
        super.n = true;
    }

    public final int b() {
        return -2147483639;
    }

    public void f() {
        super.f();
        if (request != null) {
            // Abort makes a blocked execute throw, and a_ then reports that exception through
            // info.a.
            request.abort();
        }
        client = null;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as itself, and
        // the return type only lets callers write throw.
        throw (T) thrown;
    }
}
