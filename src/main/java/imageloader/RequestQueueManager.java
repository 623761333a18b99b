/*
 * Creates one Volley RequestQueue on the first getInstance call and passes every request given to
 * add on to it.
 */
package imageloader;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import ro.cylavel.App;

/**
 * The app's one Volley request queue, made on first use from the application context.
 */
public class RequestQueueManager {

    private static RequestQueueManager instance;

    private final RequestQueue requestQueue;

    private RequestQueueManager() {
        requestQueue = Volley.newRequestQueue(App.getAppContext());
    }

    /**
     * This method is synchronized, so two threads making the first call at the same time cannot
     * build two queues.
     */
    public static synchronized RequestQueueManager getInstance() {
        if (instance == null) {
            instance = new RequestQueueManager();
        }
        return instance;
    }

    /**
     * Returns what Volley's add returns, which is the request passed in.
     */
    public <T> Request<T> add(Request<T> request) {
        return requestQueue.add(request);
    }
}
