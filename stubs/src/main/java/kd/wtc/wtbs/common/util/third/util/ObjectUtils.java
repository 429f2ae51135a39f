// Stand-in for the host platform's class kd.wtc.wtbs.common.util.third.util.ObjectUtils.
package kd.wtc.wtbs.common.util.third.util;

public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean anyNull(Object... values) {
        return org.apache.commons.lang3.ObjectUtils.anyNull(values);
    }
}
