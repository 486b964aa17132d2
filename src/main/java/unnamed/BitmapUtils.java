/*
 * Static bitmap helpers: scaling to the screen width, creating a transformed bitmap with one retry
 * after a garbage-collection request, loading a contact's photo, and masking a bitmap to rounded
 * corners. scaleToScreenWidth builds its result through createBitmapSafe; the other methods stand
 * alone.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * The target width is the screen width times scale, and the height keeps the bitmap's aspect
     * ratio. Example: 720 px screen, 360x240 bitmap, scale 0.5 gives nHeight 720*240/360 = 480,
     * target 360x240, so the matrix scales by 1.0 both ways.
     */
    public static Bitmap scaleToScreenWidth(Context context, Bitmap bitmap, float scale) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int nWidth = metrics.widthPixels;
        // Integer division truncates here, before scale is applied.
        int nHeight = nWidth * bitmap.getHeight() / bitmap.getWidth();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        int pWidth = (int) (nWidth * scale);
        int pHeight = (int) (nHeight * scale);
        float scaleWidth = ((float) pWidth) / w;
        float scaleHeight = ((float) pHeight) / h;
        matrix.postScale(scaleWidth, scaleHeight);
        return createBitmapSafe(bitmap, 0, 0, w, h, matrix, true);
    }

    public static Bitmap createBitmapSafe(Bitmap source, int x, int y, int width, int height,
                                          Matrix matrix, boolean filter) {
        Bitmap result = null;
        try {
            // On OutOfMemoryError, System.gc is requested and creation is tried exactly once more;
            // a second OutOfMemoryError propagates to the caller.
            result = Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
        } catch (OutOfMemoryError e) {
            collectGarbage();
            result = Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
        }
        return result;
    }

    public static void collectGarbage() {
        System.gc();
    }

    /**
     * load contact photo for contact_id, falling back to the photo data row
     *
     * @return bitmap of contact photo
     */
    public static Bitmap loadContactPhoto(Context context, long contactId, long dataId) {
        Bitmap thumbnail = null;
        ContentResolver resolver = context.getContentResolver();
        // The contact's photo stream is tried first; only when it is null is the data row dataId
        // queried. A stream that does not decode gives a null bitmap.
        InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(resolver, ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI, contactId));
        if (photoStream != null) {
            thumbnail = BitmapFactory.decodeStream(photoStream);
            try {
                photoStream.close();
            } catch (IOException e) {
            }
        } else {
            Cursor cursor = resolver.query(
                    ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataId),
                    new String[]{"data15"}, null, null, null);
            byte[] thumbnailBytes = null;
            try {
                if (cursor.moveToFirst()) {
                    thumbnailBytes = cursor.getBlob(0);
                }
            } catch (Exception e) {
            } finally {
                cursor.close();
            }
            if (thumbnailBytes != null) {
                thumbnail = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length);
            }
        }
        return thumbnail;
    }


    /**
     * Draws an anti-aliased rounded rectangle into a new ARGB_8888 bitmap, then draws the source
     * with SRC_IN so only pixels inside that shape remain. The input bitmap is recycled, so
     * callers must not use it afterwards.
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap, float radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap roundedBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        bitmap.recycle();
        return roundedBmp;
    }
}
