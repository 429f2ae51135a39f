/*
 * Drives the task-log list for supplementary sign and card distribution tasks. preOpenForm
 * defaults the "taskCategory" parameter, and every later lookup uses it to pick the log entity
 * through BillApplyTaskFactoryService. A hyperlink click stores the clicked field name in the page
 * cache, and beforeShowBill passes it on as "tabkey" when a log opens. Both that path and the
 * "taskdetailview" operation go through checkTaskStatus before showing anything. The "stop"
 * operation terminates the single selected running task.
 */
package kd.wtc.wtpm.formplugin.suppleapply.task;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.list.BillList;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.task.base.WTCDistributeTaskHelper;
import kd.wtc.wtbs.business.task.common.WTCTaskStatus;
import kd.wtc.wtbs.business.task.view.TaskDetailShowUtils;
import kd.wtc.wtpm.business.signcard.task.BillApplyTaskFactoryService;
import kd.wtc.wtpm.common.ad.AdCommonUtils;
import kd.wtc.wtpm.constants.sign.CardMatchKDString;

/**
 * @description: 补卡/补签分发任务-补卡列表插件
 */
public class BillApplyTaskLogList extends HRDataBaseList {
	@Override
	public void preOpenForm(PreOpenFormEventArgs args) {
		super.preOpenForm(args);
		// 设置补签、补打卡任务的任务类型
		FormShowParameter formShowParameter = args.getFormShowParameter();
		Object taskCategory = formShowParameter.getCustomParam("taskCategory");
		// Only a missing category is defaulted to "wtpm_supsign", and a category passed by the
		// caller is kept.
		if (taskCategory == null) {
			formShowParameter.setCustomParam("taskCategory", "wtpm_supsign");
		}
	}

	@Override
	public void billListHyperLinkClick(HyperLinkClickArgs args) {
		super.billListHyperLinkClick(args);
		String fieldName = args.getFieldName();
		// beforeShowBill reads this value back, so the field name cached here stays in effect
		// until the next hyperlink click.
		getPageCache().put("selectFieldName",fieldName);
	}

	@Override
	public void beforeShowBill(BeforeShowBillFormEvent evt) {
		super.beforeShowBill(evt);
		BillShowParameter parameter = (BillShowParameter) evt.getParameter();
		Object pkId = parameter.getPkId();
		String taskCategory = getView().getFormShowParameter().getCustomParam("taskCategory");
		HRBaseServiceHelper helper = new HRBaseServiceHelper(BillApplyTaskFactoryService.getTaskLogEntityId(taskCategory));
		// Reloads the log row by its primary key to read the linked task and bill number.
		DynamicObject logDy = helper.loadDynamicObject(new QFilter[]{new QFilter("id", "=", pkId)});

		boolean checkTaskStatus = logDy != null && checkTaskStatus(logDy);
		if (checkTaskStatus) {
			String billNo = logDy.getString("billno");
			String caption = ResManager.loadKDString("查看详情-", "BillApplyTaskLogList_2", "wtc-wtpm-formplugin");
			caption = caption + billNo;
			parameter.setCaption(caption);
			String fieldName = getPageCache().get("selectFieldName");
            // The opened form receives the clicked field name as its tab key, plus the category
            // for its own entity lookups.
            parameter.setCustomParam("tabkey",fieldName);
            parameter.setCustomParam("taskCategory",taskCategory);
			parameter.setBillStatus(BillOperationStatus.VIEW);
		}
		// Opening the bill is cancelled when the log no longer exists, or whenever checkTaskStatus
		// returns false, and the tip it showed gives the reason.
		evt.setCancel(!checkTaskStatus);
	}

