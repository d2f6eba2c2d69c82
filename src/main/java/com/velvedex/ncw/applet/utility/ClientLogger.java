package com.velvedex.ncw.applet.utility;

import com.velvedex.wave.utility.Utility;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;

/**
 * Handles basic client logging to the standard out stream in the browser's Java console.
 * <p>
 * A Java utility class permitting leveled logging to standard out stream within the Java browser. The class
 * <ul>
 * <li>permits logging of supplied level (debug) via one of the static log(int, string) methods</li>
 * <li>permits logging of class and method information in the log() methods</li>
 * <li>permits MessageFormat-styled error messages via the log(int, String, Object[]) and log(int, String, String, String, Object[]) methods</li>
 * <li>if the browser debug level is > 0 logs the whole stack trace in logException(java.lang.Throwable), otherwise logs the first 2 stack trace entries</li>
 * </ul>
 */
public class ClientLogger {
    /**
     * Logging debug level. Debug messages
     */
    public static final int DEBUG   = 3;

    /**
     * Logging debug level. Informational messages
     */
    public static final int INFO    = 2;

    /**
     * Logging debug level. Warning messages.
     */
    public static final int WARNING = 1;

    /**
     * Logging debug level. Error messages (and stack traces containing).
     */
    public static final int ERROR   = 0;

    /**
     * Debug level strings associated with debug levels (indexed by level)
     */
    private static final String [] levelStr = {"ERROR", "WARNING", "INFO", "DEBUG"};

    /**
     * depth of logged Throwable stack elements, when browser debug level is 0 (or less)
     */
    private static final int ERROR_STACK_DEPTH = 2;

    /**
     * destination stream for logged output
     */
    private static PrintWriter _writer = new PrintWriter(System.out, true);

    /**
     * Supplies the output to which logging is directed
     * @param writer the output to which logging is directed
     */
    public static void setWriter(PrintWriter writer) {
        // All later output from every caller goes to this writer. The default writer flushes
        // System.out on each println.
        _writer = writer;
    }

