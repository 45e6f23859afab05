/*
 * Sends uncaught exceptions from every thread to a crash log once init has installed one instance
 * as the default handler, keeping the handler it replaced. On a crash the stack trace is appended
 * to err.log in the ReportCache storage folder. If that write succeeds, or no earlier handler
 * existed, the process pauses five seconds and is then ended. Only a failed write with an earlier
 * handler present passes the crash on to that handler.
 */
package com.zl.smartmall.library.util;

import android.content.Context;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getSimpleName();
    private static CrashHandler instance;
    /**
     * The handler installed before this one; it receives the crash only when the log could not be
     * written.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    /**
     * Later calls are ignored, so the default handler is swapped and captured once, and the first
     * context is the one kept.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
    }

    private CrashHandler(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (saveCrashLog(ex) || defaultHandler == null) {
            Tools.isNetworkAvailable(context);
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                Log.e(TAG, "Error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        } else {
            defaultHandler.uncaughtException(thread, ex);
        }

    }

    /**
     * Returns true only after the trace has been written and flushed; a null throwable or any
     * exception while writing gives false. Append mode keeps earlier crashes in the file, each
     * followed by blank lines.
     */
    private boolean saveCrashLog(Throwable ex) {
        boolean status = false;
        FileWriter fileWriter = null;
        if (ex != null) {
            try {
                ex.printStackTrace();
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ex.printStackTrace(pw);

                String reportDir = Tools.getStorageDir(context, "/ReportCache");
                String filePath = reportDir + "/err.log";
                fileWriter = new FileWriter(filePath, true);
                String crashStr = sw.toString();
                fileWriter.append(crashStr + "\n\n\n");
                fileWriter.flush();
                status = true;
            } catch (Exception e) {
                printException(e);
            } finally {
                try {
                    if (fileWriter != null) {
                        fileWriter.close();
                    }
                } catch (IOException e) {
                    printException(e);
                }
            }
        }
        return status;
    }

    public static void logDebug(final String tag, final String msg) {
        Log.d(tag, msg);
    }

    public static void printException(final Throwable e) {
        e.printStackTrace();
    }

}
