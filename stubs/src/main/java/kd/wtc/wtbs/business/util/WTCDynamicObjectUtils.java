// Stand-in for the host platform's class kd.wtc.wtbs.business.util.WTCDynamicObjectUtils.
package kd.wtc.wtbs.business.util;

import kd.bos.dataentity.entity.DynamicObject;

public final class WTCDynamicObjectUtils {

    private WTCDynamicObjectUtils() {
    }

    public static long getBaseDataId(DynamicObject dynamicObject, String prop) {
        return dynamicObject == null ? 0L : dynamicObject.getLong(prop);
    }
}
