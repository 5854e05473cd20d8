/*
 * Every call creates a new Logger; by class, the tag is the simple name, for example
 * "UartService".
 */
package net.dravevik.smartband.cfcasdk.log;

/**
 * Loggers named by class or by tag.
 */
public class LoggerFactory {

    public static Logger getLogger(Class<?> type) {
        return getLogger(type.getSimpleName());
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }
}