	@Override
	public void packageData(PackageDataEvent args) {
		super.packageData(args);
		DynamicObject rowData = args.getRowData();
		AbstractColumnDesc source = (AbstractColumnDesc)args.getSource();
		String fieldKey = source.getFieldKey();

		// 执行时长
		if(HRStringUtils.equals("task.timecost",fieldKey)){
			// Only the "task.timecost" column is reformatted: the stored integer goes through
			// AdCommonUtils.msFormat, and other columns keep their default text.
			int timeCost = rowData.getInt("task.timecost");
			args.setFormatValue(AdCommonUtils.msFormat(timeCost));
		}
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);
		String operateKey = afterDoOperationEventArgs.getOperateKey();
		if ("taskdetailview".equals(operateKey)) {
			// The focused row's primary key must be present for this cast to long.
			long pkId = (long) getFocusRowPkId();
			String taskCategory = getView().getFormShowParameter().getCustomParam("taskCategory");
			HRBaseServiceHelper helper = new HRBaseServiceHelper(BillApplyTaskFactoryService.getTaskLogEntityId(taskCategory));
			DynamicObject logDy = helper.loadDynamicObject(new QFilter[]{new QFilter("id", "=", pkId)});
			// A log that no longer exists ends the operation silently, and so does a log without a
			// linked task, below.
			if(logDy==null){
				return;
			}
			boolean checkTaskStatus = checkTaskStatus(logDy);
			if (checkTaskStatus) {
				String billNo = logDy.getString("billno");
				String caption = TaskDetailShowUtils.genCaption(billNo);
				DynamicObject taskDy = logDy.getDynamicObject("task");
				if (taskDy == null) {
					return;
				}
				long taskId = taskDy.getLong("id");
				// Opens the task view form "wtpm_supsigntaskview" for the linked task, with a
				// caption built from the log's bill number.
				TaskDetailShowUtils.showTaskDetail(getView(),"wtpm_supsigntaskview",taskId, taskCategory,caption);
			}
		}else if("stop".equals(operateKey)){
			terminateTask();
		}
	}

	/**
	 * 解析状态是否可以查看明细
	 */
	private boolean checkTaskStatus(DynamicObject logDy) {
		// Returns true only when the log has a task with a non-zero id whose status is neither
		// running nor terminating. A zero id shows the same "in progress" tip as a running task,
		// and every false case shows a tip for 3000 ms.
		DynamicObject taskDy = logDy.getDynamicObject("task");
		boolean checkTaskStatus;
		if (null != taskDy) {
			long taskId = taskDy.getLong("id");
			String status = taskDy.getString("taskstatus");
			if (!HRObjectUtils.isEmpty(taskId) && taskId != 0L) {
				if (WTCTaskStatus.RUNNING.getCode().equals(status)) {
					getView().showTipNotification(ResManager.loadKDString("任务进行中，请稍后。", "BillApplyTaskLogList_0", "wtc-wtpm-formplugin"), 3000);
					checkTaskStatus = false;
				} else if (WTCTaskStatus.TERMINATING.getCode().equals(status)) {
					getView().showTipNotification(
							ResManager.loadKDString("任务正在终止，请稍后。", "BillApplyTaskLogList_3", "wtc-wtpm-formplugin"),
							3000);
					checkTaskStatus = false;
				} else {
					checkTaskStatus = true;
				}
			} else {
				getView().showTipNotification(ResManager.loadKDString("任务进行中，请稍后。", "BillApplyTaskLogList_0", "wtc-wtpm-formplugin"), 3000);
				checkTaskStatus = false;
			}
		} else {
			getView().showTipNotification(ResManager.loadKDString("任务未创建。","BillApplyTaskLogList_4",
					"wtc-wtpm-formplugin"), 3000);
			checkTaskStatus = false;
		}
		return checkTaskStatus;
	}

	/**
	 * 终止任务
	 */
	private void terminateTask(){
		BillList billList = this.getControl("billlistap");
		ListSelectedRowCollection selectedRows = billList.getSelectedRows();
		// Zero or several selected rows are refused with a tip, so exactly one row is required.
		if (CollectionUtils.isEmpty(selectedRows) || selectedRows.size() > 1) {
			this.getView().showTipNotification(
				ResManager.loadKDString("目前支持单选操作。", "BillApplyTaskLogList_5", "wtc-wtpm-formplugin"));
			return;
		}
		String taskCategory = getView().getFormShowParameter().getCustomParam("taskCategory");
		HRBaseServiceHelper helper = new HRBaseServiceHelper(BillApplyTaskFactoryService.getTaskLogEntityId(taskCategory));
		DynamicObject logDy = helper.loadDynamicObject(new QFilter[]{new QFilter("id", "=", selectedRows.get(0).getPrimaryKeyValue())});
		if(null == logDy){
			return;
		}
		DynamicObject task =  logDy.getDynamicObject("task");
		if(null == task){
			this.getView().showTipNotification(ResManager.loadKDString("任务未创建。",
					"BillApplyTaskLogList_4", "wtc-wtpm-formplugin"), 3000);
			return;
		}
		// Only a running task can be stopped. Any other status shows an error that names the
		// running status.
		if(!WTCTaskStatus.RUNNING.getCode().equals(task.getString("taskstatus"))){
			this.getView().showErrorNotification(String.format(CardMatchKDString.onlyTasksWithTaskStatusInProgressCanBeTerminatedTips(),WTCTaskStatus.RUNNING.getDesc()));
			return;
		}
		// The terminating message is shown first, and then termination is requested with the task
		// id and the category.
		this.getView().showMessage(CardMatchKDString.getTaskIsTerminatingTips());
		WTCDistributeTaskHelper.terminateTask(task.getLong("id"),taskCategory);
	}
}
