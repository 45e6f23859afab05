/*
 * Wraps android.util.Log under one tag, prefixing each message with the calling thread and source
 * position. Every message written is also mirrored to the CustomLogger from StatConfig when one is
 * set. Each level method compares a fixed threshold against level, which starts at 2, so at that
 * value debug, info, warn and error all pass. The IfEnabled variants additionally check the
 * enabled switch, which the plain methods ignore.
 */
package com.tencent.stat.log;

import android.util.Log;

import com.tencent.stat.CustomLogger;
import com.tencent.stat.StatConfig;

/**
 * 统计日志输出类
 */
public final class Logger {
    private String tag = "default";
    private boolean enabled = true;/* log enable switch */

    /**
     * Thresholds are 3 for debug, 4 for info, 5 for warn and 6 for error, matching
     * android.util.Log priorities. A level of 5 would keep only warn, error and logThrowable.
     */
    private int level = 2;

    public Logger() {
        this.enabled = true;
    }

    public Logger(String tag) {
        this.tag = tag;
        this.enabled = true;
    }

    /**
     * Scans the stack from the top and takes the first frame that is not native, not in Thread and
     * not in Logger, which is the caller. The result looks like "[main(1): Foo.java:42]", or null
     * when no frame qualifies.
     */
    private String getCallerInfo() {
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();

        String callerInfo = null;
        if (null != stacks) {
            for (StackTraceElement stack : stacks) {
                if (!stack.isNativeMethod() && !stack.getClassName().equals(Thread.class.getName()) && !stack.getClassName().equals(getClass().getName())) {
                    callerInfo = "[" + Thread.currentThread().getName() + "(" + Thread.currentThread().getId() + "): " + stack.getFileName() + ":" + stack.getLineNumber() + "]";
                    break;
                }
            }
        }
        return callerInfo;
    }

    public void info(Object message) {
        if (this.level <= 4) {
            String logMessage;
            String callerInfo = getCallerInfo();
            // In this branch message.toString() throws on a null message, whereas the
            // concatenation in the other branch would print "null".
            if (null == callerInfo) {
                logMessage = message.toString();
            } else {
                logMessage = callerInfo + " - " + message;
            }
            Log.i(tag, logMessage);
            
            CustomLogger ei = StatConfig.getCustomLogger();
    		if (null != ei) {
    			ei.info(logMessage);
    		}
        }
    }

    public void logThrowable(Throwable t) {
        if (this.level <= 6) {
            // Logged with empty text and the throwable attached, and without the caller prefix.
            Log.e(tag, "", t);
            
            CustomLogger ei = StatConfig.getCustomLogger();
    		if (null != ei) {
    			ei.error(t);
    		}
        }
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void infoIfEnabled(Object message) {
        if (isEnabled()) {
            info(message);
        }
    }

    public void logThrowableIfEnabled(Throwable t) {
        if (isEnabled()) {
            logThrowable(t);
        }
    }

    public void warn(Object message) {
        if (this.level <= 5) {
            String logMessage;
            String callerInfo = getCallerInfo();
            if (null == callerInfo) {
                logMessage = message.toString();
            } else {
                logMessage = callerInfo + " - " + message;
            }
            Log.w(tag, logMessage);
            
            CustomLogger ei = StatConfig.getCustomLogger();
    		if (null != ei) {
    			ei.warn(logMessage);
    		}
        }
    }

    public void warnIfEnabled(Object message) {
        if (isEnabled()) {
            warn(message);
        }
    }

    public void error(Object message) {
        if (this.level <= 6) {
            String logMessage;
            String callerInfo = getCallerInfo();
            if (null == callerInfo) {
                logMessage = message.toString();
            } else {
                logMessage = callerInfo + " - " + message;
            }
            Log.e(tag, logMessage);
            
            CustomLogger ei = StatConfig.getCustomLogger();
    		if (null != ei) {
    			ei.error(logMessage);
    		}
        }
    }

    public void errorIfEnabled(Object message) {
        if (isEnabled()) {
            error(message);
        }
    }

    public void debug(Object message) {
        if (this.level <= 3) {
            String logMessage;
            String callerInfo = getCallerInfo();
            if (null == callerInfo) {
                logMessage = message.toString();
            } else {
                logMessage = callerInfo + " - " + message;
            }
            Log.d(tag, logMessage);
            
            CustomLogger ei = StatConfig.getCustomLogger();
    		if (null != ei) {
    			ei.debug(logMessage);
    		}
        }
    }

    public void debugIfEnabled(Object message) {
        if (isEnabled()) {
            debug(message);
        }
    }

}
