// Stand-in for the host platform's class kd.bos.logging.LogFactory.
package kd.bos.logging;

public final class LogFactory {

    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        // Both info overloads discard the message in this stub, unlike the platform's logger,
        // which records it.
        return new Log() {
            @Override
            public void info(String message) {
            }

            @Override
            public void info(String format, Object... args) {
            }

            @Override
            public void warn(String message, Throwable error) {
                System.err.println("WARN " + type.getSimpleName() + ": " + message + " - " + error);
            }
        };
    }
}
