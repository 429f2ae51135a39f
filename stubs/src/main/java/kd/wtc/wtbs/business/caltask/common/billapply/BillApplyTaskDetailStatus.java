// Stand-in for the host platform's enum kd.wtc.wtbs.business.caltask.common.billapply.BillApplyTaskDetailStatus.
package kd.wtc.wtbs.business.caltask.common.billapply;

public enum BillApplyTaskDetailStatus {
    SUCCESS("1"),
    FAIL("2"),
    NOTRUN("0");

    public final String code;

    BillApplyTaskDetailStatus(String code) {
        this.code = code;
    }
}
