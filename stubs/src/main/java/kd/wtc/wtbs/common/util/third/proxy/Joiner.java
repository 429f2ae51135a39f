// Stand-in for the host platform's class kd.wtc.wtbs.common.util.third.proxy.Joiner.
package kd.wtc.wtbs.common.util.third.proxy;

import java.util.StringJoiner;

public final class Joiner {

    private final String separator;

    private Joiner(String separator) {
        this.separator = separator;
    }

    public static Joiner on(String separator) {
        return new Joiner(separator);
    }

    public String join(Iterable<?> parts) {
        StringJoiner joiner = new StringJoiner(separator);
        for (Object part : parts) {
            joiner.add(String.valueOf(part));
        }
        return joiner.toString();
    }
}
