/*
 * Lists sign card application detail rows, each of which points to its parent application bill
 * through billid. A click on billno opens the parent bill. Confirm-type operations turn the
 * selected rows into a set of parent bill ids, ask for confirmation, then run on those bills.
 * Batch-sync operations are limited to one bill and submitted as a background task; all other
 * confirm operations are executed directly. The selection and operation state (billLists,
 * batchBillIds, opKey, operationResult, billId and others) lives in fields inherited from
 * BillApplyBatchList and is shared between the hooks.
 */
package kd.wtc.wtpm.formplugin.signcardapply;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.enums.BillSystemParamConfigEnum;
import kd.wtc.wtpm.business.signcard.signcardapply.helper.SignCardApplyHelper;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.constants.suppleapply.SuppleApplyConstants;
import kd.wtc.wtpm.formplugin.signcardapply.helper.SignCardApplyListViewHelper;
import kd.wtc.wtpm.formplugin.suppleapply.BillApplyBatchList;
import kd.wtc.wtpm.formplugin.suppleapply.helper.SupSignCommonViewHelper;

public class SignCardApplyDetailBillList extends BillApplyBatchList {

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String fieldName = args.getFieldName();
        if ("billno".equals(fieldName)) {
            // Cancelling the default hyperlink stops the platform from opening the detail row
            // itself; the parent bill is opened instead.
            args.setCancel(true);
            BillListHyperLinkClickEvent hyperLinkClickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
            ListSelectedRow selectedRow = hyperLinkClickEvent.getCurrentRow();
            Long listId = (Long) selectedRow.getPrimaryKeyValue();
            DynamicObject listDy = SignCardApplyHelper.querySignCardListById(listId);
            // If the detail row has been deleted since the list loaded, the lookup returns null
            // and a data-changed tip is shown instead.
            if (listDy == null) {
                getView().showTipNotification(SupSignKDString.dataHaveChange());
                args.setCancel(true);
            } else {
                long billId = listDy.getLong("billid.id");
                SignCardApplyListViewHelper.openSignForm(billId, getView());
            }
        }
    }
    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // The suppleworktime column is removed from the generated list columns. packageData passes
        // cell packaging to the helper.
        args.getListColumns().removeIf(iListColumn -> HRStringUtils.equals(iListColumn.getListFieldKey(),"supsigninfo.suppleworktime"));
    }

    public void packageData(PackageDataEvent args) {
       SupSignCommonViewHelper.packageSuppleWorkTime(args);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate operate = (FormOperate) args.getSource();
        String opKey = operate.getOperateKey();
        //确认类的操作才需要获取rowid
        if(confirmopmap.containsKey(opKey)) {
            super.beforeDoOperation(args);
            if(args.isCancel()) {
                return;
            }
            // This refreshes billLists and batchBillIds from the current selection. If the
            // selected rows no longer exist, the set is empty and the operation is cancelled
            // below.
            getSelectBillIds();

            if (CollectionUtils.isEmpty(batchBillIds)) {
                getView().showTipNotification(SupSignKDString.dataHaveChange());
                args.setCancel(true);
                return;
            }
            // For example, three selected rows spread over two bills are rejected for a batch-sync
            // operation. Three rows of one bill collapse into a single id and are allowed.
            if (batchBillIds.size() > 1 && SuppleApplyConstants.BATCH_SYNC_OP_MAP.containsKey(opKey)) {
                getView().showTipNotification(SupSignKDString.onlyOneApplyBill());
                args.setCancel(true);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // super.afterDoOperation runs only on success; a failed or null result skips it and both
        // follow-up actions.
        if (operationResult != null && operationResult.isSuccess()) {
            if ("viewlog".equals(operateKey)) {
                ListShowParameter showParameter = ShowFormHelper.createShowListForm("wtpm_signcardtasklog", true,0, false);
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                showParameter.setCustomParam("taskCategory", "wtpm_signcard");
                getView().showForm(showParameter);
            }else if ("new".equals(operateKey)) {
                SignCardApplyListViewHelper.openSignCardApplyForm(getView());
            }
            super.afterDoOperation(afterDoOperationEventArgs);
            return;
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        if (messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
            // The callback id doubles as the operation key. The selection is read again because it
            // may have changed while the dialog was open.
            if (confirmopmap.containsKey(callBackId)) {
                getSelectBillIds();
                if (CollectionUtils.isEmpty(batchBillIds)) {
                    getView().showTipNotification(SupSignKDString.dataHaveChange());
                    return;
                }
                this.opKey = callBackId;
                confirmDoListOp();
            }
        }
    }

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
        SupSignCommonViewHelper.handleSupSignDateFilterRange(getView(),args, BillSystemParamConfigEnum.SIGNCARD,"supsigninfo.signdate");
    }

    /**
     * 确认后对选中单据执行操作
     * 批量同步类操作以独立任务执行
     */
    private void confirmDoListOp() {
        DynamicObject[] dynamicObjects = SignCardApplyHelper.querySignCardApply(batchBillIds);
        if (SuppleApplyConstants.BATCH_SYNC_OP_MAP.containsKey(opKey)) {
            // Only the first list row and the first bill id are used here. The single-bill check
            // lives in beforeDoOperation, and this path re-reads the selection without repeating
            // that check.
            DynamicObject listDataDy = this.billLists.get(0);
            this.billId = batchBillIds.iterator().next();
            this.billNo = listDataDy.getString("billno");
            this.orgId = listDataDy.getLong("org.id");
            this.billEntityId = "wtpm_signcardapply";
            this.taskCategory = "wtpm_signcard";

            // The task is submitted only if tryOperation succeeds and the existing task check also
            // passes. Otherwise the method returns before the log and validation steps.
            boolean tryOperation = this.tryOperation(dynamicObjects);
            boolean checkTaskStatus = false;
            if (tryOperation) {
                checkTaskStatus = SupSignCommonViewHelper.checkBillTaskIsFinished(billId, getView(), taskCategory);
            }
            if (!tryOperation || !checkTaskStatus) {
                return;
            }
            billDataEntity = SignCardApplyHelper.querySignCardApply(billId);
            submitDistributeTask();
        } else {
            // Non-batch operations run synchronously under the mapped operation key on
            // wtpm_signcardapply, with the view's app id passed as currbizappid.
            OperateOption operateOption = OperateOption.create();
            operateOption.setVariableValue("currbizappid", getView().getFormShowParameter().getAppId());
            operationResult = OperationServiceHelper.executeOperate(confirmopmap.get(opKey),
                    "wtpm_signcardapply",
                    dynamicObjects, operateOption);
        }
        LOG.info("SignCardApplyDetailBillList.confirmDoListOp.operationResult:{}", operationResult);
        validateOperationResult();
    }


    /**
     * @description: 获取选中的单据列表数据
     * @return: void
     */
    private void  getSelectBillIds(){
        IListView listView = (IListView) this.getView();
        ListSelectedRowCollection selectedRows = listView.getSelectedRows();
        // The list primary keys are detail-row ids, not bill ids. The mapping through billid.id
        // into a Set removes duplicates when several rows share one bill.
        List<Long> listDataIds = selectedRows.stream().map(item -> (Long) item.getPrimaryKeyValue()).collect(Collectors.toList());
        this.billLists = SignCardApplyHelper.querySignCardList(listDataIds);
        this.batchBillIds = billLists.stream().map(item -> item.getLong("billid.id")).collect(Collectors.toSet());
    }

}
