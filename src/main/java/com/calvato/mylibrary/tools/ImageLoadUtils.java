/*
 * Decodes, measures, encodes and composites bitmaps and image files. getImageLoadBitmap picks its
 * decode sample size from getFileSize, while the drawing helpers each build a new or copied
 * mutable bitmap, draw onto it with a Canvas and return it.
 */
package com.calvato.mylibrary.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像方形合成
 */
public class ImageLoadUtils {




    /**
     * 画广告图
     */
    public static Bitmap drawWXMiniBitmap(Bitmap bmp2, int bigWidth, int bigHeight) {
        // The new canvas starts fully transparent; bmp2 is centered on it, e.g. a 100x50 image on
        // 300x200 lands at (100, 75), and a larger image gets negative offsets and is cropped.
        Bitmap bmp1 = Bitmap.createBitmap(bigWidth, bigHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp1);

        Paint mPaint = new Paint();
        canvas.drawBitmap(bmp1, 0, 0, mPaint);

        int bmpWidth = bmp2.getWidth();
        int bmpHeight = bmp2.getHeight();
        canvas.drawBitmap(bmp2, (bigWidth - bmpWidth) / 2, (bigHeight - bmpHeight) / 2, mPaint);
        canvas.save();
        canvas.restore();
        return bmp1;
    }


    /**
     * 读取Bitmap
     *
     * @param imagePath
     * @param kb
     * @return
     */
    public static Bitmap getImageLoadBitmap(String imagePath, int kb) {
        File file = new File(imagePath);
        Bitmap bitmap = null;
        if (file.exists()) {
            Uri fileUri = Uri.parse(imagePath);
            // Size stays 1 KB if measuring throws, so a file that cannot be measured decodes at
            // full size whenever kb is at least 1.
            int size = 1;
            try {
                size = (int) (getFileSize(file) / 1024);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (size > kb) {
                // Each pass divides by a growing n; for 1000 KB and kb 100 the size goes 500 (n
                // 3), 166 (n 4), 41 (n 5), so inSampleSize is 5.
                int n = 2;
                while (size >= kb) {
                    size /= n;
                    n++;
                }
                options.inSampleSize = n;
            } else {
                options.inSampleSize = 1;
            }
            // decodeFile yields null if the file cannot be decoded, and bitmap stays null when the
            // file is absent.
            bitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
        }
        return bitmap;
    }

    /**
     * 获取文件大小
     *
     * @param f
     * @return
     * @throws Exception
     */
    public static long getFileSize(File f) throws Exception {
        // Size comes from available() on a fresh stream; a null or missing file gives 0, and the
        // stream is closed even if available() throws.
        long size = 0;
        if (f == null)
            return 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        }
        return size;
    }

    /**
     * 获取可用内存
     *
     * @param context
     * @return
     */

    public static long getTotalMemorySize(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        // Reports the system's currently available memory in whole megabytes: 3,221,225,472 bytes
        // gives 3072.
        return (outInfo.availMem) / 1024 / 1024;

    }


    /**
     * 把图片转换为字符串
     *
     * @param file 图片
     * @return 返回图片字符串
     */
    public static String fileToBase64(File file) {
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Reads once into a buffer sized by available(), then encodes only the count read;
            // returns null on any I/O failure.
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    /**
     * 将Bitmap转换为ByteArray
     *
     * @param bitmap
     * @return
     */
    public static byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * 将ByteArray转换为Bitmap
     *
     * @param b
     * @return
     */
    public static Bitmap getBitmapFromByte(byte[] b) {
        // A null array yields null; undecodable bytes also yield null from the decoder.
        if (b != null)
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        else
            return null;
    }

    /**
     * 画Bitmap在图片上
     *
     * @param gifTopic
     * @param bitmap
     * @param context
     * @return
     */
    public static Bitmap drawText2Bitmap(Bitmap gifTopic, int bitmap, Context context) {
        try {
            // The decoded resource may be immutable, so it is copied as mutable before drawing; a
            // missing config falls back to ARGB_8888.
            Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), bitmap);
            Bitmap.Config bitmapConfig = bitmap2.getConfig();
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            bitmap2 = bitmap2.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(bitmap2);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // gifTopic is drawn unscaled with its top-left corner 50 px in on each axis; any
            // exception returns null.
            canvas.drawBitmap(gifTopic, 50, 50, paint);
            return bitmap2;
        } catch (Exception e) {
            return null;
        }
    }


    public static Bitmap HeCheng(Bitmap bg, Bitmap fg, int status) {
        int bgWidth = bg.getWidth();
        int bgHeight = bg.getHeight();
        int w = fg.getWidth();
        int h = fg.getHeight();
        Matrix matrix = new Matrix();


        // Foreground is scaled to a fixed 100x100 px above API 26 and 70x70 otherwise; a 200x200
        // fg gets scale 0.5 on newer devices.
        if (Build.VERSION.SDK_INT >26){
            float scaleWight = 100/ ((float) w);
            float scaleHeight = 100 / ((float) h);
            matrix.postScale(scaleWight, scaleHeight);
        }else {
            float scaleWight = 70 / ((float) w);
            float scaleHeight = 70 / ((float) h);
            matrix.postScale(scaleWight, scaleHeight);
        }



        Bitmap newbmp = Bitmap.createBitmap(fg, 0, 0, w, h, matrix, true);


        Bitmap rbmp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas cv = new Canvas(rbmp);
        cv.drawBitmap(bg, 0, 0, paint);
        // Centers horizontally: a 1000 px wide background with a 100 px foreground gives left 450.
        float left = (float) (bgWidth * 0.5 - newbmp.getWidth() / 2);
        float hight = (float) (bgHeight * 0.35);

        // Status 2 puts the top at 31% of the height and status 3 at 33%; any other value keeps
        // 35%, so 1000 px tall with status 2 gives 310.
        if (2 == status) {
            hight = (float) (bgHeight * 0.31);
        }
        if (3 == status) {
            hight = (float) (bgHeight * 0.33);
        }
        cv.drawBitmap(newbmp, left, hight, paint);

        return rbmp;
    }


    public static Bitmap drawText2Bitmap(String gifTopic, int bitmap, Context context) {
        try {
            Resources resources = context.getResources();
            // density converts the 12-unit text size to pixels, e.g. 24 px at density 2.
            float scale = resources.getDisplayMetrics().density;
            Bitmap bitmap2 = BitmapFactory.decodeResource(resources, bitmap);
            Bitmap.Config bitmapConfig = bitmap2.getConfig();
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }

            bitmap2 = bitmap2.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(bitmap2);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(110, 110, 110));
            paint.setTextSize((int) (12 * scale));     //字体大小
            paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);
            Rect bounds = new Rect();
            paint.getTextBounds(gifTopic, 0, gifTopic.length(), bounds);
            // Integer division runs before scaling: width 600, text 120, scale 2 gives x (480/6)*2
            // = 160; height 300, text 30 gives y (330/5)*2 = 132.
            canvas.drawText(gifTopic, (bitmap2.getWidth() - bounds.width()) / 6 * scale, (bitmap2.getHeight() + bounds.height()) / 5 * scale, paint);    //绘制文字
            return bitmap2;
        } catch (Exception e) {
            return null;
        }

    }
}
