/*
 * Helpers for bill dispatch tasks. getBillTaskResult sums a task's detail rows into file and card
 * counts by match status. getTaskLogByTaskId loads the task's log row. showTaskResultForm opens
 * the result form as a modal with the task id, the category and the parent's page id.
 */
package kd.wtc.wtpm.business.signcard.supplyapply.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.caltask.common.billapply.BillApplyTaskDetailStatus;
import kd.wtc.wtpm.vo.suppleapply.BillTaskResultVo;

/**
 * 补签/补卡分发任务辅助类
 */
public class SupSignTaskHelper {

    // 按明细状态统计任务的档案数和卡数
    public static BillTaskResultVo getBillTaskResult(long taskId, String taskDetailEntityId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(taskDetailEntityId);
        // Only the three fields used below are read.
        DynamicObject[] details = helper.queryOriginalArray("matchstatus,cardnum,successnum",
                new QFilter[]{new QFilter("taskid", "=", taskId)});
        BillTaskResultVo vo = new BillTaskResultVo();
        // Each detail row counts as one attendance file, so the file total is the row count.
        vo.setTotalAttFile(details.length);
        for (DynamicObject detail : details) {
            String status = detail.getString("matchstatus");
            int cardNum = detail.getInt("cardnum");
            int successNum = detail.getInt("successnum");
            // Every row's cards add to the total card count, whatever its status.
            vo.setTotalCard(vo.getTotalCard() + cardNum);
            // A SUCCESS row counts all its cards as successful. A FAIL row with successnum above 0
            // is split: cardnum 5 and successnum 2 add 2 to part-success cards and 3 to part-fail
            // cards. Other FAIL rows count all cards as failed. A row with any other status shows
            // only in the totals.
            if (BillApplyTaskDetailStatus.SUCCESS.code.equals(status)) {
                vo.setSuccessAttFile(vo.getSuccessAttFile() + 1);
                vo.setSuccessCard(vo.getSuccessCard() + cardNum);
            } else if (BillApplyTaskDetailStatus.FAIL.code.equals(status) && successNum > 0) {
                // 部分成功
                vo.setPartSuccessAttFile(vo.getPartSuccessAttFile() + 1);
                vo.setPartSuccessCard(vo.getPartSuccessCard() + successNum);
                vo.setPartFailCard(vo.getPartFailCard() + cardNum - successNum);
            } else if (BillApplyTaskDetailStatus.FAIL.code.equals(status)) {
                vo.setAllFailAttFile(vo.getAllFailAttFile() + 1);
                vo.setAllFailCard(vo.getAllFailCard() + cardNum);
            } else if (BillApplyTaskDetailStatus.NOTRUN.code.equals(status)) {
                vo.setNotRunAttFile(vo.getNotRunAttFile() + 1);
                vo.setNotRunCard(vo.getNotRunCard() + cardNum);
            }
        }
        return vo;
    }

    public static DynamicObject getTaskLogByTaskId(long taskId, String taskLogEntityId) {
        return new HRBaseServiceHelper(taskLogEntityId).loadDynamicObject(new QFilter[]{new QFilter("task", "=", taskId)});
    }

    // 打开任务结果界面，关闭时刷新父页面
    public static void showTaskResultForm(IFormView view, IFormView parentView, long taskId, String taskCategory) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wtpm_billtaskresult");
        parameter.setCustomParam("taskid", taskId);
        parameter.setCustomParam("taskCategory", taskCategory);
        // The modal is opened on view; parentView only supplies its page id.
        parameter.setCustomParam("parentViewPageId", parentView.getPageId());
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(parameter);
    }
}
