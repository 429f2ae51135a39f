// Stand-in for the host platform's enum kd.wtc.wtbs.common.enums.WTCBillChangeEnum.
package kd.wtc.wtbs.common.enums;

public enum WTCBillChangeEnum {
    BUSTRIP,
    SUP
}
