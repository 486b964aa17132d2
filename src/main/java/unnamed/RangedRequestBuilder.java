package unnamed;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;

/**
 * Resumes from what is already on disk. Once the state is ready, no request is built.
 */
public class RangedRequestBuilder extends UrlRequestBuilder {

    private String url2 = null;

    @Override
    public HttpGet createRequest(Context ctx, DownloadState data2) {
        // The byte count is taken from the file, so a partial file resumes where it stopped.
        data2.downloadedBytes = data2.file.length();
        HttpGet request = null;
        if (!data2.isReady()) {
            String url = data2.getUrl();
            this.url2 = url;
            request = createRangedRequest(ctx, data2, url);
        }
        return request;
    }

    @Override
    public HttpGet createRangedRequest(Context ctx, DownloadState data2, String url) {
        HttpGet request = (HttpGet) AppUtils.createHttpRequest(ctx, url, true, false);

        if (data2.downloadedBytes > 0) {
            // Example: 1024 bytes on disk gives "bytes=1024-". If-Match ties the resume to the
            // same entity tag.
            request.addHeader("Range", "bytes=" + data2.file.length() + "-");
            if (data2.headers.etag != null) {
                request.addHeader("If-Match", data2.headers.etag);
            }
        }
        return request;
    }

    @Override
    public String getUrl() {
        return url2;
    }

}
