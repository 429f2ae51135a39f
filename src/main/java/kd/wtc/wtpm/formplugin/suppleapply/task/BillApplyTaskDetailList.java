/*
 * Backs a list of per-employee detail rows for one supplementary sign or card task, narrowed to
 * one match-status tab. setFilter builds the query condition from the "tabkey" and the
 * "taskid" custom parameter. beforeCreateListColumns adds a hyperlinked "desc" column on every tab
 * except "successtab". The custom data provider rewrites "desc" for rows whose attendance file has
 * exception records, which getHaveTipMsgAttFileIds finds through getExDetailFilter. Clicking that
 * column checks view permission and opens the matching exception-detail list in a modal form,
 * filtered the same way.
 */
package kd.wtc.wtpm.formplugin.suppleapply.task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.EnableCustomSumEvent;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseList;
import kd.wtc.wtbs.business.caltask.common.billapply.BillApplyTaskDetailStatus;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtpm.business.signcard.task.BillApplyTaskFactoryService;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;

/**
 * @description: 补卡记录明细明细列表
 */
public class BillApplyTaskDetailList extends HRCoreBaseList {
    /**
     * Maps a tab key to the match-status condition for that tab. "totaltab" covers success and
     * fail only, so rows not yet run appear only under "notruntab". The map is filled once in the
     * static block and only read afterwards.
     */
    private static final Map<String,QFilter> TABKEYFILTERMAP = new HashMap<>(4);

    static {
        TABKEYFILTERMAP.put("totaltab",new QFilter("matchstatus","in",Lists.newArrayList(BillApplyTaskDetailStatus.SUCCESS.code,
                BillApplyTaskDetailStatus.FAIL.code)));
        TABKEYFILTERMAP.put("successtab",new QFilter("matchstatus","=",BillApplyTaskDetailStatus.SUCCESS.code));
        TABKEYFILTERMAP.put("failtab",new QFilter("matchstatus","=",BillApplyTaskDetailStatus.FAIL.code));
        TABKEYFILTERMAP.put("notruntab",new QFilter("matchstatus","=",BillApplyTaskDetailStatus.NOTRUN.code));
    }

    @Override
    public void setEnableCustomSum(EnableCustomSumEvent args) {
        super.setEnableCustomSum(args);
        // The base setup runs first, then custom sums are switched off, so this list shows no
        // custom totals.
        args.setEnableCustomSum(false);
    }

