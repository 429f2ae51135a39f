// Stand-in for the host platform's class kd.wtc.wtbs.common.util.WTCCacheUtils.
package kd.wtc.wtbs.common.util;

import java.util.HashMap;
import java.util.Map;

public final class WTCCacheUtils {

    private static final AppCache CACHE = new AppCache();

    private WTCCacheUtils() {
    }

    public static String getKey(String app, String key) {
        return app + "_" + key;
    }

    public static AppCache getCache() {
        return CACHE;
    }

    public static class AppCache {

        private final Map<String, Object> values = new HashMap<>();

        public void remove(String key) {
            values.remove(key);
        }
    }
}
