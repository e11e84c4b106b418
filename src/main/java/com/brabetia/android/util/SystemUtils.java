package com.brabetia.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

/**
 * Various system utilities.
 */
public final class SystemUtils {
    private static final String TAG = SystemUtils.class.getSimpleName();

    private SystemUtils() {

    }

    /**
     * Generate a temp image file (with .jpg extension) within the public Pictures directory.
     *
     * @return file, or null if the Pictures directory is not available
     * @throws IOException in case of failed temp file creation
     */
    public static File createImageFile() throws IOException {
        // Create an image file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // mkdirs returns false when the directory already exists, so the method returns null only
        // when mkdirs fails and the path is still not a directory.
        File albumF = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        // Make sure the Pictures directory exists.
        if (!albumF.mkdirs() && !albumF.isDirectory()) {
            return null;
        }

        // createTempFile inserts random digits between the prefix and ".jpg", so two calls in the
        // same second still give distinct files. The file is created empty.
        return File.createTempFile(imageFileName, ".jpg", albumF);
    }

    /**
     * Create a temporary internal file. These will be stored in the cache within the application folder.
     *
     * @param context   context
     * @param prefix    file prefix
     * @param extension file extension
     * @return file
     */
    public static File createTempFile(Context context, String prefix, String extension) {
        File file;
        try {
            file = File.createTempFile(prefix, extension, context.getCacheDir());
        } catch (IOException e) {
            // Failure is logged and reported as null instead of thrown, so callers must check for
            // null.
            file = null;
            Log.e(TAG, "Failed to create temp file.");
        }
        return file;
    }

    public static void dismissKeyboard(Context context, View target) {
        InputMethodManager keyboard = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When the input method service is unavailable, the call does nothing.
        if (keyboard != null) {
            keyboard.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system display metrics and truncates the result. For example, 3 dp at density
        // 2.625 gives 7.875, which becomes 7 px.
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    /**
     * Draws the text in white on a filled circle and returns the result as drawable.
     *
     * @param context  the context
     * @param text     the text
     * @param width    the image width
     * @param height   the image height
     * @param fontSize the font size
     * @param color    the circle color
     * @return drawable image
     */
    public static Drawable getImageWithInitials(Context context, String text, int width, int height, int fontSize,
                                                int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(color);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawARGB(0, 0, 0, 0);
        // The radius is half the width, so the circle fills the bitmap only when width equals
        // height. The integer halves put the centre on whole pixels.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(fontSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // ascent is negative and descent is positive, so subtracting their sum centres the glyph
        // box vertically. For example, height 100, ascent -30 and descent 8 give (100 + 22) / 2 =
        // 61.
        float baseline = (canvas.getHeight() - (textPaint.descent() + textPaint.ascent())) / 2;
        canvas.drawText(text, canvas.getWidth() / 2, (int) baseline, textPaint);
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        return drawable;
    }

    /**
     * Return the screen width in pixels.
     *
     * @param activity activity
     * @return screen width
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics display_metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display_metrics);
        return display_metrics.widthPixels;
    }

    /**
     * Check if location services permission is granted.
     *
     * @param context context
     * @return true if permission granted
     */
    public static boolean isLocationServicesAvailable(Context context) {
        int coarsePermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int finePermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        // Either a coarse or a fine grant is enough for this to return true.
        return coarsePermissionCheck == PackageManager.PERMISSION_GRANTED ||
                finePermissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Return random integer.
     *
     * @param offset offset
     * @param range  range
     * @return random int
     */
    public static int randInt(int offset, int range) {
        // Math.random is below 1 and the cast truncates, so the result lies in [offset, offset +
        // range). For example, offset 0 and range 5 give 0 to 4.
        return (int) (Math.random() * range + offset);
    }

    /**
     * Scale down the image and save it as JPEG in the public Pictures directory.
     *
     * @param context  context
     * @param imageUri image Uri
     * @param newSize  new size
     * @return path to the resized image
     */
    public static String resizeImage(Context context, Uri imageUri, int newSize) {
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();

        // This first pass only fills outWidth and outHeight. No pixels are decoded.
        bmOptions.inJustDecodeBounds = true;

        try {
            InputStream boundsStream = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(boundsStream, null, bmOptions);
            IOUtils.closeQuietly(boundsStream);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Method decodeStream failed.", e);
            return null;
        }
        int imageWidth = bmOptions.outWidth;
        int imageHeight = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = 1;

        // Halving stops before either side would drop below newSize. For example, 4000x3000 with
        // newSize 500 becomes 2000x1500, then 1000x750, and stops with scaleFactor 4.
        while ((imageWidth / 2 >= newSize) && (imageHeight / 2 >= newSize)) {
            imageWidth /= 2;
            imageHeight /= 2;
            scaleFactor *= 2;
        }

        // Decode the image file into a Bitmap scaled down by the sample size
        bmOptions = new BitmapFactory.Options();
        // A fresh Options object leaves inJustDecodeBounds unset, so this pass decodes pixels. The
        // factor is always a power of two.
        bmOptions.inSampleSize = scaleFactor;

        Bitmap bitmap;
        try {
            // The stream is opened again because the bounds pass has already read the first one.
            InputStream imageStream = context.getContentResolver().openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(imageStream, null, bmOptions);
            IOUtils.closeQuietly(imageStream);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Method decodeStream failed.", e);
            return null;
        }

        // Create a file for storing the newly scaled down image
        File photoF;
        try {
            photoF = SystemUtils.createImageFile();
            if (photoF == null) {
                // Null means the Pictures directory is unavailable, and that null is passed on to
                // the caller.
                return null;
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException with creating the image file.", e);
            return null;
        }

        // Compress the bitmap to JPEG format and write it to the file
        String imageFilePath;
        try {
            FileOutputStream outputStream = new FileOutputStream(photoF);
            // JPEG quality 85 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            outputStream.flush();
            outputStream.close();
            imageFilePath = photoF.getAbsolutePath();
        } catch (Exception e) {
            Log.d(TAG, "Exception compressing the bitmap to JPEG format.", e);
            imageFilePath = null;
        }

        return imageFilePath;
    }

    public static int spToPx(int sp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // scaledDensity includes the user's font scale, which makes this differ from dpToPx.
        int px = (int) (sp * displayMetrics.scaledDensity);
        return px;
    }

}
