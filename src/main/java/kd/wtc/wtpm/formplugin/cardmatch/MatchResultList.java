/*
 * List plugin for card-match result records. It adds a formatted cost column to each page of list
 * rows, sends successful match, taskdetail, stop and rerun operations to their handlers, and opens
 * detail forms when hyperlink cells are clicked. Each handler reloads the focused or clicked
 * wtpm_matchresult row by id and branches on the status of its linked task. Rerun starts a
 * distributed wtpm_match task with a progress form whose close callback, taskCallBack, reads
 * error, warning and taskId entries from the page cache, then shows messages, opens the result
 * form or refreshes the list.
 */
package kd.wtc.wtpm.formplugin.cardmatch;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.IListView;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskEntity;
import kd.wtc.wtbs.business.formtask.WTCTaskForm;
import kd.wtc.wtbs.business.helper.WTCTaskServiceHelper;
import kd.wtc.wtbs.business.license.CertService;
import kd.wtc.wtbs.business.task.base.WTCDistributeTaskHelper;
import kd.wtc.wtbs.business.task.common.WTCTaskStatus;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;
import kd.wtc.wtbs.business.util.WTCOrgUtils;
import kd.wtc.wtbs.common.util.WTCPageCache;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtpm.business.cardmatch.CardMatchHelper;
import kd.wtc.wtpm.common.ad.AdCommonUtils;
import kd.wtc.wtpm.constants.sign.CardMatchConstants;
import kd.wtc.wtpm.constants.sign.CardMatchKDString;
import kd.wtc.wtpm.formplugin.cardmatch.task.MatchTaskHelper;

/**
 * 取卡任务过算列表插件
 */
public class MatchResultList extends HRDataBaseList implements CardMatchConstants {
    /**
     * Maps a clicked hyperlink column key to the tabKey passed to the task detail form; version
     * and task_runattperson both open runtab. A column that is not in the map gives a null tabKey.
     */
    private static final Map<String, String> FIELD_MAPPING = new HashMap<>(4);
    /**
     * Statuses treated as still in progress; showTaskInfo and showTaskDetail refuse to open forms
     * while the task status is in this set.
     */
    private static final Set<String> TASK_STATUS_NOT_FINISHED = Sets.newHashSet(
            WTCTaskStatus.NEW.getCode(), WTCTaskStatus.RUNNING.getCode(),
            WTCTaskStatus.TERMINATING.getCode());

    static {
        FIELD_MAPPING.put("version", "runtab");
        FIELD_MAPPING.put("task_runattperson", "runtab");
        FIELD_MAPPING.put("task_succeedattperson", "successtab");
        FIELD_MAPPING.put("task_failedattperson", "failtab");
        FIELD_MAPPING.put("task_notrunattperson", "noruntab");
    }

    /**
     * Replaces the list data provider so that every fetched page gains a cost value built from
     * task.timecost.
     */
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        // 添加虚拟字段花费时间
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                DynamicObjectCollection rows = super.getData(start, limit);
                // An empty page has no row whose entity type can be extended, so it is returned
                // unchanged.
                if (rows.isEmpty()) {
                    return rows;
                }
                // cost is not a stored field. It is added as a dynamic property to the entity type
                // of the first row, which the rows of the page share, so set("cost") then works on
                // every row.
                DynamicSimpleProperty prop = new DynamicSimpleProperty();
                prop.setName("cost");
                rows.get(0).getDataEntityType().getProperties().add(prop);
                rows.forEach(row -> {
                    // The raw millisecond value of the linked task is turned into display text by
                    // AdCommonUtils.msFormat.
                    long cost = row.getLong("task.timecost");
                    String timeStr = AdCommonUtils.msFormat(cost);
                    row.set("cost", timeStr);
                });

