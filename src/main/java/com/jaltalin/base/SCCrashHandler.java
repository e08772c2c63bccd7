/*
 * takeScreenShot draws the window's decor view into a new bitmap, and saveBug writes that bitmap
 * and the message under one base name, so each png and txt pair up by name.
 */
package com.jaltalin.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bug reports from the game: a screenshot of the window and the message, saved side by side.
 */
public class SCCrashHandler {

    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, as before the first layout, so each side is
        // at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes dir/time.png and dir/time.txt.
     */
    public static void saveBug(Bitmap screenShot, String msg, Context context, String dir, String time) {
        try {
            File folder = new File(dir);
            // An existing folder is fine; if the folder cannot be made, opening the file below
            // throws and the IOException is only printed.
            folder.mkdirs();
            FileOutputStream png = new FileOutputStream(new File(folder, time + ".png"));
            // PNG is lossless, so the quality of 100 has no effect.
            screenShot.compress(Bitmap.CompressFormat.PNG, 100, png);
            png.close();
            // An existing file with the same time is overwritten.
            FileOutputStream txt = new FileOutputStream(new File(folder, time + ".txt"));
            try {
                txt.write(msg.getBytes("utf-8"));
            } finally {
                txt.close();
            }
            Log.i("Jaltalin", "bug saved in " + dir + " as " + time);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
