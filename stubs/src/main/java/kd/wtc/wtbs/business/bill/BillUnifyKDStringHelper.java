// Stand-in for the host platform's class kd.wtc.wtbs.business.bill.BillUnifyKDStringHelper.
package kd.wtc.wtbs.business.bill;

import kd.bos.dataentity.resource.ResManager;

public final class BillUnifyKDStringHelper {

    private BillUnifyKDStringHelper() {
    }

    public static String changeRepeat(String billName) {
        return String.format(ResManager.loadKDString("该%s单已有变更单，不能重复变更。", "BillUnifyKDStringHelper_0", "wtc-wtbs-business"), billName);
    }
}
