// Stand-in for the host platform's class kd.wtc.wtbs.common.constants.WTCBaseKDString.
package kd.wtc.wtbs.common.constants;

import kd.bos.dataentity.resource.ResManager;

public final class WTCBaseKDString {

    private WTCBaseKDString() {
    }

    public static String notApplyForSelf() {
        return ResManager.loadKDString("不能为本人申请，请通过自助申请提交。", "WTCBaseKDString_0", "wtc-wtbs-common");
    }
}
