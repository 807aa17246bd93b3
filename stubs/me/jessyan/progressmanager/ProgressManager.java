/**
 * Stand-in for ProgressManager: listeners registered per URL get the real byte progress of response bodies
 * read through an OkHttp client built with with(); each download keeps one ProgressInfo that its reads update,
 * posted to the main thread at most every ~150 ms, plus the final one.
 */
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public final class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();
    private static final long REFRESH_MS = 150;
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    /**
     * In this stub, listener lists are held strongly in a HashMap and never removed;
     * ProgressManager itself keeps them in a WeakHashMap.
     */
    private final Map<String, List<ProgressListener>> listeners = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();

    private ProgressManager() {}

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    /** Same form as request.url().toString() (e.g. "http://h" becomes "http://h/"). */
    private static String key(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed != null ? parsed.toString() : url;
    }

    public synchronized void addResponseListener(String url, ProgressListener listener) {
        String k = key(url);
        List<ProgressListener> list = listeners.get(k);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(k, list);
        }
        list.add(listener);
    }

    private synchronized List<ProgressListener> listenersFor(String key) {
        List<ProgressListener> list = listeners.get(key);
        return list == null ? new ArrayList<ProgressListener>() : new ArrayList<>(list);
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                String url = chain.request().url().toString();
                ResponseBody body = response.body();
                if (body == null || listenersFor(url).isEmpty()) return response;
                long id = NEXT_ID.getAndIncrement();
                synchronized (ProgressManager.this) {
                    lastIds.put(url, id);
                }
                return response.newBuilder().body(new ProgressBody(body, url, id)).build();
            }
        });
    }

    /** Calls onError of the URL's listeners on the calling thread. */
    public void notifyOnErorr(String url, Exception e) {
        String k = key(url);
        long id;
        synchronized (this) {
            Long last = lastIds.get(k);
            id = last != null ? last : -1;
        }
        for (ProgressListener l : listenersFor(k)) l.onError(id, e);
    }

    private void post(String url, final ProgressInfo info) {
        final List<ProgressListener> list = listenersFor(url);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ProgressListener l : list) l.onProgress(info);
            }
        });
    }

    private final class ProgressBody extends ResponseBody {
        private final ResponseBody delegate;
        private final String url;
        private final ProgressInfo info;
        private BufferedSource source;
        private long current;
        private long lastReport;
        private boolean finished;

        ProgressBody(ResponseBody delegate, String url, long id) {
            this.delegate = delegate;
            this.url = url;
            this.info = new ProgressInfo(id, delegate.contentLength());
        }

        @Override public MediaType contentType() { return delegate.contentType(); }
        @Override public long contentLength() { return delegate.contentLength(); }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(delegate.source()) {
                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        onRead(n);
                        return n;
                    }
                });
            }
            return source;
        }

        private void onRead(long n) {
            if (finished) return;
            if (n == -1) {
                finished = true;
            } else {
                current += n;
            }
            long now = System.currentTimeMillis();
            info.setCurrentbytes(current);
            info.setFinish(finished);
            if (finished || now - lastReport >= REFRESH_MS) {
                lastReport = now;
                post(url, info);
            }
        }
    }
}