    /**
     * Logs method and class entry
     * @param className the name of the entered method's corresponding class
     * @param methodName the name of the entered method
     * @param args the arguments passed to the method
     */
    public static void logEntry(String className, String methodName, Object[] args) {
        // Entry tracing prints only at debug level 3 (DEBUG) or higher. A null class or method
        // name drops the entry silently.
        if (getDebugLevel() < DEBUG || className == null || methodName == null) {
            return;
        }

        StringBuffer logBuffer = new StringBuffer();
        logBuffer.append("Entered ");
        logBuffer.append(className);
        logBuffer.append(".");
        logBuffer.append(methodName);
        logBuffer.append("(");

        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                // A null argument prints as "null". For example, args {1, "a"} gives "Entered
                // C.m(1, a)".
                logBuffer.append(args[i]);
                if (i < args.length - 1) {
                    logBuffer.append(", ");
                }
            }
        }

        logBuffer.append(")");
        printMsg(DEBUG, logBuffer.toString(), null);
    }

    /**
     * Logs a message, prefixed with the corresponding class & method names in the form:
     * <pre>
     * [ ClassName.MethodName() ] message
     * </pre>
     * <br>
     * @param level the logging message level
     * @param className the name of the entered method's corresponding class
     * @param methodName the name of the entered method
     * @param message the message
     */
    public static void log(int level, String className, String methodName, String message) {
        log(level, className, methodName, message, null);
    }

    /**
     * Logs a message with given level and class and method information, replacing message arguments in MessageFormat style
     * @param level the logging message level
     * @param className the name of the entered method's corresponding class
     * @param methodName the name of the entered method
     * @param message the message
     * @param elems array of elements which will be substituted in message
     */
    public static void log(int level, String className, String methodName, String message, Object[] elems) {
        // A message prints when the effective debug level is at least its level. WARNING (1) shows
        // from debug level 1 up, DEBUG (3) only from 3 up.
        if (getDebugLevel() < level || className == null || methodName == null || message == null) {
            return;
        }

        StringBuffer fullMsg = new StringBuffer("[ ");
        fullMsg.append(className);
        fullMsg.append(".");
        fullMsg.append(methodName);
        fullMsg.append("() ] ");
        fullMsg.append(message);

        // The prefixed text becomes the MessageFormat pattern whenever elems is non-null. Braces
        // or apostrophes in the class or method name are then read as format syntax.
        log(level, fullMsg.toString(), elems);
    }

    /**
     * Logs a message of given debug level
     * @param level debug level
     * @param message message
     */
    public static void log(int level, String message) {
        log(level, message, null);
    }

    /**
     * Logs a debug message with arguments
     * @param level debug level
     * @param message message
     * @param elems array of elements which will be substituted in message
     */
    public static void log(int level, String message, Object [] elems) {
        if (getDebugLevel() < level || message == null) {
            return;
        }

        // Levels above DEBUG are clamped so the levelStr lookup stays in range. For example, level
        // 5 prints with the "DEBUG" label.
        if (level > levelStr.length - 1) {
            level = levelStr.length - 1;
        }

        printMsg(level, message, elems);
    }

    /**
     * If the browser-determined debug level is > 0, logs the given Throwable's entire stack
     * trace to the browser Java console, otherwise, logs the exception line and the first
     * ERROR_STACK_DEPTH elements of the stack trace in the form "{line1}\n...{lineN}\n\t... truncated ..."
     * @param throwable a Throwable
     */
    public static void logException(Throwable throwable) {
        if (throwable == null) {
            return;
        }

        // Any positive debug level gets the full trace, not only DEBUG.
        if (getDebugLevel() > 0) {
            StringWriter strWriter = new StringWriter();
            PrintWriter prtWriter = new PrintWriter(strWriter, true);
            throwable.printStackTrace(prtWriter);
            printMsg(ERROR, strWriter.toString(), null);
        } // Otherwise, just print the exception and the first ERROR_STACK_DEPTH
        // elements of the stack
        else {
            StringWriter strWriter = new StringWriter();
            PrintWriter prtWriter = new PrintWriter(strWriter, true);
            throwable.printStackTrace(prtWriter);
            String [] elements = strWriter.toString().split("\n");

            // Depth is at most ERROR_STACK_DEPTH (2), and never more than the number of lines.
            int depth = ERROR_STACK_DEPTH > elements.length? elements.length: ERROR_STACK_DEPTH;

            // keep only the leading lines of the stack trace
            StringBuffer stackBuffer = new StringBuffer();
            for (int i = 0; i < depth + 1 && i < elements.length; i++) {
                stackBuffer.append(elements[i]).append("\n");
            }

            // The marker is appended even when nothing was cut off.
            stackBuffer.append("\t... truncated ...\n");

            printMsg(ERROR, stackBuffer.toString(), null);
        }
    }

    /**
     * Performs the message logging
     * @param debugLevel level of this message
     * @param msg message
     * @param msgArgs array of elements which will be substituted in msg
     */
    private static void printMsg(int debugLevel, String msg, Object [] msgArgs) {
        String outMsg = msg;

        if (msgArgs != null) {
            try {
                // MessageFormat reads braces as placeholders and single quotes as escapes.
                outMsg = MessageFormat.format(msg, msgArgs);
            }
            // there's a bad message format with this message
            catch (IllegalArgumentException iae) {
                // A bad pattern produces an extra ERROR line. The unformatted message is still
                // printed below it at its own level.
                StringBuffer buffer = new StringBuffer(levelStr[ERROR]);
                buffer.append(": Bad error message format: ").append(msg);
                _writer.println(buffer.toString());
            }
        }

        // debugLevel indexes levelStr, so it must be 0 to 3.
        StringBuffer outBuffer = new StringBuffer(levelStr[debugLevel]);
        outBuffer.append(": ").append(outMsg);

        _writer.println(outBuffer.toString());
    }

    /**
     * Returns effective browser debug level (i.e. treats negative values as 0, or no logging)
     * @return effective browser debug level (i.e. treats negative values as 0, or no logging)
     */
    private static int getDebugLevel() {
        // The level is read on every call, so a change takes effect on the next log call. Negative
        // values become 0, which lets only ERROR messages through.
        int debugLevel = Utility.getAppletDebug();
        return (debugLevel < 0) ? 0: debugLevel;
    }
}
