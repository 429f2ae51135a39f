// Stand-in for the host platform's interface kd.bos.logging.Log.
package kd.bos.logging;

public interface Log {

    void info(String message);

    void info(String format, Object... args);

    void warn(String message, Throwable error);
}
