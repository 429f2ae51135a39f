/*
 * The bill check reads this value; with OTHER_BILL its error messages start with the attendance
 * file name.
 */
package kd.wtc.wtpm.enums;

/** 补签单据类型：本人补签、为他人补签 */
public enum SignCardBillTypeEnum {
    SELF_BILL,
    OTHER_BILL
}
