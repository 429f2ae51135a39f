/*
 * Runs the supplementary-sign bill list: it filters and orders the list query, colours the status
 * column on each page, and sends list operations through a confirm box before running them against
 * the bill form named by originalFormId. beforeDoOperation cancels a confirmable operation and
 * shows the confirm box. confirmCallBack then rebuilds the operation, and both paths meet in
 * handleOp, which loads the selected bills and calls BillUnifyService.opTargetBillForm. Option
 * variables survive the dialog round trip only through the page cache entry that beforeDoOperation
 * writes and createOptionFromCache reads. Export is widened in beforeQueryOfExport and then
 * replaced in afterQueryOfExport by each row's chain of versions, each labelled with its change
 * number.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.AfterQueryOfExportEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BeforeQueryOfExportEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.events.ChatEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.common.enums.WTCBillChangeEnum;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtpm.business.signcard.SignCardHelperFactory;
import kd.wtc.wtpm.business.signcard.SupSignChangeService;
import kd.wtc.wtpm.constants.suppleapply.BillOperationConstants;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;

public class SupSignList extends HRCoreBaseBillList {

    protected static final Log LOG = LogFactory.getLog(SupSignList.class);
    /**
     * 原始表单id
     */
    protected String originalFormId;

    /**
     * 导出时查询列表快照数据 selectFields
     */
    private String exportSelectFields;


    /**
     * Maps a billstatus code to the foreground colour that beforePackageData applies. A status
     * that is not in the map gives null, so that cell gets no colour. B and C share one colour.
     */
    private static final Map<String, String> BILLSTATUS_COLOR_MAP = new HashMap<>(16);

    /**
     * 静态代码块
     * 增加单据状态颜色
     */
    static {
        BILLSTATUS_COLOR_MAP.put("A", "rgb(102, 102, 102)");
        BILLSTATUS_COLOR_MAP.put("B", "rgb(24, 188, 113)");
        BILLSTATUS_COLOR_MAP.put("C", "rgb(24, 188, 113)");
        BILLSTATUS_COLOR_MAP.put("D", "rgb(94, 128, 235)");
        BILLSTATUS_COLOR_MAP.put("F", "rgb(204, 204, 204)");
        BILLSTATUS_COLOR_MAP.put("E", "rgb(253, 108, 106)");
        BILLSTATUS_COLOR_MAP.put("G", "rgb(253, 194, 0)");


    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        originalFormId = ((IListView) getView()).getBillFormId();
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        args.setListDataProvider(new SupSignListProvider("reasontype", "tripresontex", getView()));
    }

    /**
     * Adds a filter that keeps only rows whose isnewbill equals 1, on top of the base class
     * filters, and sorts the list newest id first.
     */
    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        setFilterEvent.addCustomQFilter(new QFilter("isnewbill", "=", "1"));
        setFilterEvent.setOrderBy("id desc");
    }


    /**
     * handleFilter:设置过滤. 将过滤条件中的字段替换为指定字段
     *
     * @param setFilterEvent 入参
     */
    public void handleFilter(SetFilterEvent setFilterEvent, String key, String replaceKey) {
        // Renames key to replaceKey in place on every top-level filter and on each filter that
        // getNests(true) returns for it. The event's own filter objects are changed, not copied.
        List<QFilter> qFilters = setFilterEvent.getQFilters();
        for (QFilter qFilter : qFilters) {
            // 快过滤器处理
            String property = qFilter.getProperty();
            if (key.equals(property)) {
                qFilter.__setProperty(replaceKey);
            }
            // 其他过滤器处理
            List<QFilter.QFilterNest> nests = qFilter.getNests(true);
            for (QFilter.QFilterNest qFilterNest : nests) {
                QFilter nestFilter = qFilterNest.getFilter();
                property = nestFilter.getProperty();
                if (key.equals(property)) {
                    nestFilter.__setProperty(replaceKey);
                }
            }
        }
    }

    public void beforeItemClick(BeforeItemClickEvent evt) {
    }

    /**
     * On the first pass (no isConfirmed variable) it tags the option as coming from the list and
     * caches its variables. It then does one of three things: runs viewflowchart at once, cancels
     * a confirmable operation and asks for confirmation, or sets byList to false for list export.
     * A later pass that carries isConfirmed but not isReInvokeOP goes to handleOp with the cus_
     * prefix stripped. A pass that carries isReInvokeOP falls through and runs normally, so
     * handleOp's own invokeOperation does not loop back.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        FormOperate operate = (FormOperate) args.getSource();
        String opKey = operate.getOperateKey();

        OperateOption option = operate.getOption();
        if (!option.containsVariable("isConfirmed")) {
            //添加操作来自列表标识
            option.setVariableValue("BILL_LIST_OP", "BILL_LIST_OP_TRUE");
            Map<String, String> variables = option.getVariables();
            if (WTCCollections.isNotEmpty(variables)) {
                //列表多选操作存储页面变量，在弹框点"是"回调的afterCallBack方法中回调form操作时会丢失
                getPageCache().put("optionvariablescache", JSON.toJSONString(variables));
            }
            // 特殊处理 查看流程图
            if ("viewflowchart".equals(opKey)) {
                handleOp(opKey, args, Collections.emptyMap());
            }
            // 非查看流程, 要确认提示
            else if (BillOperationConstants.SUPSIGN_OP_LIST.contains(opKey)) {
                // The original operation is cancelled here. It runs again only through
                // confirmCallBack when the user answers Yes.
                args.setCancel(true);
                String opName = operate.getOperateName().getLocaleValue();
                // The operation's localized name fills the confirm text. The callback id is opKey,
                // so confirmCallBack can tell which operation was confirmed.
                String message = String.format(Locale.ROOT, SupSignKDString.confimMsg(), opName);
                operate.setConfirmMessage(message);
                getView().showConfirm(message, MessageBoxOptions.OKCancel, new ConfirmCallBackListener(opKey, this));

            } else if ("exportlist_expt".equals(opKey)) {
                Map<String, Object> parameter = operate.getParameter();
                // Export is not cancelled; only its byList parameter is forced to false before it
                // goes on.
                parameter.put("byList", false);
                operate.setParameter(parameter);

            }
        } else if (!option.containsVariable("isReInvokeOP")) {
            // For example, cus_audit becomes audit, and a key without the prefix passes through
            // unchanged.
            String targetOp = getTargetOp(opKey);
            handleOp(targetOp, args, option.getVariables());
        }
    }


    @Override
    @Deprecated
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        // Acts only on confirmable operation ids answered with Yes. It rebuilds a FormOperate from
        // the operation metadata of originalFormId, using the unstripped callback id. It gives
        // that operation an option rebuilt from the page cache and wraps it in a new event, so
        // handleOp has a source to cancel and to reuse on failure.
        if (BillOperationConstants.SUPSIGN_OP_LIST.contains(callBackId) && messageBoxClosedEvent.getResult().getValue() == MessageBoxResult.Yes.getValue()) {
            String targetOp = getTargetOp(callBackId);
            FormOperate formOperate = (FormOperate) FormMetadataCache.getFormOperation(originalFormId, callBackId);
            formOperate.setView(getView());
            formOperate.setEntityId(originalFormId);
            OperateOption operateOption = createOptionFromCache();
            formOperate.setOption(operateOption);
            BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(formOperate);
            handleOp(targetOp, args, Collections.emptyMap());
        }
    }

    @Override
    public void beforePackageData(BeforePackageDataEvent args) {
        super.beforePackageData(args);
        DynamicObjectCollection pageData = args.getPageData();

        BillList control = getControl("billlistap");
        // Cell styles address rows by absolute index across pages, so the page offset is added.
        // For example, on page 3 with 20 rows per page, startIndex is (3-1)*20=40, and the page's
        // first row is styled as row 40.
        int startIndex = (control.getEntryState().getCurrentPageIndex() - 1) * control.getEntryState().getPageRows();
        List<CellStyle> csList = new ArrayList<>(pageData.size());
        for (int index = 0; index < pageData.size(); index++) {
            DynamicObject dynamicObject = pageData.get(index);
            String billStatus = dynamicObject.getString("billstatus");
            CellStyle cs = new CellStyle();
            cs.setFieldKey("billstatus");
            // One style is added per row for the billstatus column, even when the map has no
            // colour for that status.
            cs.setForeColor(BILLSTATUS_COLOR_MAP.get(billStatus));
            cs.setRow(startIndex + index);
            csList.add(cs);
        }
        control.setCellStyle(csList);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);

        //变更操作成功后打开变更页面
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // 后台操作完成之后的结果, 可能为null
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // success stays false when no result is returned, so the change page opens only after the
        // change operation reports success.
        boolean success = false;
        if (operationResult != null) {
            success = operationResult.isSuccess();
        }
        if (success && "change".equals(operateKey)) {
            showChangeView(afterDoOperationEventArgs);
        }
    }

    private void showChangeView(AfterDoOperationEventArgs args) {
        // The source must be a Donothing operation for this cast. A null selection returns early.
        // Otherwise at least one row is expected, and only the first element of a HashSet copy is
        // used, so a single bill's change page opens with its primary key read as Long.
        Donothing operator = (Donothing) args.getSource();
        ListSelectedRowCollection listSelectedDatas = operator.getListSelectedData();
        if (listSelectedDatas == null) {
            return;
        }
        Set<ListSelectedRow> ps = new HashSet<>(listSelectedDatas);
        ListSelectedRow row = ps.iterator().next();
        long id = (Long) row.getPrimaryKeyValue();
        SupSignChangeService.getInstance().openNewChange(id, getView(), this);
    }

    /**
     * @param targetOp 目标操作
     * @param args     入参
     */
    private void handleOp(String targetOp, BeforeDoOperationEventArgs args, Map<String, String> optionVariableValue) {
        // Selected rows are reduced to a set of distinct ids, and the full bills are loaded
        // through the helper for originalFormId. opTargetBillForm's tuple key says whether the
        // target form handled the operation. If it did not, the operation is invoked again on this
        // view with isReInvokeOP set, so beforeDoOperation lets it run.
        IListView listView = (IListView) getView();
        ListSelectedRowCollection selectedRows = listView.getSelectedRows();
        Set<Long> billIdSet = selectedRows.stream().map(item -> (Long) item.getPrimaryKeyValue()).collect(Collectors.toSet());
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper(originalFormId);
        QFilter qFilter = new QFilter("id", "in", billIdSet);
        DynamicObject[] dataEntities = serviceHelper.loadDynamicObjectArray(qFilter.toArray());
        // Variables are layered in order. Cached variables come first; isConfirmed is added so the
        // confirm branch of beforeDoOperation is skipped; the caller's map then overrides equal
        // keys; the app id and listOp set last override both.
        OperateOption operateOption = createOptionFromCache();
        //是否需要走二次确认
        operateOption.setVariableValue("isConfirmed", "true");
        //当前业务单据的应用id
        String appId = getView().getFormShowParameter().getAppId();

        if (WTCCollections.isNotEmpty(optionVariableValue)) {
            for (Map.Entry<String, String> variVal : optionVariableValue.entrySet()) {
                operateOption.setVariableValue(variVal.getKey(), variVal.getValue());
            }
        }
        // The same app id is written under both currbizappid and appnumber.
        operateOption.setVariableValue("currbizappid", appId);
        operateOption.setVariableValue("appnumber", appId);
        //增加操作来自列表标识，批量操作走这个
        operateOption.setVariableValue("listOp", "1");
        Tuple<Boolean, OperationResult> resultTuple = BillUnifyService.opTargetBillForm(originalFormId,
                targetOp, operateOption, listView, dataEntities);
        if (resultTuple.getKey()) {
            // 已在目标表单处理
            if (resultTuple.getValue().isSuccess()) {
                String msg = BillUnifyService.getOpSuccessTip(originalFormId, targetOp);
                // The success tip shows only when one exists; the list refreshes either way.
                if (HRStringUtils.isNotEmpty(msg)) {
                    getView().showSuccessNotification(msg);
                }
                refreshListData();
            } else {
                // On failure the source operation gets the assembled option before
                // showWarningConfirm sees the result. When that call returns false, the list
                // refreshes from the result and the result is shown under the operation's name.
                FormOperate formOperate = (FormOperate) args.getSource();
                formOperate.setOption(operateOption);
                boolean isWarn = BillCommonService.getInstance().showWarningConfirm(resultTuple.getValue(), args, this);
                if (!isWarn) {
                    BillUnifyService.refreshListData(listView, resultTuple.getValue());
                    String opName = BillUnifyService.getOpName(originalFormId, targetOp);
                    getView().showOperationResult(resultTuple.getValue(), opName);
                }
            }
        } else {
            // 未在目标操作中处理
            operateOption.setVariableValue("isReInvokeOP", "true");
            getView().invokeOperation(targetOp, operateOption);
        }

        // 取消本界面的原操作
        if (args != null) {
            // Both callers pass an event. Cancelling it stops this list's own operation from
            // running after the target operation has been dispatched.
            args.setCancel(true);
        }
    }

    private void refreshListData() {
        BillUnifyService.refreshListData(getView());
    }

    private String getTargetOp(String opKey) {
        if (opKey.startsWith("cus_")) {
            return StringUtils.removeStart(opKey, "cus_");
        }
        return opKey;
    }

    private void updateList() {
        BillList billlistap = getView().getControl("billlistap");
        if (billlistap != null) {
            // The selection is cleared before the refresh, so rows picked earlier are not kept
            // selected across the reload.
            billlistap.clearSelection();
            billlistap.refresh();
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Only the sup_change_close_callback action refreshes the list; other close callbacks get
        // only the base class handling.
        if (HRStringUtils.equals("sup_change_close_callback", actionId)) {
            updateList();
        }
    }


    /**
     * 导出查询前追加所需字段
     */
    @Override
    public void beforeQueryOfExport(BeforeQueryOfExportEvent event) {
        super.beforeQueryOfExport(event);
        //原始字段字符串
        String selectFields = event.getSelectFields();
        // Appends tripresontex, originalid, ischange and parent to the export's own field list.
        // afterQueryOfExport needs originalid to group versions.
        String fields = String.join(",", selectFields, "tripresontex", "originalid", "ischange", "parent");
        event.setSelectFields(fields);
        // 记录导出查询字段, 供导出查询后使用
        exportSelectFields = event.getSelectFields();

    }

    @Override
    public void afterQueryOfExport(AfterQueryOfExportEvent ee) {
        super.afterQueryOfExport(ee);
        DynamicObject[] dataArr = ee.getQueryValues();
        // When the export query returns no rows, the result is left as it is.
        if (dataArr != null && dataArr.length > 0) {
            // 当前变更单的id作为key, 其原始单ID作为依据 最终返回泛用单的id
            Map<Long, Long> leafBillIdMap = new LinkedHashMap<>(dataArr.length);
            Arrays.stream(dataArr).forEach(dy -> {
                // LinkedHashMap keeps the export order. A repeated id keeps one entry, holding the
                // last originalid.
                leafBillIdMap.put(dy.getLong("id"), dy.getLong("originalid"));
            });
            DynamicObject[] resultDys = HRBaseServiceHelper.create(originalFormId)
                    .query(exportSelectFields, new QFilter("originalid", "in", leafBillIdMap.values()).toArray(), "id desc");
            // 泛用单结果集
            List<DynamicObject> result = new ArrayList<>(resultDys.length);
            // Records are grouped by originalid, and each group keeps the id-descending order of
            // the query.
            Map<Long, List<DynamicObject>> dyMapByOriginalId = Arrays.stream(resultDys).collect(Collectors.groupingBy(dy -> dy.getLong("originalid")));
            leafBillIdMap.forEach((leafId, originalId) -> {
                List<DynamicObject> dys = dyMapByOriginalId.get(originalId);
                // An exported row with no matching records of the bill form drops out of the export.
                if (WTCCollections.isNotEmpty(dys)) {
                    // With more than one version, leafFilter narrows the group relative to the
                    // exported leafId; a single record is kept as it is.
                    if (dys.size() > 1) {
                        dys = BillCommonService.getInstance().leafFilter(leafId, dys, WTCBillChangeEnum.SUP);
                    }
                    // Labels count down across the id-descending group. With three records, the
                    // first two get change numbers 2 and 1, and the last gets the original-bill
                    // label. changeNum decreases only for records that have changenum, so a record
                    // without it uses up no number.
                    int changeNum = dys.size() - 1;
                    for (DynamicObject dy : dys) {
                        if (dy.containsProperty("changenum")) {
                            String changeNumStr;
                            if (changeNum > 0) {
                                changeNumStr = ResManager.loadKDString("第{0}次变更", "SupSignList_0", "wtc-wtpm-formplugin", changeNum--);
                            } else {
                                changeNumStr = ResManager.loadKDString("原单", "SupSignList_1", "wtc-wtpm-formplugin");
                            }
                            dy.set("changenum", changeNumStr);
                        }
                    }
                    result.addAll(dys);
                }
            });
            ee.setCustomOrder(true);
            ee.setQueryValues(result.toArray(new DynamicObject[result.size()]));
        }
    }

    @Override
    public void chat(ChatEvent e) {
        super.chat(e);
        String fieldKey =e.getFieldKey();
        // Chat is cancelled for the creator.name column only; other fields keep the base
        // behaviour.
        if("creator.name".equals(fieldKey)){
            e.setCancel(true);
        }
    }

    private OperateOption createOptionFromCache() {
        OperateOption operateOption = OperateOption.create();
        // Builds a new option from the JSON that beforeDoOperation cached, turning each value into
        // its string form. With no cache entry it returns an empty option. The entry is not
        // removed here, so later reads see the same variables until beforeDoOperation overwrites
        // it.
        String variables = getPageCache().get("optionvariablescache");
        if (HRStringUtils.isNotEmpty(variables)) {
            JSONObject jsonObject = JSON.parseObject(variables);
            if (jsonObject != null) {
                jsonObject.forEach((k, v) -> {
                    operateOption.setVariableValue(k, v.toString());
                });
            }
        }
        return operateOption;
    }
}
