/*
 * Runs one resumable HTTP download. run() loops over fetch(), which gets a GET from the
 * RequestFactory built from the shared DownloadState, checks the status and appends the body to
 * the file while it counts bytes. After each attempt the output is closed and a finished file is
 * checked against the checksum. DownloadState counts errors, and run() uses those counts to decide
 * between another attempt and a failure message. The download thread writes the state, and
 * getProgress reads it from any caller.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads one file on its own thread, resuming what is already on disk, and reports to the
 * handler: 1 started, 3 done (the checksum matched), 4 failed with "errorNo" in the data: 1 the
 * file could not be written, 2 no connection, 3 a server error, 5 the folder could not be made,
 * 6 the server's file changed under a resume, 7 the checksum did not match.
 */
public class Downloader implements Runnable {

    final Context context;
    final String checksum;
    final Handler handler;
    final RequestFactory requestFactory;
    /**
     * Shared by all attempts: file, url, headers, byte counts, the open output and the error
     * counters live here, so each new request is built from what earlier attempts left.
     */
    final DownloadState state = new DownloadState();

    public Downloader(Context context, File file, String url, String checksum, Handler handler,
            RequestFactory requestFactory) {
        this.context = context;
        this.checksum = checksum;
        this.handler = handler;
        this.requestFactory = requestFactory;
        state.file = file;
        state.url = url;
    }

    public void start() {
        new Thread(this).start();
    }

    /**
     * Percent of the expected length that is on disk; 0 until the length is known.
     */
    public int getProgress() {
        long expected = state.expectedLength;
        // Example: 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
        return expected > 0 ? (int) (state.downloadedBytes * 100 / expected) : 0;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(1);
        // Network errors and retryable errors are retried until DownloadState counts too many.
        while (true) {
            try {
                // A fresh request is built for every attempt, from the state as the previous
                // attempt left it.
                fetch(requestFactory.createRequest(context, state));
                if (IoUtils.isChecksumEqual(state.file, checksum)) {
                    state.markReady();
                    handler.sendEmptyMessage(3);
                    return;
                }
                // A mismatched file is deleted so the next attempt starts from nothing; code 7 is
                // then retried or reported according to isRetryable and the server-error count.
                IoUtils.deleteQuietly(state.file);
                throw new ErrorCodeException(7);
            } catch (IOException e) {
                state.recordNetworkError();
                if (state.hasTooManyNetworkErrors()) {
                    fail(2);
                    return;
                }
            } catch (ErrorCodeException e) {
                state.recordServerError();
                if (!e.isRetryable() || state.hasTooManyServerErrors()) {
                    fail(e.getErrorCode());
                    return;
                }
            } finally {
                // Runs after every attempt, whether it succeeded or failed, so an output left open
                // by appendBytes is closed before a retry or return.
                closeOutput();
            }
        }
    }

    private void fetch(HttpGet request) throws IOException, ErrorCodeException {
        File dir = state.file.getParentFile();
        // mkdirs is tried only when the parent is not already a directory; a file with no parent
        // skips the check.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new ErrorCodeException(5);
        }
        HttpClient client = AppUtils.createHttpClient();
        HttpResponse response = client.execute(request);
        ResponseHeaders headers = state.headers;
        headers.statusCode = response.getStatusLine().getStatusCode();
        headers.contentLength = response.getEntity() == null ? 0 : response.getEntity().getContentLength();
        if (headers.statusCode == 200) {
            // The whole file comes again, so what is on disk is dropped.
            IoUtils.deleteQuietly(state.file);
            state.downloadedBytes = 0;
            headers.resumable = false;
        } else if (headers.statusCode == 206) {
            headers.resumable = true;
        } else if (headers.statusCode == 412 || headers.statusCode == 416) {
            // The file on the server is not the one the partial file came from: start over.
            IoUtils.deleteQuietly(state.file);
            headers.etag = null;
            throw new ErrorCodeException(6);
        } else {
            throw new ErrorCodeException(3);
        }
        // The ETag is replaced only when the response carries one; otherwise the earlier value
        // stays, except after 412 or 416, which clear it.
        Header etag = response.getFirstHeader("ETag");
        if (etag != null) {
            headers.etag = etag.getValue();
        }
        // Example: 1000 bytes already on disk and a 206 with content length 500 give 1500. After a
        // 200, downloadedBytes was just reset, so the result equals the content length.
        state.expectedLength = state.downloadedBytes + headers.contentLength;
        InputStream in = response.getEntity().getContent();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                try {
                    // A write failure becomes code 1, while read failures stay IOExceptions and
                    // count as network errors in run().
                    state.appendBytes(buffer, 0, n);
                } catch (IOException e) {
                    throw new ErrorCodeException(1);
                }
                // Counted only after the bytes are written, so getProgress never reports data that
                // isn't on disk.
                state.downloadedBytes += n;
            }
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Close errors are ignored and output is cleared either way, so it is null again before the
     * next attempt.
     */
    private void closeOutput() {
        if (state.output != null) {
            try {
                state.close();
            } catch (IOException ignored) {
            }
            state.output = null;
        }
    }

    private void fail(int errorCode) {
        Bundle data = new Bundle();
        data.putInt("errorNo", errorCode);
        // The error code travels in the message's Bundle under errorNo, as message 4.
        handler.sendMessage(AppUtils.obtainMessage(handler, 4, data, null));
    }
}
