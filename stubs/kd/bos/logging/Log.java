/*
 * Stand-in for the platform's log, over java.util.logging; "{}" placeholders are filled in order
 * and a trailing Throwable is logged with its stack.
 */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Skips formatting when the level is off; surplus "{}" stay literal, and a Throwable used by a
 * placeholder is not passed as thrown.
 */
public class Log {

    private final Logger logger;

    Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    public void info(String message, Object... args) {
        log(Level.INFO, message, args);
    }

    public void warn(String message, Object... args) {
        log(Level.WARNING, message, args);
    }

    public void error(String message, Object... args) {
        log(Level.SEVERE, message, args);
    }

    public void error(Throwable e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
    }

    private void log(Level level, String message, Object[] args) {
        if (!logger.isLoggable(level)) {
            return;
        }
        StringBuilder text = new StringBuilder();
        int from = 0;
        int used = 0;
        int at;
        while (used < args.length && (at = message.indexOf("{}", from)) >= 0) {
            text.append(message, from, at).append(args[used++]);
            from = at + 2;
        }
        text.append(message.substring(from));
        Throwable thrown = args.length > used && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
        logger.log(level, text.toString(), thrown);
    }
}
