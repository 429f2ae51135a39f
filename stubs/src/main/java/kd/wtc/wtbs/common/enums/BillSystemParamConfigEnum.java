// Stand-in for the host platform's enum kd.wtc.wtbs.common.enums.BillSystemParamConfigEnum.
package kd.wtc.wtbs.common.enums;

public enum BillSystemParamConfigEnum {
    SIGNCARD
}