                return rows;
            }
        });
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        OperationResult result = args.getOperationResult();
        String operationKey = args.getOperateKey();
        // Handlers run only after the platform operation succeeded; a null or failed result, or
        // any other operation key, does nothing.
        if (Objects.nonNull(result) && result.isSuccess()) {
            switch (operationKey) {
                case "match":
                    this.newMatch();
                    break;
                case "taskdetail":
                    this.showTaskInfo();
                    break;
                case "stop":
                    this.terminateTask();
                    break;
                case "rerun":
                    this.executeTask();
                    break;
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Only the progress form opened by executeTask registers this action id.
        if ("taskCallBack".equals(actionId)) {
            WTCPageCache cache = new WTCPageCache(this.getView());
            taskCallBack(cache);
        }
    }

    /**
     * Reads what the task form left in the page cache. A warning of msgType certInfo is shown
     * first. Any error entry stops processing, but only a notAttFiles error is shown to the user.
     * Otherwise the cached taskId is parsed and the task is reloaded: a finished task opens its
     * result form, while an unfinished one only refreshes the list.
     */
    private void taskCallBack(WTCPageCache cache) {
        Map<String, Object> checkErrorInfo = cache.get("errMsg", Map.class);
        Map<String, Object> checkWarnInfo = cache.get("warnMsg", Map.class);
        if ((checkWarnInfo != null) && "certInfo".equals(checkWarnInfo.get("msgType"))) {
            CertService.showWarnInfoByCertMsg(checkWarnInfo, getView());
        }
        if (checkErrorInfo != null) {
            if ("notAttFiles".equals(checkErrorInfo.get("msgType"))) {
                this.getView().showErrorNotification(checkErrorInfo.get("msg").toString());
            }
            return;
        }

        String taskIdStr = cache.get("taskId");
        long taskId = Long.parseLong(taskIdStr);
        WTCCalTaskEntity wtcTaskEntity = WTCTaskServiceHelper.loadTaskByTaskId("wtpm_match", taskId, WTCTaskRepository.NO_CUSTOM_CONDITION);
        if (wtcTaskEntity.getTaskStatus().isEnd()) {
            MatchTaskHelper.showTaskResultForm(getView(), getView(), taskId, false);
        } else {
            ((IListView) this.getView()).refresh();
        }
    }

    /**
     * Rerun is allowed only for the creator of the result row, and only when its task ended as
     * ALL_FINISHED or TERMINATED, compared ignoring case. It collects the file ids eligible for
     * rerun; a null or empty set shows a permission tip instead of starting anything.
     */
    private void executeTask() {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_matchresult");
        QFilter filter = new QFilter("id", "=", getFocusRowPkId());
        DynamicObject resultDy = helper.loadDynamicObject(new QFilter[]{filter});
        if (resultDy == null) {
            return;
        }
        long creatorId = resultDy.getLong("creator.id");
        long currUserId = RequestContext.get().getCurrUserId();
        // Requiring a non-zero creatorId means a row with no loaded creator is rejected even if
        // the current user id is also 0.
        if (creatorId != 0 && creatorId == currUserId) {
            String taskStatus = resultDy.getString("task.taskstatus");
            if (!HRStringUtils.equalsIgnoreCase(WTCTaskStatus.ALL_FINISHED.getCode(), taskStatus) && !HRStringUtils.equalsIgnoreCase(WTCTaskStatus.TERMINATED.getCode(), taskStatus)) {
                this.getView().showErrorNotification(CardMatchKDString.onlyReRunFinishedAndTerminatedTaskTips());
                return;
            }
            long taskId = resultDy.getLong("task.id");
            Set<Long> reRunFileBoIdSet = CardMatchHelper.getReRunFileBoIds(taskId, null);
            if (reRunFileBoIdSet != null && reRunFileBoIdSet.size() != 0) {
                Date startDate = resultDy.getDate("startdate");
                Date endDate = resultDy.getDate("enddate");
                long orgId = resultDy.getLong("org.id");
                String version = resultDy.getString("version");
                // 组织任务实体
                WTCTaskForm taskForm = new WTCTaskForm();
                taskForm.setType("wtpm_match");
                String caption = CardMatchKDString.taskCaption();
                taskForm.setCaption(caption);
                // The same callback object goes to the task form and to showProgress, so closing
                // the progress form reaches closedCallBack with action id taskCallBack.
                CloseCallBack closeCallBack = new CloseCallBack(this, "taskCallBack");
                taskForm.setCloseCallBack(closeCallBack);
                taskForm.setCanStop(true);
                taskForm.setCanBackground(true);
                // 扩展进度条点击事件
                taskForm.setClickClassName("kd.wtc.wtpm.formplugin.cardmatch.task.MatchTaskClick");
                // The new run reuses the original org, date range and version, restricted to the
                // file ids in reRunFileBoIdSet.
                Map<String, Object> customParams = CardMatchHelper.getTaskCustomParams(orgId, startDate, endDate, version, null, reRunFileBoIdSet, null);
                taskForm.setCustomParams(customParams);
                WTCDistributeTaskHelper.showProgress(this.getView(), closeCallBack, caption, "wtpm_match", taskForm);
            } else {
                this.getView().showErrorNotification(CardMatchKDString.allFileDoNotHavePermissionTips());
            }
        } else {
            this.getView().showErrorNotification(CardMatchKDString.onlyRunOwnTask());
        }
    }

    /**
     * Opens the task record of the focused result read-only in a new main tab, unless the task
     * status is empty or still in progress. Nothing happens when the result row does not load.
     */
    public void showTaskInfo() {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_matchresult");
        QFilter filter = new QFilter("id", "=", getFocusRowPkId());
        DynamicObject resultDy = helper.loadDynamicObject(new QFilter[]{filter});
        if (resultDy != null) {
            String taskStatus = resultDy.getString("task.taskstatus");
            if (HRStringUtils.isEmpty(taskStatus) || TASK_STATUS_NOT_FINISHED.contains(taskStatus)) {
                getView().showTipNotification(CardMatchKDString.getTaskRunningTips());
                return;
            }
            BaseShowParameter parameter = new BaseShowParameter();
            parameter.setCaption(CardMatchKDString.taskInfoCaption(resultDy.getString("version")));
            // The page id joins the current page id, the entity name and the result id, so each
            // result row gets its own page id.
            parameter.setPageId(getView().getPageId() + "wtpm_matchresult" + resultDy.getString("id"));
            parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            parameter.setFormId("wtpm_matchtask");
            parameter.setStatus(OperationStatus.VIEW);
            parameter.setPkId(resultDy.getLong("task.id"));
            getView().showForm(parameter);
        }
    }

    /**
     * Opens the manual match form in a new main tab and passes the list's default org id, as a
     * string, in the custom param orgId.
     */
    private void newMatch() {
        FormShowParameter parameter = new FormShowParameter();
        // Caption is a localized text loaded by resource key.
        String caption = ResManager.loadKDString("新增手动匹配", "MatchResultList_3", "wtc-wtpm-formplugin");
        parameter.setCaption(caption);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setFormId("wtpm_cardmatch");
        long orgId = WTCOrgUtils.getDefaultOrgIdOfList((ListView) getView());
        parameter.setCustomParam("orgId", String.valueOf(orgId));
        getView().showForm(parameter);
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        String fieldName = args.getFieldName();
        // The event is cast to BillListHyperLinkClickEvent to reach the clicked row, whose primary
        // key is then cast to Long.
        BillListHyperLinkClickEvent clickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        Long rowId = (Long) clickEvent.getCurrentRow().getPrimaryKeyValue();
        // Cancelling the event stops the platform's default hyperlink handling, so only the detail
        // form opened below appears.
        args.setCancel(true);
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_matchresult");
        QFilter filter = new QFilter("id", "=", rowId);
        DynamicObject resultDy = helper.loadDynamicObject(new QFilter[]{filter});
        showTaskDetail(resultDy, fieldName);

    }

    /**
     * A zero task id means the result has no task yet, and a tip is shown for 3000 ms. An
     * in-progress status shows the running tip. Otherwise the detail form opens on the tab chosen
     * through FIELD_MAPPING, with the result id and task id as custom params.
     */
    private void showTaskDetail(DynamicObject resultDy, String fieldName) {
        long taskId = resultDy.getLong("task.id");
        if (HRObjectUtils.isEmpty(taskId) || taskId == 0) {
            getView().showTipNotification(ResManager.loadKDString("取卡匹配任务未创建。", "MatchResultList_4", "wtc-wtpm-formplugin"), 3000);
            return;
        }
        String status = resultDy.getString("task.taskstatus");
        // A null or empty status is not in the set, so it passes this check.
        if (TASK_STATUS_NOT_FINISHED.contains(status)) {
            getView().showTipNotification(CardMatchKDString.getTaskRunningTips());
            return;
        }
        String version = resultDy.getString("version");
        String caption = ResManager.loadKDString("取卡匹配-", "MatchResultList_6", "wtc-wtpm-formplugin");
        // The caption is the localized prefix followed by the result's version.
        caption = caption + version;
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCaption(caption);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setFormId("wtpm_cardmatchtaskdetail");
        parameter.setCustomParam("tabKey", FIELD_MAPPING.get(fieldName));
        parameter.setCustomParam("id", resultDy.getLong("id"));
        parameter.setCustomParam("task", taskId);
        getView().showForm(parameter);
    }

    /**
     * Only a task in RUNNING status can be stopped; any other status shows an error with the
     * RUNNING description formatted into the message. The terminating message is shown before the
     * terminate request is sent, and the list is not refreshed here.
     */
    private void terminateTask() {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_matchresult");
        QFilter filter = new QFilter("id", "=", getFocusRowPkId());
        DynamicObject calResult = helper.loadDynamicObject(new QFilter[]{filter});
        if (null != calResult) {
            DynamicObject task = calResult.getDynamicObject("task");
            if (null == task) {
                this.getView().showErrorNotification(ResManager.loadKDString("取卡匹配任务未创建。", "MatchResultList_4", "wtc-wtpm-formplugin"));
                return;
            }
            if (!WTCTaskStatus.RUNNING.getCode().equals(task.getString("taskstatus"))) {
                this.getView().showErrorNotification(String.format(CardMatchKDString.onlyTasksWithTaskStatusInProgressCanBeTerminatedTips(), WTCTaskStatus.RUNNING.getDesc()));
                return;
            }
            this.getView().showMessage(CardMatchKDString.getTaskIsTerminatingTips());
            WTCDistributeTaskHelper.terminateTask((Long) task.getPkValue(), "wtpm_match");
        }
    }

    /**
     * Returns the parent's value unchanged; executeTask, showTaskInfo and terminateTask all use it
     * to find which result row to reload.
     */
    @Override
    public Object getFocusRowPkId() {
        return super.getFocusRowPkId();
    }
}
