/*
 * Shows the outcome counts of one distributed task and lets the user open its log. beforeBindData
 * reads the "taskid" and "taskCategory" parameters, fetches a BillTaskResultVo from the category's
 * detail entity and writes each count into its label. The "close" operation closes the form, and
 * beforeClosed refreshes the parent page named by "parentViewPageId". The "viewdetail" operation
 * opens the log of the same task in a new main tab.
 */
package kd.wtc.wtpm.formplugin.suppleapply.task;

import java.util.EventObject;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignTaskHelper;
import kd.wtc.wtpm.business.signcard.task.BillApplyTaskFactoryService;
import kd.wtc.wtpm.vo.suppleapply.BillTaskResultVo;

/**
 * @description: 补签/补卡分发结果界面
 */
public class BillApplyTaskResultPlugin extends HRDynamicFormBasePlugin {
    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        Label label = this.getControl("viewdetail");
        label.addClickListener(this);
    }

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        Object taskIdObj = getView().getFormShowParameter().getCustomParam("taskid");
        // Without a task id, nothing is queried and the labels keep their designed text.
        if (taskIdObj == null) {
            return;
        }
        long taskId = (long) taskIdObj;
        String taskCategory = getView().getFormShowParameter().getCustomParam("taskCategory");
        // 根据任务类型获取任务明细
        String taskDetailEntityId = BillApplyTaskFactoryService.getTaskDetailEntityId( taskCategory);
        BillTaskResultVo billTaskResultVo =
                SupSignTaskHelper.getBillTaskResult(taskId,taskDetailEntityId);
        // Counts come in pairs per outcome: attendance files and cards for total, success,
        // all-fail and not-run. The partial outcome has a file count plus separate succeeded and
        // failed card counts.
        setLabelText("total",billTaskResultVo.getTotalAttFile());
        setLabelText("totalcard",billTaskResultVo.getTotalCard());
        setLabelText("successtotal",billTaskResultVo.getSuccessAttFile());
        setLabelText("successcard",billTaskResultVo.getSuccessCard());
        setLabelText("parttotal",billTaskResultVo.getPartSuccessAttFile());
        setLabelText("partsuccesscard",billTaskResultVo.getPartSuccessCard());
        setLabelText("partfailcard",billTaskResultVo.getPartFailCard());
        setLabelText("failtotal",billTaskResultVo.getAllFailAttFile());
        setLabelText("failcard",billTaskResultVo.getAllFailCard());
        setLabelText("notrun",billTaskResultVo.getNotRunAttFile());
        setLabelText("notruncard",billTaskResultVo.getNotRunCard());
    }

    /**
     * 设置标签text
     */
    private void setLabelText(String labelKey, int value) {
        Label label = this.getControl(labelKey);
        // A label key absent from the form is skipped rather than failing.
        if(label != null){
            label.setText(String.valueOf(value));
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if(operateKey.equals("close")){
            getView().close();
        } else if ("viewdetail".equals(operateKey)) {
            showTaskDetail();
        }

    }

    @Override
    public void beforeClosed(BeforeClosedEvent evt) {
        super.beforeClosed(evt);
        // 数据已分发页面
        String parentViewPageId = getView().getFormShowParameter().getCustomParam("parentViewPageId");
        if (HRStringUtils.isEmpty(parentViewPageId)) {
            return;
        }
        IFormView parentView = getView().getView(parentViewPageId);
        if (parentView == null) {
            return;
        }
        // Invokes refresh on the parent view, then sendFormAction sends that view's actions along
        // with this response, since the parent is a different page.
        parentView.invokeOperation("refresh");
        this.getView().sendFormAction(parentView);
    }
    /**
     * 查看任务详情
     */
    public  void showTaskDetail(){
        // Unlike beforeBindData, this assumes the "taskid" parameter is present, and the cast
        // fails without it.
        long taskId = (long) getView().getFormShowParameter().getCustomParam("taskid");
        String taskCategory = getView().getFormShowParameter().getCustomParam("taskCategory");
        String entityId = BillApplyTaskFactoryService.getTaskLogEntityId( taskCategory);
        DynamicObject taskLog = SupSignTaskHelper.getTaskLogByTaskId(taskId, entityId);
        if (taskLog == null) {
            return;
        }
        String billNo = taskLog.getString("billno");
        String caption = ResManager.loadKDString("查看详情-", "BillApplyTaskResultPlugin_0",
                "wtc-wtpm-formplugin");
        caption = caption + billNo;
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setCaption(caption);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setFormId(BillApplyTaskFactoryService.getTaskLogEntityId(taskCategory));
        parameter.setCustomParam("taskCategory",taskCategory);
        // The log form opens in view status on the found log's id, with tab key "billno", the same
        // category and the has-right flag set.
        parameter.setCustomParam("tabkey", "billno");
        parameter.setStatus(OperationStatus.VIEW);
        parameter.setPkId(taskLog.get("id"));
        parameter.setHasRight(true);
        getView().showForm(parameter);
    }

}
