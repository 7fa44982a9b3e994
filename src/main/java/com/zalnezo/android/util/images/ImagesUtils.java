/*
 * Helpers to show part images and to do small bitmap tasks. drawPartImage uses the URL string and
 * the shared drawable map to choose one of four paths: show the default image, show a cached
 * drawable, show a notification icon, or hide the image behind a spinner and start an ImageLoader,
 * which later fills the map and notifies its Notifiables. Other helpers decode and cache the
 * action bar background, make a range of pixel colours transparent, and set image widths as a
 * share of the screen width.
 */
package com.zalnezo.android.util.images;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.AvoidXfermode;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.zalnezo.android.App;
import com.zalnezo.android.R;
import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.util.Constants;
import com.zalnezo.android.util.Logger;
import com.zalnezo.android.util.StringUtils;

import org.holoeverywhere.widget.ProgressBar;

public class ImagesUtils {


    public final static Drawable DEFAULT_IMAGE = App.getAppContext().getResources().getDrawable(R.drawable.part_image_none);

    private static BitmapDrawable actionBarBackground;

    public static void drawPartImage(ImageView imageView,ProgressBar spinner,BaseActivity activity, String urlString ) {
        // Every call starts with the spinner showing and the image hidden; each branch that has
        // something to display swaps them back in showImage.
        init(imageView, spinner);

        // Blank, "null", "n/a", "n/r" and "9999" all count as unavailable.
        if(StringUtils.isUnavailable(urlString)){
            Logger.debug("image", "url is empty ");
            showImage(imageView,spinner,DEFAULT_IMAGE);
        } else if(BaseActivity.getDrawableMap().containsKey(urlString)){
            Drawable d = BaseActivity.getDrawableMap().get(urlString);
            if(d == null){
                d = DEFAULT_IMAGE;
                showImage(imageView,spinner,DEFAULT_IMAGE);
            } else {
                // A pending entry shows nothing new, so the spinner stays up until a later call
                // finds the finished drawable.
                if(! ImageLoader.PENDING_STATE.equals(d)){
                    showImage(imageView,spinner,d);
                }
            }
        } else if (urlString.length() < 4 || urlString.startsWith("http")) {

            spinner.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            ImageLoader task = new ImageLoader(urlString, activity);
            ImageLoader.addAsyncTask(task);
            // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
            // executor is requested to load images in parallel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }

        } else {
            Drawable alert = ImagesUtils.getAlertImage(activity, urlString);
            // The icon gets 15% of the screen width: 1080 px gives 162.
            int width = (App.getAppContext().getResources().getDisplayMetrics().widthPixels * 15) / 100;
            imageView.getLayoutParams().width = width;

            showImage(imageView, spinner, alert);

        }

    }

    public static Drawable getActionBarBackground(final Resources res) {
        // Decoded once and cached; later calls return the cached drawable and ignore the Resources
        // passed in.
        if (actionBarBackground == null) {
            final Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.action_bar_bg);
            actionBarBackground = new BitmapDrawable(res, bitmap);
        }
        return actionBarBackground;
    }

    private static Drawable getAlertImage(BaseActivity context, String imageCode) {
        final int resourceId ;
        Integer iconId = Constants.notificationIcons.get(imageCode);
        // An unknown code falls back to the transparent colour resource, so nothing visible is
        // drawn.
        resourceId = iconId != null ? iconId : android.R.color.transparent;


        return context.getResources().getDrawable(resourceId);
    }

    public static Bitmap getBitmapWithTransparentBG(Bitmap srcBitmap, int minColor, int maxColor) {
        if (srcBitmap == null) {
            Logger.error(ImagesUtils.class.getSimpleName(), "src bitmap is null:");
        }
        // Works on a mutable ARGB_8888 copy, so the source bitmap is not changed. A null source is
        // logged, and the copy call then throws NullPointerException.
        Bitmap sourceBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = sourceBitmap.getPixel(x, y);
                // Compares packed ARGB ints, not each channel. Opaque colours are negative ints
                // ordered by red, then green, then blue, so with the bounds processImage passes
                // (0xFFDEDEDE up to white), opaque 0xFFE00000 also counts as in range.
                if (pixel >= minColor && pixel <= maxColor) {
                    sourceBitmap.setPixel(x, y, Color.TRANSPARENT);
                }
            }
        }
        return sourceBitmap;
    }

    private static void init(ImageView imageView, ProgressBar spinner) {
        imageView.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);

    }

    public static Bitmap maskImageRemovingColor(Bitmap original, int alpha, int red, int green, int blue) {
        Bitmap mutableBitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint p = new Paint();
        p.setARGB(alpha, red, green, blue);
        int colorToReplace = p.getColor();
        p.setAlpha(0);
        // Tolerance 0 in TARGET mode restricts drawing to pixels exactly equal to the colour built
        // from the four arguments; the paint's own alpha is 0.
        p.setXfermode(new AvoidXfermode(colorToReplace, 0, AvoidXfermode.Mode.TARGET));

        canvas.drawPaint(p);


        return mutableBitmap;


    }

    private static Drawable processImage(Drawable d, Context c) {
        if (d instanceof BitmapDrawable) {
            Bitmap src = ((BitmapDrawable) d).getBitmap();
            if (src != null) {
                int minColor = Color.argb(255, 222, 222, 222);
                int maxColor = Color.WHITE;
                Bitmap b = getBitmapWithTransparentBG(src, minColor, maxColor);
                d = new BitmapDrawable(c.getResources(), b);

            }

        }
        return d;
    }

    public static void setDefaultPartImageWidth(ImageView partImage) {
        // Same 28% share as Constants.partImageWidth, recomputed on each call: 720 px gives 201.
        int width = (App.getAppContext().getResources().getDisplayMetrics().widthPixels * 28) / 100;
        partImage.getLayoutParams().width = width;
    }

    private static void showImage(ImageView imageView , ProgressBar spinner, Drawable d){
        imageView.setImageDrawable(d);
        spinner.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }

}
