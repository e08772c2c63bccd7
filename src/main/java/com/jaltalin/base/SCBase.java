/*
 * Static helpers that read device state from system services, the file system and /proc, each
 * independent of the others. Memory and storage calls return two-element arrays, and the CPU facts
 * come from text files read whole by readLines. Where a file cannot be read, the CPU calls give
 * zeros, a fallback name or "N/A" instead of throwing.
 */
package com.jaltalin.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Device facts for Unity. Sizes are in bytes, as {total, available}.
 */
public class SCBase {

    public static String getDeviceModel(Activity activity) {
        return Build.MODEL;
    }

    public static long[] getRamMemorySize(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return new long[] { info.totalMem, info.availMem };
    }

    public static long[] getRomMemorySize() {
        return getStoreSize(Environment.getDataDirectory());
    }

    /**
     * Zeros when no external storage is mounted.
     */
    public static long[] getSDCardMemorySize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return new long[] { 0, 0 };
        }
        return getStoreSize(Environment.getExternalStorageDirectory());
    }

    private static long[] getStoreSize(File path) {
        StatFs stat = new StatFs(path.getPath());
        // Block count times block size; e.g. 1,000,000 blocks of 4096 bytes give 4,096,000,000
        // bytes.
        return new long[] { stat.getBlockCountLong() * stat.getBlockSizeLong(), stat.getAvailableBlocksLong() * stat.getBlockSizeLong() };
    }

    /**
     * {whole-device CPU use, this process's share}, in percent of the CPU time since boot; zeros
     * where /proc cannot be read.
     */
    public static float[] getCpuRate() {
        float[] rate = new float[2];
        try {
            // The first line is the "cpu" total: a label, then tick counts starting with user,
            // nice, system and idle, so index 4 is idle and the sum from index 1 is all time.
            String[] cpu = readLines("/proc/stat").get(0).split("\\s+");
            long total = 0;
            for (int i = 1; i < cpu.length; i++) {
                total += Long.parseLong(cpu[i]);
            }
            String self = readLines("/proc/self/stat").get(0);
            // after "pid (comm) " come the fields from state on: utime and stime are the 12th and 13th
            String[] fields = self.substring(self.lastIndexOf(')') + 2).split(" ");
            long process = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
            // Both figures cover the time since boot, not current load; e.g. 10000 total ticks
            // with 7500 idle give 25, and 1200 process ticks give 12.
            rate[0] = 100f * (total - Long.parseLong(cpu[4])) / total;
            rate[1] = 100f * process / total;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rate;
    }

    public static String getCpuName() {
        try {
            for (String line : readLines("/proc/cpuinfo")) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    // Returns the value of the first matching line, whichever of the two keys
                    // comes first.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Used when no line matches or the file cannot be read.
        return Build.HARDWARE;
    }

    /**
     * cpu0's current frequency in kHz, or "N/A".
     */
    public static String getCurCpuFreq() {
        try {
            // Only the first line counts; a missing file or an empty one gives "N/A".
            return readLines("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq").get(0).trim();
        } catch (Exception e) {
            return "N/A";
        }
    }

    public static String getUniqueID(Activity activity) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is joined as the text "null".
        String device = androidId + Build.BOARD + Build.BRAND + Build.DEVICE + Build.MODEL + Build.FINGERPRINT;
        // nameUUIDFromBytes hashes with MD5 into a version 3 UUID, so the same fields always give
        // the same ID; the bytes use the platform's default charset.
        return UUID.nameUUIDFromBytes(device.getBytes()).toString();
    }

    /**
     * True when this process is not in the foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The process is matched by a name equal to the package name, so only the app's
                // main process counts.
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // No process list, or no entry for this package, counts as background.
        return true;
    }

    /**
     * 1 keeps the screen on while the activity shows, 0 lets it turn off again.
     */
    public static void setScreenUnlock(Activity activity, int keepOn) {
        // Any value other than 1 clears the flag.
        if (keepOn == 1) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private static List<String> readLines(String path) throws IOException {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            // Closing in finally frees the file even when a read fails; the exception still
            // reaches the caller.
            reader.close();
        }
        return lines;
    }
}
