/*
 * Downloads one image per task on a background thread and caches it, keyed by URL, in the drawable
 * map held by BaseActivity. Before fetching, a task puts the PENDING_STATE sentinel under its URL,
 * so other tasks for the same URL skip the download. On completion it stores the drawable, or null
 * on failure, and calls refresh on every registered Notifiable. The static task list lets
 * cancelObsoleteTasks cancel all loaders at once and clear their pending entries, so those URLs
 * can be fetched again.
 */
package com.zalnezo.android.util.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.zalnezo.android.App;
import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.partsearch.listviewadapter.Notifiable;
import com.zalnezo.android.util.Logger;
import com.zalnezo.android.util.UriUtils;
import com.zalnezo.cloud.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoader extends AsyncTask<Void, Integer, Integer> {

    /**
     * Shared by all loaders and touched from several threads, hence the synchronized lists;
     * iterating them still needs a lock on the list.
     */
    private static List<ImageLoader> tasks = Collections.synchronizedList(new ArrayList<ImageLoader>());
    private static List<Notifiable> notifiables = Collections.synchronizedList(new ArrayList<Notifiable>());
    /**
     * Sentinel stored in the drawable map while a download runs; callers compare against this
     * exact object.
     */
    public final static Drawable PENDING_STATE = getPendingState(App.getAppContext());
    /**
     * Always null, so a failed download caches null for its URL, which ImagesUtils then shows as
     * the default image.
     */
    final Drawable failedImage = null;


    Drawable drawable = null;
    String urlString;
    BaseActivity activity;

    public ImageLoader(String urlString,BaseActivity activity) {
        this.urlString = urlString;
        // Every loader registers its activity as a Notifiable (once, however many loaders it has),
        // and removeNotifiable is the only way to drop it.
        addNotifiable(activity);
        this.activity = activity;
    }

    public static void addAsyncTask(ImageLoader task) {
        tasks.add(task);
    }

    public static void addNotifiable(Notifiable notifiable) {
        if (notifiable != null && !notifiables.contains(notifiable)) {
            notifiables.add(notifiable);
        }
    }

    public static void cancelObsoleteTasks() {
        // Cancelling interrupts running tasks. A cancelled task never reaches onPostExecute, so
        // its PENDING_STATE entry would stay in the map; those entries are therefore removed here.
        if (ImageLoader.tasks.size() > 0) {
            int i = 0;
            synchronized (ImageLoader.tasks) {
                for (ImageLoader task : tasks) {
                    task.cancel(true);
                    i++;
                }
                removePendingStateFromDrawableMap();
                // Removing the list from itself empties it.
                tasks.removeAll(tasks);
            }
            Logger.error("cancelObsoleteTasks", "canceled " + i + "");
        }
    }

    private InputStream fetch(final String urlString) {
        InputStream content = null;
        // Cancellation is checked before each costly step, so a cancelled task stops early. Null
        // is returned on cancellation or on any exception.
        if (!isCancelled()) {
            try {
                final DefaultHttpClient httpClient = new DefaultHttpClient();
                final URI uri = UriUtils.toUri(urlString);
                if (!isCancelled()) {
                    final HttpGet httpGet = new HttpGet(uri);
                    if (!isCancelled()) {
                        content = httpClient.execute(httpGet).getEntity().getContent();
                        // The whole body is read into memory and the connection is shut down, so
                        // decoding later works from a byte stream without holding the network
                        // open.
                        final byte[] data = StreamUtils.readAll(content);
                        content.close();
                        httpClient.getConnectionManager().shutdown();
                        content = new ByteArrayInputStream(data);
                    }
                }

            } catch (final Exception e) {
                Logger.error(getClass().getSimpleName(), e.toString());
            }
        }
        return content;
    }

    private static Drawable getPendingState(Context ctx) {
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), android.R.drawable.arrow_down_float);
        return new BitmapDrawable(ctx.getResources(), bitmap);
    }

    private boolean hasAnotherThreadStartedDownload() {
        boolean isDownloadStartedByAnotherThread = false;
        // Any existing entry counts, whether pending, a finished drawable or a cached null
        // failure. Its value is copied into drawable, which onPostExecute then writes back
        // unchanged or, for PENDING_STATE, leaves alone.
        if (BaseActivity.getDrawableMap().containsKey(urlString)) {
            drawable = BaseActivity.getDrawableMap().get(urlString);
            isDownloadStartedByAnotherThread = true;
        }
        return isDownloadStartedByAnotherThread;
    }

    private void refresh() {
        try {
            // Iteration locks the list; an exception from one notifiable is logged and skips the
            // ones after it.
            synchronized (notifiables) {
                for (Notifiable notifiable : notifiables) {
                    notifiable.refresh();
                }
            }
        } catch (Exception e) {
            Logger.error(this.getClass().getSimpleName(), e.getStackTrace() + "");
        }
    }

    public static void removeAsyncTask(ImageLoader task) {
        tasks.remove(task);
    }

    public static void removeNotifiable(Notifiable notifiable) {
        if (notifiable != null) {
            notifiables.remove(notifiable);
        }
    }

    private static void removePendingStateFromDrawableMap() {
        Map<String, Drawable> map = BaseActivity.getDrawableMap();
        try {
            // Keys are copied to an array first, so entries can be removed without iterating the
            // live key set.
            Object[] keys = map.keySet().toArray();
            for (int i = 0; i < keys.length; ++i) {
                if (PENDING_STATE.equals(map.get(keys[i]))) {
                    map.remove(keys[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        Logger.info("images", "doInBackground");
        addAsyncTask(this);
        // Returns 0 normally and -1 when the task is cancelled after marking the URL pending.
        int returnCode = 0;
        if (!hasAnotherThreadStartedDownload()) {
            // Marks the URL before fetching, so tasks started meanwhile see it and skip.
            BaseActivity.getDrawableMap().put(urlString, PENDING_STATE);
            if (!isCancelled()) {
                // DO HTTP GET
                InputStream content = fetch(urlString);
                if (content != null) {
                    // A stream that does not decode yields null here, which is then cached as a
                    // failure.
                    drawable = Drawable.createFromStream(content, "src");
                } else {
                    drawable = null;
                }

            } else {
                returnCode = -1;
            }
        }
        return returnCode;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public String getUrlString() {
        return urlString;
    }


    @Override
    protected void onPostExecute(Integer returnCode) {
        super.onPostExecute(returnCode);
        Logger.debug(getClass().getSimpleName(), "onPostExecute");
        if (drawable == null) {
            BaseActivity.getDrawableMap().put(urlString, failedImage);
            Logger.debug(getClass().getSimpleName(), "image download failed ");
        } else {
            // A drawable copied from the map as PENDING_STATE means another task owns the
            // download, so the map is left for that task to fill.
            if (!PENDING_STATE.equals(drawable)) {
                BaseActivity.getDrawableMap().put(urlString, drawable);
            }
        }
        // Runs on the UI thread, so notifiables can redraw views directly.
        refresh();
        removeAsyncTask(this);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setURLString(String urlString) {
        this.urlString = urlString;
    }

}
