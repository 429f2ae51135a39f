// Stand-in for the host platform's class kd.wtc.wtbs.business.util.WTCOrgUtils.
package kd.wtc.wtbs.business.util;

import kd.bos.context.RequestContext;
import kd.bos.mvc.list.ListView;

public final class WTCOrgUtils {

    private WTCOrgUtils() {
    }

    public static long getDefaultOrgIdOfList(ListView listView) {
        return RequestContext.get().getOrgId();
    }

    public static long getDefaultSelectOrgIds(ListView listView, String field) {
        return RequestContext.get().getOrgId();
    }
}
