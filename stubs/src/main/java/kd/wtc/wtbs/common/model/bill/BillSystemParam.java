// Stand-in for the host platform's class kd.wtc.wtbs.common.model.bill.BillSystemParam.
package kd.wtc.wtbs.common.model.bill;

public class BillSystemParam {

    private final String systemdes;

    private final boolean allowFutureSign;

    private final int defaultRangeDays;

    public BillSystemParam(String systemdes, boolean allowFutureSign, int defaultRangeDays) {
        this.systemdes = systemdes;
        this.allowFutureSign = allowFutureSign;
        this.defaultRangeDays = defaultRangeDays;
    }

    public String getSystemdes() {
        return systemdes;
    }

    public boolean isAllowFutureSign() {
        return allowFutureSign;
    }

    public int getDefaultRangeDays() {
        return defaultRangeDays;
    }
}
