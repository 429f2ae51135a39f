/*
 * Backs a bill list that runs batch operations. It filters and sorts the list, asks for
 * confirmation before the operations in confirmopmap, and runs a chosen operation directly through
 * tryOperation or as a distributed task through submitDistributeTask. It shows the outcome with
 * validateOperationResult, or through the task result form in closedCallBack. Those methods read
 * the shared fields billId, billDataEntity, opKey, billEntityId, taskCategory, billNo and orgId,
 * which this class never assigns, so they must be set before the calls. The task path passes
 * taskCategory, taskId and errMsg between calls through the page cache rather than through fields.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskEntity;
import kd.wtc.wtbs.business.formtask.WTCTaskForm;
import kd.wtc.wtbs.business.helper.WTCTaskServiceHelper;
import kd.wtc.wtbs.business.task.base.WTCDistributeTaskHelper;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;
import kd.wtc.wtbs.common.util.WTCCacheUtils;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignTaskHelper;
import kd.wtc.wtpm.business.signcard.supplyapply.service.SupSignService;
import kd.wtc.wtpm.business.signcard.task.BillApplyTaskService;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.constants.suppleapply.SuppleApplyConstants;
import kd.wtc.wtpm.vo.suppleapply.ApplyReqVo;

/**
 * 单据批量操作列表插件：操作确认、分布式任务提交及结果展示
 */
public class BillApplyBatchList extends HRCoreBaseBillList {

    protected static final Log LOG = LogFactory.getLog(BillApplyBatchList.class);
    /**
     * Maps each list operation key that needs confirmation to its underlying operation key.
     * Membership triggers the confirm dialog, and the mapped value "delete" makes
     * validateOperationResult clear the selection. The map is static, so all instances share it.
     */
    protected static Map<String, String> confirmopmap = Maps.newHashMapWithExpectedSize(8);

    static {
        //保存并提交
        confirmopmap.put("saveofsubmit", "submit");
        //保存并提交生效
        confirmopmap.put("saveofsubmiteffect", "submiteffect");
        //撤销提交
        confirmopmap.put("dounsubmit", "unsubmit");
        //作废
        confirmopmap.put("dodiscard", "discard");
        //删除
        confirmopmap.put("dodelete", "delete");
        //审核
        confirmopmap.put("doaudit", "audit");
    }


    //单行操作时当前操作的单据id
    protected Long billId;
    //当前单据的动态对象
    protected DynamicObject billDataEntity;
    //操作
    protected String opKey;

    //单据实体标识
    protected String billEntityId;

    //异步任务category
    protected String taskCategory;

    protected String billNo;

    /**
     * Each tryOperation call replaces this result, and validateOperationResult reads it, so that
     * method only reports correctly after tryOperation has run.
     */
    protected OperationResult operationResult = new OperationResult();

    protected List<DynamicObject> billLists;

    protected Long orgId;
    protected Set<Long> batchBillIds = Sets.newHashSetWithExpectedSize(16);

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        // The list keeps only rows whose own isvalid is true and whose billid.isvalid is not
        // false.
        setFilterEvent.addCustomQFilter(new QFilter("billid.isvalid", "!=", Boolean.FALSE));
        setFilterEvent.addCustomQFilter(new QFilter("isvalid", "=", Boolean.TRUE));
        //列表排序
        String listOrderBy = SupSignService.getAdBatchListOrderBy();
        setFilterEvent.setOrderBy(listOrderBy);
        //排除无权限的档案级别
        Long userId = BillUnifyService.getUserId(this.getPageCache());
        // Rows are also dropped when their "attfile" has a level that the user taken from the page
        // cache may not see.
        QFilter excludeAttFileLevelFilter = BillCommonService.getInstance().getExcludeAttFileLevelFilter(this.getView(), userId, "attfile");
        setFilterEvent.addCustomQFilter(excludeAttFileLevelFilter);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        List<Long> listSelectIds = this.getListSelectIds();
        // Every operation on this list, not only the confirmed ones, is cancelled with a tip when
        // no row is selected.
        if (CollectionUtils.isEmpty(listSelectIds)) {
            this.getView().showTipNotification(SupSignKDString.pleaseSelectData());
            args.setCancel(true);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        FormOperate operate = (FormOperate) afterDoOperationEventArgs.getSource();
        String operateKey = operate.getOperateKey();
        if (confirmopmap.containsKey(operateKey)) {
            OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
            //不需要走默认的页面提示
            operationResult.setShowMessage(false);
            String opName = operate.getOperateName().getLocaleValue();
            String message = String.format(Locale.ROOT, SupSignKDString.confimMsg(), opName);
            this.getView().showConfirm(message, MessageBoxOptions.OKCancel, new ConfirmCallBackListener(operateKey, this));
        }
    }

