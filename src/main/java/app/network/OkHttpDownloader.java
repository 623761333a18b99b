package app.network;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import app.http.CachePolicy;
import app.http.HttpCall;
import app.http.HttpClient;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.HttpBody;

import java.io.IOException;

/**
 * Downloader pentru Picasso care folosește clientul HTTP al aplicației.
 */
public final class OkHttpDownloader implements Downloader {
    public final HttpCall.Factory client;

    public OkHttpDownloader(HttpClient client) {
        this.client = client;
        client.cache();
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        CachePolicy cacheControl;
        // 0 carries no policy flags, so no cache policy is attached and the client's default
        // caching applies.
        if (networkPolicy == 0) {
            cacheControl = null;
        } else if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
            cacheControl = CachePolicy.FORCE_CACHE;
        } else {
            CachePolicy.Builder builder = new CachePolicy.Builder();
            if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) builder.noCache();
            if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) builder.noStore();
            cacheControl = builder.build();
        }

        HttpRequest.Builder b = new HttpRequest.Builder().url(uri.toString());
        if (cacheControl != null) b.cachePolicy(cacheControl);

        HttpResponse r = client.newCall(b.build()).execute();
        int code = r.code();
        // Any status from 300 up, redirects included, is treated as failure. The body is closed
        // before throwing so the response is not left open.
        if (code >= 300) {
            r.body().close();
            throw new ResponseException(code + " " + r.message(), networkPolicy, code);
        }

        // fromCache is true only when a cached response took part in the result.
        boolean fromCache = r.cacheResponse() != null;
        HttpBody body = r.body();

        return new Response(body.byteStream(), fromCache, body.contentLength());
    }
}
