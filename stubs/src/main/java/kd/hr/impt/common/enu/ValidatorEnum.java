// Stand-in for the host platform's enum kd.hr.impt.common.enu.ValidatorEnum.
package kd.hr.impt.common.enu;

public enum ValidatorEnum {
    CUSTOM_VALIDATOR
}
