/*
 * Builds plain HTTP GET requests for a download from its DownloadState and remembers the last URL
 * used.
 */
package unnamed;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;

public class UrlRequestBuilder implements RequestFactory {
    protected String url = null;

    @Override
    public HttpGet createRequest(Context context, DownloadState state) {
        // A ready state needs no request, so null is returned and url keeps its previous value.
        if (state.isReady()) {
            return null;
        }
        url = state.getUrl();
        HttpGet method = createRangedRequest(context, state, url);
        return method;
    }

    @Override
    public HttpGet createRangedRequest(Context context, DownloadState state, String url) {
        // state is not used here; the request is built from the given URL alone.
        return (HttpGet) AppUtils.createHttpRequest(context, url, true, false);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
