/*
 * Carries one detail row's inputs for the bill edit check (attendance file, row, dates and rule)
 * and receives the check's error message. Every input is fixed at construction, and only errorMsg
 * changes afterwards.
 */
package kd.wtc.wtpm.vo.suppleapply;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

/** 补签明细行的校验对象 */
public class AdCheckVo {

    private final DynamicObject attFile;

    private final DynamicObject supSignInfo;

    private final Date signDate;

    private final Date shiftBelongDate;

    /**
     * When null, the check reports that no rule applies to the shift date.
     */
    private final DynamicObject adRuleDy;

    /**
     * Stays null when the row passes, so a non-null value marks a failed row.
     */
    private String errorMsg;

    public AdCheckVo(DynamicObject attFile, DynamicObject supSignInfo, Date signDate, Date shiftBelongDate,
                     DynamicObject adRuleDy) {
        this.attFile = attFile;
        this.supSignInfo = supSignInfo;
        this.signDate = signDate;
        this.shiftBelongDate = shiftBelongDate;
        this.adRuleDy = adRuleDy;
    }

    public DynamicObject getAttFile() {
        return attFile;
    }

    public DynamicObject getSupSignInfo() {
        return supSignInfo;
    }

    public Date getSignDate() {
        return signDate;
    }

    public Date getShiftBelongDate() {
        return shiftBelongDate;
    }

    public DynamicObject getAdRuleDy() {
        return adRuleDy;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
