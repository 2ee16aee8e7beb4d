// Stand-in for the app's UI runtime, written from this app's calls: HTTP on a background thread. Handlers
// are set after the call and always run later on the main thread.
package framework.android.runtime;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class HttpClient {
    public interface ResponseHandler {
        void dispatch(String body, byte[] bytes, String cookies);
    }

    public interface SuccessHandler extends ResponseHandler {
    }

    public interface FailureHandler {
        void dispatch();
    }

    public interface DownloadFailureHandler extends FailureHandler {
    }

    public interface ProgressHandler {
        void dispatch(double progress);
    }

    public interface CompleteHandler {
        void dispatch(String filePath);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private ResponseHandler responseHandler;
    private FailureHandler failureHandler;
    private ProgressHandler progressHandler;
    private CompleteHandler completeHandler;

    public void setOnResponse(ResponseHandler h) { responseHandler = h; }
    public void setOnSuccess(SuccessHandler h) { setOnResponse(h); }
    public void setOnFailure(FailureHandler h) { failureHandler = h; }
    public void setOnDownloadFailure(DownloadFailureHandler h) { setOnFailure(h); }
    public void setOnProgress(ProgressHandler h) { progressHandler = h; }
    public void setOnComplete(CompleteHandler h) { completeHandler = h; }

    /**
     * Percent-encodes spaces and non-ASCII characters as UTF-8 and keeps everything else, so raw
     * text and already-encoded values both reach the server as typed.
     */
    static String encodeUrl(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b > 0x20 && b < 0x7f && "\"<>\\^`{|}".indexOf(b) < 0) out.append((char) b);
            else out.append(String.format("%%%02X", b & 0xff));
        }
        return out.toString();
    }

    private static HttpURLConnection open(String url, String body, int timeoutMs, String charset) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(Charset.forName(charset)));
            }
        }
        return connection;
    }

    private void fail() {
        MAIN.post(() -> {
            if (failureHandler != null) failureHandler.dispatch();
        });
    }

    public void requestAsync(String url, String body, int timeoutMs, String charset) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = open(url, body, timeoutMs, charset);
                byte[] bytes;
                try (InputStream in = connection.getInputStream()) {
                    bytes = in.readAllBytes();
                }
                String cookies = connection.getHeaderField("Set-Cookie");
                MAIN.post(() -> {
                    if (responseHandler != null) {
                        responseHandler.dispatch(new String(bytes, Charset.forName(charset)), bytes, cookies);
                    }
                });
            } catch (Exception e) {
                fail();
            }
        }).start();
    }

    /** Writes the body to path, reporting the fraction done (0..1), then the path. */
    public void downloadAsync(String url, String path, String body, int timeoutMs, String charset) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = open(url, body, timeoutMs, charset);
                long total = connection.getContentLengthLong();
                File file = new File(path);
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[16384];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        double progress = total > 0 ? (double) done / total : 0;
                        MAIN.post(() -> {
                            if (progressHandler != null) progressHandler.dispatch(progress);
                        });
                    }
                }
                MAIN.post(() -> {
                    if (completeHandler != null) completeHandler.dispatch(path);
                });
            } catch (Exception e) {
                fail();
            }
        }).start();
    }
}