    @Override
    public void setFilter(SetFilterEvent args) {
        super.setFilter(args);
        String tabKey = getView().getFormShowParameter().getCustomParam("tabkey");
        // With no tab key given, the only condition added is id = 0, so only a row with id 0
        // could match.
        if (HRStringUtils.isEmpty(tabKey)) {
            args.getQFilters().add(new QFilter("id","=",0L));
        } else {
            Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
            // The "taskid" custom parameter must be present as a Long, because the cast and
            // unboxing fail on a missing or differently typed value.
            long taskId = (Long)customParams.get("taskid");
            QFilter qFilter = new QFilter("taskid","=",taskId);
            // 成功失败不运行
            QFilter statusFilter = TABKEYFILTERMAP.get(tabKey);
            // A tab key missing from the map adds no status condition, so every detail row of the
            // task is listed.
            if (statusFilter != null) {
               qFilter.and(statusFilter);
            }
            // 当前task
            args.getQFilters().add(qFilter);
        }
    }


    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // Replaces the data provider so that each fetched page is post-processed after the normal
        // query.
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start,int limit) {
                DynamicObjectCollection rows = super.getData(start,limit);
                if (CollectionUtils.isEmpty(rows)) {
                    return rows;
                }
                DynamicObject rowDy = rows.get(0);
                // Only the first row is checked for the "attfile" and "desc" properties. When the
                // loaded columns lack them, the page is returned untouched.
                if (!rowDy.containsProperty("attfile") || !rowDy.containsProperty("desc")) {
                    return rows;
                }
                // One lookup serves the whole page. The set holds the attendance-file ids that
                // have exception records, and each row is matched on its "attfile.boid".
                Set<Long> haveTipMsgAttFileIds = getHaveTipMsgAttFileIds(rows);
                rows.forEach(row -> {
                    if (haveTipMsgAttFileIds.contains(row.getLong("attfile.boid"))) {
                        // Overwrites the row's description with a localized link text, which the
                        // "desc" hyperlink column shows. Rows without exception records keep their
                        // stored value.
                        row.set("desc", ResManager.loadKDString("查看详情", "BillApplyTaskDetailList_0",
                                "wtc-wtpm-formplugin"));
                    }
                });
                return rows;
            }
        });
    }

    /**
     * 获取有异常错误记录的考勤档案boids
     */
    private Set<Long> getHaveTipMsgAttFileIds(DynamicObjectCollection rows) {
        if (WTCCollections.isEmpty(rows)) {
            return Sets.newHashSet();
        }
        // task detail id
        Set<Long> ids = rows.stream().map(item -> item.getLong("id"))
                .collect(Collectors.toSet());
        // getExDetailFilter turns the detail ids into an attendance-file/task/subtask condition,
        // reading the detail entity chosen by the "taskCategory" parameter.
        QFilter exDetailFilter = getExDetailFilter(ids);
        // 当前列表页 属于 补签 or 补卡
        IListView view = (IListView) this.getView();
        String billFormId = view.getBillFormId();
        // The exception entity is picked from the list's bill form id. "wtpm_supsigntaskdetail"
        // reads "wtpm_supsignexdetail", and any other form reads "wtpm_signcardexdetail".
        String exEntityId = "wtpm_supsigntaskdetail".equals(billFormId) ? "wtpm_supsignexdetail" : "wtpm_signcardexdetail";
        HRBaseServiceHelper serviceHelper = HRBaseServiceHelper.create(exEntityId);
        // Only "attfileid" is loaded, and duplicate ids collapse in the returned set.
        DynamicObject[] dynamicObjects = serviceHelper.queryOriginalArray("attfileid", exDetailFilter.toArray());
        return Arrays.stream(dynamicObjects).map(item -> item.getLong("attfileid")).collect(Collectors.toSet());
    }

    /**
     * Reads the tab key from the custom parameter, as setFilter does. The
     * new column goes after the base columns, and its key, list field key and field name are all
     * "desc", so the data provider's rewrite and the hyperlink click both find it.
     */
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        super.beforeCreateListColumns(args);
        String tabKey = getView().getFormShowParameter().getCustomParam("tabkey");
        // 查看详情只在不成功tab显示
        if ("successtab".equals(tabKey)) {
            return;
        }
        List<IListColumn> columnList = args.getListColumns();
        ListColumn col = new ListColumn();
        col.setCaption(new LocaleString(ResManager.loadKDString("异常原因", "BillApplyTaskDetailList_1",
                "wtc-wtpm-formplugin")));
        col.setKey("desc");
        col.setListFieldKey("desc");
        col.setFieldName("desc");
        col.setFixed(false);
        col.setHyperlink(true);
        col.setColumnFilter(false);
        col.setColumnOrder(false);
        columnList.add(col);
    }


    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        // Cancels the default hyperlink handling, so no hyperlink in this list opens a bill. Only
        // the "desc" column opens a form, below.
        args.setCancel(true);
        BillListHyperLinkClickEvent clickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        String fieldName = args.getFieldName();
        // 点击的是查看详情
        if (HRStringUtils.equalsIgnoreCase(fieldName,"desc")) {
            String taskCategory = getView().getFormShowParameter().getCustomParam("taskCategory");
            // 权限检查
            boolean hasRight = checkHasViewDetailRight(taskCategory);
             if (hasRight) {

                 ListShowParameter listShowParameter = new ListShowParameter();
                 listShowParameter.getOpenStyle().setInlineStyleCss(getStyle());
                 listShowParameter.setCaption(SupSignKDString.exceptionReason());
                 listShowParameter.setFormId("wtpm_listborderless");
                 listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
                 // 设置真实的补卡异常明细表
                 listShowParameter.setBillFormId(BillApplyTaskFactoryService.getExDetailEntityId(taskCategory));

                 Long detailId = (Long) clickEvent.getCurrentRow().getPrimaryKeyValue();
                 // Narrows the modal list to the exception records of the clicked detail row
                 // alone, using the same filter builder as the page lookup.
                 listShowParameter.getListFilterParameter().getQFilters().add(getExDetailFilter(Sets.newHashSet(detailId)));
                 getView().showForm(listShowParameter);
             }
        }
    }

    /**
     * 检查查看异常日志的查看权限
     */
    private boolean checkHasViewDetailRight(String taskCategory) {
        RequestContext ctx = RequestContext.get();
        long currUserId = ctx.getCurrUserId();
        String appNumber = "wtpm";
        String entityId = "wtpm_signcardtasklog";
        // The default is the sign-card log in app "wtpm". Category "wtpm_supsign" switches to the
        // supplementary-sign log in app "wtam".
        if ("wtpm_supsign".equals(taskCategory)) {
            appNumber = "wtam";
            entityId = "wtpm_supsigntasklog";
        }
        boolean hasRight = PermissionServiceHelper.hasViewPermission(currUserId, appNumber, entityId);
        if (!hasRight) {
            this.getView().showErrorNotification(SupSignKDString.noViewLogDetailRight());
        }
        return hasRight;
    }

    /**
     * 获取异常明细的过滤条件
     */
    private QFilter getExDetailFilter(Set<Long> detailIds) {
        // Example: detail ids {1, 2} whose rows hold files {A, B}, task {T} and subtasks {S1, S2}
        // give attfileid in (A, B) and taskid in (T) and subtaskid in (S1, S2). Ids with no detail
        // row add nothing, and if none match, all three lists are empty.
        String taskCategory = this.getView().getFormShowParameter().getCustomParam("taskCategory");
        HRBaseServiceHelper helper = new HRBaseServiceHelper(BillApplyTaskFactoryService.getTaskDetailEntityId(taskCategory));
        String queryFields = "attfileboid,taskid,subtaskid";
        DynamicObject[] datas = helper.queryOriginalArray(queryFields, new QFilter[]{
                new QFilter("id", "in", detailIds)
        });
        List<Long> attFileBoIds = new ArrayList<>(detailIds.size());
        List<Long> taskIds = new ArrayList<>(detailIds.size());
        List<Long> subTaskIds = new ArrayList<>(detailIds.size());
        for (DynamicObject data : datas) {
            long attFileId = data.getLong("attfileboid");
            long taskId = data.getLong("taskid");
            long subTaskId = data.getLong("subtaskid");
            attFileBoIds.add(attFileId);
            taskIds.add(taskId);
            subTaskIds.add(subTaskId);
        }
        QFilter qFilter = new QFilter("attfileid", "in", attFileBoIds);
        qFilter.and("taskid","in",taskIds);
        qFilter.and("subtaskid","in",subTaskIds);
        return qFilter;
    }

    /**
     * Sets the inline size of the modal exception list window to 1000 wide and 600 high.
     */
    private StyleCss getStyle() {
        StyleCss style = new StyleCss();
        style.setWidth("1000");
        style.setHeight("600");
        return style;
    }
}
