/*
 * Mutable holder for the parameters of a bill distribution task request; it has no logic, and
 * every field stays null until its setter is called.
 */
package kd.wtc.wtpm.vo.suppleapply;

import java.util.Date;

/**
 * 单据分发任务请求参数
 */
public class ApplyReqVo {

    /**
     * Boxed, so an id that was never set stays null rather than 0.
     */
    private Long billId;
    /**
     * startDate and endDate are plain java.util.Date values, and nothing here checks that the
     * start comes before the end.
     */
    private Date startDate;
    private Date endDate;
    private String entityId;
    /**
     * Passed through BillApplyTaskFactoryService, "wtpm_signcard" selects the card-supplement
     * entities and any other value selects the supplementary-sign ones.
     */
    private String taskCategory;
    private String targetBillStatus;
    private String billNo;
    private String opType;
    private Long orgId;
    /**
     * Kept as a String rather than a boolean, so it holds whatever text the caller sets.
     */
    private String dataChanged;
    private String opSource;

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getTaskCategory() {
        return taskCategory;
    }

    public void setTaskCategory(String taskCategory) {
        this.taskCategory = taskCategory;
    }

    public String getTargetBillStatus() {
        return targetBillStatus;
    }

    public void setTargetBillStatus(String targetBillStatus) {
        this.targetBillStatus = targetBillStatus;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(String dataChanged) {
        this.dataChanged = dataChanged;
    }

    public String getOpSource() {
        return opSource;
    }

    public void setOpSource(String opSource) {
        this.opSource = opSource;
    }
}
