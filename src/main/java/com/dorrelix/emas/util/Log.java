/*
 * Passes each debug, error and info message to the platform log and also keeps it as a timestamped
 * line in a bounded in-memory queue, which exportLogs() writes out to a file on external storage.
 * keep() and exportLogs() both lock the class, so lines logged during an export wait until the
 * file is written.
 */
package com.dorrelix.emas.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * Logs onto android.util.Log and keeps the latest lines, which exportLogs() writes to a file.
 */
public class Log {

    /**
     * Once the queue holds this many lines, each new line drops the oldest, so an export holds at
     * most the latest 2000.
     */
    static final int MAX_LINES = 2000;
    static final String EXPORT_FILE = "emas_log.txt";

    static final ArrayDeque<String> sLines = new ArrayDeque<String>();

    public static void d(String aTag, String aMessage) {
        // String.valueOf turns a null message into "null" for the platform log; keep() gets the
        // same text through string concatenation.
        android.util.Log.d(aTag, String.valueOf(aMessage));
        keep("D", aTag, aMessage);
    }

    public static void e(String aTag, String aMessage) {
        android.util.Log.e(aTag, String.valueOf(aMessage));
        keep("E", aTag, aMessage);
    }

    public static void i(String aTag, String aMessage) {
        android.util.Log.i(aTag, String.valueOf(aMessage));
        keep("I", aTag, aMessage);
    }

    static synchronized void keep(String aLevel, String aTag, String aMessage) {
        if (sLines.size() >= MAX_LINES) {
            sLines.removeFirst();
        }
        // A pattern of month-day hours:minutes:seconds.millis; Locale.US keeps the digits ASCII
        // whatever the device language is.
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        sLines.addLast(time + " " + aLevel + "/" + aTag + ": " + aMessage);
    }

    /**
     * Writes the kept lines to emas_log.txt on external storage and returns the file, or null if it
     * could not be written.
     */
    public static synchronized File exportLogs() {
        File file = new File(Environment.getExternalStorageDirectory(), EXPORT_FILE);
        try {
            // FileWriter replaces any earlier export. The finally block closes it even when a
            // write fails, and that IOException then reaches the catch below.
            FileWriter writer = new FileWriter(file);
            try {
                for (String line : sLines) {
                    writer.write(line);
                    writer.write('\n');
                }
            } finally {
                writer.close();
            }
        } catch (IOException aE) {
            // This error goes only to the platform log and not through keep(), so a failed export
            // adds no line to the queue.
            android.util.Log.e("Log", "export failed: " + aE.getMessage());
            return null;
        }
        return file;
    }
}
