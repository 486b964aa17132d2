/*
 * A request builder that resumes downloads. It refreshes downloadedBytes from the file on disk
 * and, unless the state is ready, builds a GET for the state's URL and remembers that URL for
 * getUrl.
 */
package unnamed;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;

public class RangedRequestBuilder extends UrlRequestBuilder {

    private String requestUrl = null;

    @Override
    public HttpGet createRequest(Context ctx, DownloadState state) {
        state.downloadedBytes = state.file.length();
        HttpGet request = null;
        // A ready state yields null, so callers must handle having no request.
        if (!state.isReady()) {
            String url = state.getUrl();
            this.requestUrl = url;
            request = createRangedRequest(ctx, state, url);
        }
        return request;
    }

    @Override
    public HttpGet createRangedRequest(Context ctx, DownloadState state, String url) {
        HttpGet request = (HttpGet) AppUtils.createHttpRequest(ctx, url, true, false);

        // Example: with 1024 bytes on disk the header is "Range: bytes=1024-". If-Match carries
        // the stored ETag, so the server should refuse the range when the resource has changed.
        if (state.downloadedBytes > 0) {
            request.addHeader("Range", "bytes=" + state.file.length() + "-");
            if (state.headers.etag != null) {
                request.addHeader("If-Match", state.headers.etag);
            }
        }
        return request;
    }

    @Override
    public String getUrl() {
        return requestUrl;
    }

}
