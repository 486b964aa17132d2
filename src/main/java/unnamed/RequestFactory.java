/*
 * Contract for building HTTP GET requests for a DownloadState, with a ranged variant for a given
 * URL, and for reporting the URL last used.
 */
package unnamed;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;

public interface RequestFactory {

    public HttpGet createRequest(Context ctx, DownloadState state);

    public HttpGet createRangedRequest(Context ctx, DownloadState state, String url);

    public String getUrl();

}