    /**
     * 尝试调用对应的操作
     */
    protected boolean tryOperation(DynamicObject[] batchBillArr) {
        OperateOption operateOption = OperateOption.create();
        // The current app id travels to the operation as the "currbizappid" option variable.
        operateOption.setVariableValue("currbizappid", this.getView().getFormShowParameter().getAppId());
        operationResult = OperationServiceHelper.executeOperate(opKey, billEntityId, batchBillArr, operateOption);
        //如果成功，不用显示消息
        if (operationResult.isSuccess()) return true;
        String opName = BillUnifyService.getOpName(this.billEntityId, this.opKey);
        //显示消息
        this.getView().showOperationResult(operationResult, opName);
        return false;
    }

    /**
     * 提交到分布式任务执行
     */
    protected void submitDistributeTask() {
        //操作对应的单据同步类型
        String opType = SuppleApplyConstants.BATCH_SYNC_OP_MAP.get(opKey);
        // The date range is derived from billDataEntity, so that field must be loaded before the
        // task is submitted.
        Tuple<Date, Date> applyDateRange = SignCardBatchService.getBatchApplyDateRange(billDataEntity);
        // When opKey has no entry in BATCH_SYNC_OP_MAP, opKey itself becomes opType, and opType
        // also selects the target bill status from BATCH_SYNC_OP_BILL_STATUS_MAP.
        if (HRStringUtils.isEmpty(opType)) {
            opType = opKey;
        }
        ApplyReqVo applyReqVo = new ApplyReqVo();
        applyReqVo.setBillId(billId);
        applyReqVo.setStartDate(applyDateRange.item1);
        applyReqVo.setEndDate(applyDateRange.item2);
        applyReqVo.setEntityId(this.getView().getEntityId());
        applyReqVo.setTaskCategory(taskCategory);
        applyReqVo.setTargetBillStatus(SuppleApplyConstants.BATCH_SYNC_OP_BILL_STATUS_MAP.get(opType));
        applyReqVo.setBillNo(billNo);
        applyReqVo.setOpType(opType);
        applyReqVo.setOrgId(orgId);
        applyReqVo.setDataChanged("0");
        applyReqVo.setOpSource("1");

        String caption = SupSignKDString.taskSpeedDesc();
        // The request object is round-tripped through fastjson with WriteDateUseDateFormat so its
        // dates become formatted strings in the map that becomes the task form's custom
        // parameters.
        String jsonStr = JSON.toJSONString(applyReqVo, SerializerFeature.WriteDateUseDateFormat);
        Map<String, Object> paramsMap = JSON.parseObject(jsonStr, new TypeReference<Map<String, Object>>() {
        });
        // The action id "taskfinished" is what closedCallBack matches when the progress form
        // closes.
        CloseCallBack closeCallBack = new CloseCallBack(this, "taskfinished");
        WTCTaskForm taskForm = new WTCTaskForm();
        taskForm.setCaption(caption);
        taskForm.setCloseCallBack(closeCallBack);
        taskForm.setCanStop(true);
        taskForm.setCanBackground(true);
        taskForm.setClickClassName("kd.wtc.wtpm.formplugin.suppleapply.task.BillApplyTaskClick");
        taskForm.setCustomParams(paramsMap);
        WTCDistributeTaskHelper.showProgress(this.getView(), closeCallBack, caption, taskCategory, taskForm);
        // closedCallBack reads the category back from the page cache, not from the field.
        this.getPageCache().put("taskCategory", taskCategory);
        //清除该单据的任务缓存
        String cacheKey = WTCCacheUtils.getKey("wtpm", BillApplyTaskService.getTaskCacheKey(billId));
        WTCCacheUtils.getCache().remove(cacheKey);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        if ("taskfinished".equals(actionId)) {
            //如果有错误消息，那么在这里停止执行后面的操作
            String errMsg = this.getPageCache().get("errMsg");
            if (HRStringUtils.isNotEmpty(errMsg)) {
                this.getView().showTipNotification(errMsg);
                return;
            }
            String taskIdStr = this.getPageCache().get("taskId");
            String taskCat = this.getPageCache().get("taskCategory");
            // taskId must already be in the page cache; a missing or non-numeric value makes
            // parseLong throw.
            long taskId = Long.parseLong(taskIdStr);
            WTCCalTaskEntity wtcTaskEntity = WTCTaskServiceHelper.loadTaskByTaskId(taskCat, taskId, WTCTaskRepository.NO_CUSTOM_CONDITION);
            // Only an ended task opens the result form; any other status closes this view.
            if (wtcTaskEntity.getTaskStatus().isEnd()) {
                SupSignTaskHelper.showTaskResultForm(this.getView(), this.getView(), taskId, taskCat);
            } else {
                this.getView().close();
            }
        }
    }

