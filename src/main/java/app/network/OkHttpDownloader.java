/*
 * Adapts an OkHttp client to Picasso's Downloader interface, so image requests run through that
 * client and its HTTP cache. load turns Picasso's network policy flags into an OkHttp CacheControl
 * and runs the call synchronously on the caller's thread. It returns the body stream together with
 * a flag that tells whether the response came from the cache.
 */
package app.network;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import java.io.IOException;

/**
 * Downloader pentru Picasso care folosește clientul HTTP al aplicației.
 */
public final class OkHttpDownloader implements Downloader {
    public final Call.Factory client;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
        client.cache();
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        CacheControl cacheControl;
        // 0 means no policy flags: the request carries no Cache-Control, and the client's usual
        // caching applies.
        if (networkPolicy == 0) {
            cacheControl = null;
        } else if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
            // FORCE_CACHE makes OkHttp answer a cache miss with a 504 status, which the status
            // check below turns into a ResponseException.
            cacheControl = CacheControl.FORCE_CACHE;
        } else {
            CacheControl.Builder builder = new CacheControl.Builder();
            // noCache forces a trip to the network, and noStore keeps the response out of the disk
            // cache.
            if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) builder.noCache();
            if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) builder.noStore();
            cacheControl = builder.build();
        }

        Request.Builder b = new Request.Builder().url(uri.toString());
        if (cacheControl != null) b.cacheControl(cacheControl);

        okhttp3.Response r = client.newCall(b.build()).execute();
        int code = r.code();
        // Any status of 300 or more counts as a failure; the body is closed before throwing so the
        // connection is freed.
        if (code >= 300) {
            r.body().close();
            throw new ResponseException(code + " " + r.message(), networkPolicy, code);
        }

        boolean fromCache = r.cacheResponse() != null;
        ResponseBody body = r.body();

        // contentLength is -1 when the server gives no length.
        return new Response(body.byteStream(), fromCache, body.contentLength());
    }

    // Nothing to release: the client, and any cache it has, belong to the caller.
    @Override
    public void shutdown() {
    }
}
