/*
 * Decodes the image behind a Uri into a bitmap scaled to fit a requested box and turned upright.
 * prepareSource must succeed first: it fills path and matrix from the MediaStore row, or failing
 * that from the file's EXIF orientation. decodeScaled reads the bounds, decodes with a sample
 * size, scales to fit centered, then applies matrix if it is not the identity, otherwise the
 * rotation read again from EXIF at path. The source size is left in imageWidth and imageHeight.
 */
package image;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

import ro.cylavel.App;

import ro.cylavel.common.AppUtils;

public class UriBitmapLoader {

    public Matrix matrix;
    public String path;

    public ContentResolver resolver;

    public int imageWidth;
    public int imageHeight;
    public Uri uri;

    /**
     * Takes the ContentResolver from the application context, so no Context argument is needed.
     */
    public UriBitmapLoader(Uri uri) {
        this.uri = uri;
        this.resolver = App.getAppContext().getContentResolver();
    }

    /**
     * Returns null when no source is found, the bounds are not positive, or anything is thrown
     * during decoding, including OutOfMemoryError; an intermediate bitmap is recycled whenever a
     * step returns a new one.
     */
    public Bitmap decodeScaled(int reqWidth, int reqHeight) {

        if (!prepareSource()) {
            return null;
        }

        Bitmap success  = null;
        try {
            // The stream is opened twice because the bounds-only pass consumes the first one.
            InputStream imageStream = resolver.openInputStream(uri);
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(imageStream, null, size);
            imageStream.close();

            if (size.outHeight <= 0 || size.outWidth <= 0) {
                return null; // The Bitmap isn't valid
            }

            imageHeight = size.outHeight;
            imageWidth = size.outWidth;

            size.inJustDecodeBounds = false;
            // Subsampling at decode time keeps the full-size pixels out of memory before the exact
            // scaling below.
            size.inSampleSize = AppUtils.calculateInSampleSize(size, reqWidth, reqHeight);
            InputStream scaledStream = resolver.openInputStream(uri);
            Bitmap dest = BitmapFactory.decodeStream(scaledStream, null, size);
            scaledStream.close();

            // CENTER keeps the aspect ratio with equal x and y scale: a 4000x3000 image in a
            // 1000x1000 box gets min(0.25, 0.333) = 0.25, giving 1000x750.
            Matrix resizeMatrix = new Matrix();
            resizeMatrix.setRectToRect(
                    new RectF(0, 0, imageWidth, imageHeight),
                    new RectF(0, 0, reqWidth, reqHeight),
                    Matrix.ScaleToFit.CENTER);

            float m[] = new float[9];
            resizeMatrix.getValues(m);
            Bitmap scaled = Bitmap.createScaledBitmap(dest,
                    (int) (imageWidth * m[Matrix.MSCALE_X]),
                    (int) (imageHeight * m[Matrix.MSCALE_Y]),
                    true);

            if (scaled != dest) {
                dest.recycle(); // If the objects aren't the same, the old bitmap wasn't re-used
            }

            RectF d = new RectF(0, 0, imageWidth, imageHeight);
            matrix.mapRect(d);

            int rotationInDegrees = readRotation(path);

            // The width and height passed here are the scaled size, 1000x750 in that example, so
            // the whole scaled bitmap is transformed.
            if (!matrix.isIdentity()) {
                Bitmap rotated = Bitmap.createBitmap(scaled, 0, 0,
                        (int) (m[Matrix.MSCALE_X] * imageWidth),
                        (int) (m[Matrix.MSCALE_Y] * imageHeight),
                        matrix,
                        false);
                if (rotated != scaled) {
                    scaled.recycle(); // Predictably, we don't need this Bitmap anymore
                }
                // We also have the new/rotated Bitmap
                success = rotated;
            } else {
                // Reached when the MediaStore orientation was 0 or EXIF was normal; readRotation
                // gives 90, 180 or 270 for rotated files and 0 or 1 otherwise.
                if (rotationInDegrees > 1) {
                    Matrix rotate = new Matrix();
                    rotate.postRotate(rotationInDegrees);
                    Bitmap rotated = Bitmap.createBitmap(scaled, 0, 0,
                            (int) (m[Matrix.MSCALE_X] * imageWidth),
                            (int) (m[Matrix.MSCALE_Y] * imageHeight),
                            rotate,
                            true);
                    if (rotated != scaled) {
                        scaled.recycle(); // Same notion as above
                    }
                    // We also have the new/rotated Bitmap
                    success = rotated;
                } else {
                    success = scaled;
                }
            }

        } catch (Exception e) {
        } catch (Throwable fatal) {
            boolean outOfMemoryError = (fatal instanceof OutOfMemoryError);
        }
        return success;
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; a missing tag or any other
     * orientation, including flips, gives 0.
     */
    public int readRotation(String imagePath) {
        int rotation = 0;
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(imagePath);
        } catch (Exception ex) {
        }
        if (ei != null) {
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                }
            }
        } else {
            // Unreadable file: values up to 1 mean "no rotation" in decodeScaled
            rotation = 1;
        }
        return rotation;
    }



    /**
     * MediaStore is tried first because it yields both a filesystem path and a rotation; the EXIF
     * route needs the Uri path to be a readable file.
     */
    public final boolean prepareSource() {
        boolean ok = false;

        if (queryMediaStore()) {
            ok = true;
        } else if (readExifMatrix()) {
            ok = true;
        }
        return ok;
    }



    public final boolean readExifMatrix() {
        try {
            path = uri.getPath();
            if (path == null) {
                return false;
            }
            // An unreadable path throws here, and the catch turns that into false.
            ExifInterface exif = new ExifInterface(path);

            // Build the transform matching the EXIF orientation
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            matrix = new Matrix();
            // Normal or unknown orientation leaves the identity matrix. Transpose is a 90-degree
            // turn then a horizontal mirror, transverse the same from -90; rotate-270 uses -90,
            // the same turn.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(-90);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.setScale(1, -1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public final boolean queryMediaStore() {

        String[] projection = {MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor = null;
        try {
            // Any exception while reading the row lands in the catch, which closes the cursor and
            // returns false so prepareSource tries EXIF.
            cursor = resolver.query(uri, projection, null, null, null);
            if (cursor == null) {
                return false;
            }
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex
                    (MediaStore.Images.Media.DATA));
            int rotation = cursor.getInt
                    (cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));

            // A stored orientation of 0 gives an identity matrix, which sends decodeScaled to the
            // EXIF rotation branch.
            matrix = new Matrix();
            matrix.setRotate(rotation);

            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
        return true;
    }

}