    protected void validateOperationResult() {
        // The display name comes from the operation metadata of the list's bill form for opKey,
        // turning its "name" map into a localized string.
        Map<String, Object> operateMap = EntityMetadataCache.getDataEntityOperate(((IListView) this.getView()).getBillFormId(), this.opKey);
        String opName = LocaleString.fromMap((Map<String, String>) operateMap.get("name")).getLocaleValue();
        LOG.info("BillApplyBatchList operationResult success:{},message:{},errorSize:{}",
                operationResult.isSuccess(), operationResult.getMessage(), operationResult.getValidateResult().getValidateErrors().size());
        // Success is shown only when the result succeeded with no validation errors and an empty
        // message. Even then, operations listed in BATCH_SYNC_OP_MAP get no notification here.
        // Every other outcome shows the full operation result.
        if (operationResult.isSuccess()
                && !WTCCollections.isNotEmpty(operationResult.getValidateResult().getValidateErrors())
                && !HRStringUtils.isNotEmpty(operationResult.getMessage())) {
            if (!SuppleApplyConstants.BATCH_SYNC_OP_MAP.containsKey(this.opKey)) {
                this.getView().showSuccessNotification(String.format(Locale.ROOT, SupSignKDString.opSuccess(), opName));
            }
        } else {
            this.getView().showOperationResult(operationResult, opName);
        }
        // The list is refreshed whatever the outcome, so partial successes also appear.
        BillUnifyService.refreshListData(this.getView());
        // The selection is cleared only when opKey maps to "delete" in confirmopmap (that is,
        // "dodelete") and the view is a ListView.
        if ("delete".equals(confirmopmap.get(opKey)) && (this.getView() instanceof ListView)) {
            ((IListView) this.getView()).clearSelection();
        }
    }

    /**
     * Collects the primary keys of the selected rows in selection order, cast to Long; with no
     * selection the list is empty, which beforeDoOperation uses to cancel.
     */
    protected List<Long> getListSelectIds() {
        IListView listView = (IListView) this.getView();
        ListSelectedRowCollection selectedRows = listView.getSelectedRows();
        List<Long> selectIds = new ArrayList<>(selectedRows.size());
        for (int index = 0; index < selectedRows.size(); index++) {
            selectIds.add((Long) selectedRows.get(index).getPrimaryKeyValue());
        }
        return selectIds;
    }


}
