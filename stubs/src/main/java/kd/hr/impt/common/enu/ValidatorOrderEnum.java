// Stand-in for the host platform's enum kd.hr.impt.common.enu.ValidatorOrderEnum.
package kd.hr.impt.common.enu;

public enum ValidatorOrderEnum {
    AFTER
}
