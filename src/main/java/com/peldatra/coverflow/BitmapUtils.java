/*
 * Builds a fading, upside-down copy of a bitmap's lower part, as used for reflections under
 * cover-flow items. Null comes back for a null or zero-sized source and whenever creating or
 * painting the slice throws.
 */
package com.peldatra.coverflow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * 图片变形处理
 * 
 */
public class BitmapUtils {

    public static Bitmap createReflectedBitmap(Bitmap originalBitmap, float reflectHeight) {
        Bitmap reflectionImage = null;

        if (originalBitmap == null) {
            return reflectionImage;
        }

        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();
        int reflectionWidth = originalBitmap.getWidth();
        int reflectionHeight;
        // 0 selects the default third, so a 300-pixel-high image gives 100 rows; otherwise the
        // value is a fraction, e.g. 0.5 gives 150.
        if (reflectHeight == 0) {
            reflectionHeight = originalHeight / 3;
        } else {
            reflectionHeight = (int) (originalHeight * reflectHeight);
        }

        if (originalWidth == 0 || originalHeight == 0) {
            return reflectionImage;
        }

        Matrix matrix = new Matrix();
        // The negative y scale flips the slice upside down while it is copied.
        matrix.preScale(1, -1);

        // First row of the slice so it ends at the bottom edge: 300 - 100 = 200; a fraction above
        // 1 makes it negative, createBitmap throws and null is returned.
        int offset = originalHeight - reflectionHeight;
        try {
            reflectionImage = Bitmap.createBitmap(originalBitmap, 0, offset, reflectionWidth, reflectionHeight, matrix, false);
            if (reflectionImage == null) {
                return reflectionImage;
            }
            Canvas canvas = new Canvas(reflectionImage);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            LinearGradient shader = new LinearGradient(0, 0, 0, reflectionImage.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR);
            paint.setShader(shader);
            // DST_IN keeps the reflection's pixels but multiplies their alpha by the gradient, so
            // it fades from partly opaque at the top to fully transparent at the bottom.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, 0, reflectionImage.getWidth(), reflectionImage.getHeight(), paint);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return reflectionImage;
    }
}
