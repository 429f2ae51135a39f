/*
 * Drives the supplementary sign-card application form's per-row reactions: it narrows the reason
 * lookup, resets rows when the person changes, checks a row when its date changes, fills in time
 * zones, and shows policy text and count-limit tips. Both the date and the reason change handlers
 * end in showMultipleCountLimit. That method either reads count descriptions from a snapshot or
 * recomputes them through AdCheckService, and on recompute it rewrites every row's attpolicy
 * through cachePolicyAndReason. setAttPolicy then turns the rows' reason-to-policy pairs into rich
 * text. Rows are matched to policies by a string key of reason id, underscore and sign-date
 * milliseconds, which cachePolicyAndReason builds and setEntryPolicyId reads; all other state
 * lives in the view's model and controls.
 */
package kd.wtc.wtpm.formplugin.suppleapply.helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Container;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.bill.MobileBillView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.common.model.bill.BillSystemParam;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.common.util.third.proxy.Joiner;
import kd.wtc.wtpm.business.signcard.AdCheckService;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHisHelper;
import kd.wtc.wtpm.business.signcard.supplyapply.service.SupSignService;
import kd.wtc.wtpm.business.signcard.validator.SupSignCheckServiceHandler;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.enums.SignCardBillTypeEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

public class SupSignViewHelper {

    /**
     * Static helpers only; the private constructor blocks instantiation.
     */
    private SupSignViewHelper() {

    }

    private static final Log LOG = LogFactory.getLog(SupSignViewHelper.class);

    /*
     * 选择补签日期后，原因单据列表只显示有补签数且未上限的补签原因
     */
    public static void reasonBeforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent, IFormView view) {
        //获取实体数据
        IDataModel model = view.getModel();
        //获取表格
        EntryGrid supSignEntry = view.getControl("entryentity");
        // Only the first selected row drives the filter; with no selection the lookup is built for
        // row 0.
        int[] selectRows = supSignEntry.getSelectRows();
        int selectIndex = 0;
        if (selectRows != null && selectRows.length > 0) {
            selectIndex = selectRows[0];
        }
        //获取具体行的补签日期
        Date signDate = (Date) model.getValue("signdate", selectIndex);
        // Without a sign date the lookup is narrowed to id 0 instead of being left unfiltered, so
        // reasons can only be picked once a date is entered.
        if (signDate == null) {
            beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "=", 0L));
            return;
        }
        //获取人员的档案
        long attFileBoId = model.getDataEntity().getLong("attfile.id");
        //计算归属日期
        Date shiftBelongDate = SignCardCommonService.getShiftBelongDate(model.getDataEntity(true), selectIndex);
        //按照人员档案和归属日期获取可用的补签原因
        Optional<List<DynamicObject>> optional = SupSignService.getSupSignReason(attFileBoId, shiftBelongDate);
        // A present but empty list still produces an "in" filter over no ids; an absent result
        // falls back to the same id 0 filter used when no date is set.
        if (optional.isPresent()) {
            List<Long> reasonIdList = optional.get().stream().mapToLong(reasonDy -> reasonDy.getLong("id")).boxed().collect(Collectors.toList());
            beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "in", reasonIdList));
        } else {
            beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "=", 0L));
        }
    }


    /**
     * 切换人员逻辑
     * @param view
     */
    public static void switchPerson(IFormView view){
        //清除策略内容
        RichTextEditor richTextEditorap = view.getControl("richtexteditorap");
        // Old policy text is cleared because it was built for the previous person's reasons.
        richTextEditorap.setText("");
        //清除补签明细
        view.getModel().deleteEntryData("entryentity");
        view.getModel().createNewEntryRow("entryentity");
        view.updateView("entryentity");
        //折叠补签策略面板
        Container supplyPolicyPanel=view.getControl("supplypolicypanel");
        supplyPolicyPanel.setCollapse(true);
        //折叠附件面板
        Container attchmentcontentpanel=view.getControl("attchmentcontentpanel");
        attchmentcontentpanel.setCollapse(true);
    }
    /*
     * 选择补签原因后，消除补签策略并提示补签次数及上限
     */
    public static void reasonPropertyChanged(PropertyChangedArgs propertyChangedArgs, IFormView view) {
        //获取实体数据
        IDataModel model = view.getModel();
        // Only the first entry of the change set is handled; its row index picks the row whose
        // policy may be cleared.
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        int index = changeData.getRowIndex();
        //获取人员档案
        DynamicObject attFileDy = model.getDataEntity().getDynamicObject("attfile");
        if (attFileDy != null) {
            //原因清空时清除补签策略
            if (changeData.getNewValue() == null) {
                model.setValue("attpolicy", null, index);
            }
            //显示跟随补签规则的限定次数
            showMultipleCountLimit(view);
            setAttPolicy(view);
        } else {
            // With no attendance file there is nothing to compute, so the count panel and policy
            // text are hidden and the lackpageflex placeholder is shown.
            view.setVisible(Boolean.FALSE, "supsigncountpanel");
            view.setVisible(Boolean.FALSE, "richtexteditorap");
            view.setVisible(Boolean.TRUE, "lackpageflex");
            Container supplyPolicyPanel = view.getControl("supplypolicypanel");
            supplyPolicyPanel.setCollapse(true);

        }
    }

    /*
     * 选择原因后，将补签策略的通知信息转化为 策略内容
     */
    public static void setAttPolicy(IFormView view) {

        LOG.info("SupSignViewHelper.setAttPolicy.start");
        EntryGrid entryGrid = view.getControl("entryentity");
        //获取表格中的数据
        DynamicObject[] supSignInfoArr = entryGrid.getEntryData().getDataEntitys();
        // With no rows the method returns early, so the panel keeps whatever state it already had.
        if (supSignInfoArr == null || supSignInfoArr.length == 0) {
            return;
        }
        Map<String, Long> reasonPolicyMap;

        /*
         * 系统描述参数为 2 时，仅取最后一行的申请原因及补签策略
         */
        BillSystemParam billSystemParam = SystemParamQueryUtil.getBillSystemParam();
        String systemDes = billSystemParam.getSystemdes();
        // Example: rows with reasons A→10, B→20, A→30 give {A:30} when systemdes is "2" (last row
        // only), and otherwise {A:10, B:20}, because the merge keeps the first value seen. Since
        // the key is the reason name, two reasons with the same name collapse into one entry.
        if ("2".equals(systemDes)) {
            DynamicObject entryEntityData = supSignInfoArr[supSignInfoArr.length - 1];
            //取出最后一笔的申请原因和策略
            reasonPolicyMap = Maps.newHashMapWithExpectedSize(1);
            reasonPolicyMap.put(entryEntityData.getString("applyreason.name"),
                entryEntityData.getLong("attpolicy"));
        } else {
            //获取原因及对应的补签策略
            reasonPolicyMap = Stream.of(supSignInfoArr)
                .collect(Collectors.toMap(item -> item.getString("applyreason.name"),
                    item -> item.getLong("attpolicy"), (item1, item2) -> item1));
        }

        LOG.info("SupSignViewHelper.setAttPolicy.getPolicyContent.start");
        Optional<String> optional = SupSignService.getPolicyContent(reasonPolicyMap);
        LOG.info("SupSignViewHelper.setAttPolicy.getPolicyContent.end");
        // Policy text found: show the editor, hide the placeholder and expand the panel. Otherwise
        // the reverse, with the panel collapsed.
        if (optional.isPresent()) {
            RichTextEditor richTextEditorap = view.getControl("richtexteditorap");
            richTextEditorap.setText(optional.get());
            view.setVisible(Boolean.TRUE, "richtexteditorap");
            view.setVisible(Boolean.FALSE, "lackpageflex");
            Container supplyPolicyPanel = view.getControl("supplypolicypanel");
            supplyPolicyPanel.setCollapse(false);
        } else {
            view.setVisible(Boolean.FALSE, "richtexteditorap");
            view.setVisible(Boolean.TRUE, "lackpageflex");
            Container supplyPolicyPanel = view.getControl("supplypolicypanel");
            supplyPolicyPanel.setCollapse(true);
        }
        LOG.info("SupSignViewHelper.setAttPolicy.end");
    }


    /*
     * 更改补签日期后校验当前行，并提示跟随档案的限定次数（单据）
     */
    public static void signDatePropertyChanged(PropertyChangedArgs propertyChangedArgs, IFormView view) {
        LOG.info("SupSignViewHelper.signDatePropertyChanged.begin");
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        int index = changeData.getRowIndex();
        IDataModel model = view.getModel();
        Date signDate = (Date) changeData.getNewValue();
        LOG.info("SupSignViewHelper.signDatePropertyChanged.signDate={}", signDate);
        DynamicObject dataEntity = model.getDataEntity(true);
        DynamicObject attFile = dataEntity.getDynamicObject("attfile");

        //清空申请原因
        model.setValue("applyreason", null, index);

        // 校验当前行
        if (signDate != null && attFile != null) {
            // Any failure inside the check, business exceptions included, is logged and replaced
            // by one generic KDBizException, so the user sees the checkFail text rather than the
            // original message.
            try {
                // The boolean result is not used here; checkCurrentIndex shows its own tip and
                // writes the row's policy either way.
                checkCurrentIndex(view, index, Lists.newArrayList(attFile));
            } catch (Exception ex) {
                LOG.warn("SupSignViewHelper.signDatePropertyChanged.checkCurrentIndex error", ex);
                throw new KDBizException(SupSignKDString.checkFail());
            }
        }

        // Count tips and the time-zone default are refreshed whenever a file is set, even when the
        // date was cleared.
        if (attFile != null) {
            long attFileBoId = attFile.getLong("id");
            LOG.info("SupSignViewHelper.signDatePropertyChanged.attFileBoId={}", attFileBoId);
            showMultipleCountLimit(view);
            setTimeZoneDefaultValue(view, index, signDate, attFileBoId);
        }
    }


    /**
     * 设置补签时区默认值
     * @param view
     * @param index
     * @param signDate
     * @param attFileBoId
     */
    public static void setTimeZoneDefaultValue(IFormView view, int index, Date signDate, long attFileBoId) {
        EntryGrid entryGrid = view.getControl("entryentity");
        //获取表格中的数据
        DynamicObject[] dataEntities = entryGrid.getEntryData().getDataEntitys();
        // index must be a valid row of the grid's entry data, otherwise the array access throws.
        DynamicObject dataEntity = dataEntities[index];
        //如果已录入则不更改
        Object tz = dataEntity.get("timezone");
        // A time zone already entered on the row is kept, so a value the user chose is never
        // overwritten.
        if (tz != null) {
            return;
        }
        //获取时区历史
        DynamicObject timeZoneDy = SupSignHisHelper.getTimeZoneHis(attFileBoId, signDate);
        // With no time-zone history for the file on that date, the row falls back to the zone
        // whose number is Asia/Shanghai.
        if (timeZoneDy == null) {
            view.getModel().setItemValueByNumber("timezone", "Asia/Shanghai", index);
            return;
        }
        // The history record's tz reference is copied into the row as is.
        tz = timeZoneDy.getDynamicObject("tz");
        //设置时区
        view.getModel().setValue("timezone", tz, index);
    }

    /**
     * 对当前的行进行校验
     *
     * @param index 当前信息条目
     * @param attFileList 员工档案
     * @return 校验结果
     */
    public static boolean checkCurrentIndex(IFormView view, int index, List<DynamicObject> attFileList){
        LOG.info("SupSignViewHelper.checkCurrentIndex.begin");
        IDataModel model = view.getModel();
        DynamicObject dataEntity = model.getDataEntity(true);

        LOG.info("SupSignViewHelper.checkCurrentIndex.attFileList.size:{}", attFileList.size());
        // 只取第一条档案
        List<DynamicObject> currentAttFileList = Lists.newArrayList(attFileList.get(0));

        DynamicObjectCollection supSignInfoColl = dataEntity.getDynamicObjectCollection("entryentity");
        // Only this row is wrapped into the check list, so the validation covers a single row and
        // not the whole bill.
        DynamicObject supSignInfo = supSignInfoColl.get(index);
        List<DynamicObject> supSignInfoList = Lists.newArrayList(supSignInfo);
        List<AdCheckVo> adCheckVoList = AdCheckService.genAdCheckVoList(currentAttFileList, supSignInfoList);
        LOG.info("SupSignViewHelper.checkCurrentIndex.adCheckVoList.size:{}", adCheckVoList.size());
        //获取当前单据的申请类型，区分自己补签还是替他人补签
        String applyType = dataEntity.getString("applytyperadio");
        // applytyperadio "1" selects OTHER_BILL; any other value, null included, selects
        // SELF_BILL.
        SignCardBillTypeEnum billTypeEnum = "1".equals(applyType) ? SignCardBillTypeEnum.OTHER_BILL : SignCardBillTypeEnum.SELF_BILL;
        //权限点
        String appId = BillCommonService.getInstance().getAuthAppIdForFormPlugin(view);
        SupSignCheckServiceHandler serviceHandler = new SupSignCheckServiceHandler(adCheckVoList, billTypeEnum, appId);
        // The reason is left out of this check; the date-change caller clears applyreason just
        // before calling here.
        serviceHandler.setCheckReason(false);
        boolean checkResult = serviceHandler.singleBillEditCheck();
        // 提示错误信息
        if (!checkResult && !CollectionUtils.isEmpty(adCheckVoList)) {
            view.showTipNotification(adCheckVoList.get(0).getErrorMsg());
        }
        // 按原因和日期设置补签策略
        cachePolicyAndReason(adCheckVoList, view, index);
        return checkResult;
    }

    /**
     * 按原因和日期的对应关系设置补签策略，index 为 -1 时处理所有行
     * @param adCheckVoList
     * @param view
     * @param index
     */
    private static void cachePolicyAndReason(List<AdCheckVo> adCheckVoList, IFormView view, int index) {
        if (WTCCollections.isNotEmpty(adCheckVoList)) {
            // Merges the reason-to-policy pairs of every check object into one map keyed
            // "reasonId_signDateMillis". Example: reason 1001 with policy 55 on a rule checked for
            // a date at 1700000000000 ms gives the key "1001_1700000000000" mapped to 55.
            Map<String, Long> allReasonPolicyMap = new HashMap<>(adCheckVoList.size());
            for (AdCheckVo adCheckVo : adCheckVoList) {
                DynamicObject adRuleDy = adCheckVo.getAdRuleDy();
                Date signDate = adCheckVo.getSignDate();
                // A missing sign date becomes 0, the same fallback setEntryPolicyId uses, so both
                // sides build matching keys.
                long signDateTime = 0;
                if (signDate != null) {
                    signDateTime = signDate.getTime();
                }
                Map<String, Long> reasonPolicyMap = null;
                if (adRuleDy != null) {
                    DynamicObjectCollection reasonPolicyColl = adRuleDy.getDynamicObjectCollection("entryentity");
                    long finalSignDateTime = signDateTime;
                    // Rule entries without a policy are skipped, and within one rule a duplicate
                    // key keeps its first policy. Across check objects, putAll lets a later object
                    // overwrite an earlier one with the same key.
                    reasonPolicyMap = reasonPolicyColl.stream().filter(item -> item.get("attpolicy") != null)
                        .collect(Collectors.toMap(item -> item.getLong("reason.id")
                                + "_" + finalSignDateTime, item -> item.getLong("attpolicy.id")
                            , (o1, o2) -> o1));
                }
                if (WTCCollections.isNotEmpty(reasonPolicyMap)) {
                    allReasonPolicyMap.putAll(reasonPolicyMap);
                }
            }
            // 设置补签策略
            IDataModel model = view.getModel();
            DynamicObject dataEntity = view.getModel().getDataEntity(true);
            DynamicObjectCollection supSignInfoColl = dataEntity.getDynamicObjectCollection("entryentity");
            int entryRowCount = supSignInfoColl.size();
            // -1 rewrites every row; any other index rewrites only that row. When adCheckVoList is
            // empty, no row is touched at all.
            if (index == -1) {
                for (int ii = 0; ii < entryRowCount; ii++) {
                    setEntryPolicyId(model, supSignInfoColl, ii, allReasonPolicyMap);
                }
            } else {
                setEntryPolicyId(model, supSignInfoColl, index, allReasonPolicyMap);
            }
        }
    }

    /**
     * 设置具体行的补签策略id
     * @param model
     * @param supSignInfoColl
     * @param index
     * @param allReasonPolicyMap
     */
    private static void setEntryPolicyId(IDataModel model, DynamicObjectCollection supSignInfoColl, int index,
                                         Map<String, Long> allReasonPolicyMap) {
        DynamicObject supSignInfoDy = supSignInfoColl.get(index);
        // The lookup key is rebuilt from the row's current reason and date, so a row whose reason
        // or date changed finds no match.
        long applyReasonId = supSignInfoDy.getLong("applyreason.id");
        Date signDate = supSignInfoDy.getDate("signdate");
        long signDateTime = 0L;
        if (signDate != null) {
            signDateTime = signDate.getTime();
        }
        // With no match policyId is null, and setValue clears the row's attpolicy rather than
        // leaving an old policy behind.
        Long policyId = allReasonPolicyMap.get(applyReasonId + "_" + signDateTime);
        model.setValue("attpolicy", policyId, index);
    }

    /**
     * 跟随补签规则返回次数如有最大/最小次数，则显示提示
     * @param view
     */
    @SdkDeprecated
    public static void showMultipleCountLimit(IFormView view) {
        // The one-argument form always refreshes, so count descriptions are recomputed unless the
        // forcesnap custom parameter is set.
        showMultipleCountLimit(view, true);
    }
    /**
     * 跟随补签规则返回次数如有最大/最小次数，则显示提示（单据维度）
     * @param view
     * @param freshCountDesc 刷新提示
     */
    @SdkDeprecated
    public static void showMultipleCountLimit(IFormView view, boolean freshCountDesc) {
        // Business exceptions are rethrown so the user sees them; any other error is only logged
        // so the form stays editable.
        try {
            setMultipleCountLimit(view, freshCountDesc);
        } catch (Exception ex) {
            //业务异常需要上抛
            if (ex instanceof KDBizException) {
                throw ex;
            }
            //其他不影响编辑
            LOG.warn("SupSignViewHelper.showMultipleCountLimit cause err", ex);
        }
    }

    /**
     * 跟随补签规则返回次数如有最大/最小次数，则显示提示
     * @param view
     */
    private static void setMultipleCountLimit(IFormView view, boolean freshCountDesc) {
        boolean isShowCountDesc = true;
        IDataModel model = view.getModel();
        boolean isMobile = view instanceof MobileBillView;
        DynamicObject dataEntity = model.getDataEntity(true);
        DynamicObjectCollection supSignInfoColl = dataEntity.getDynamicObjectCollection("entryentity");
        // Entry ids are filled before use because countLimitMap is keyed by entry id, and both the
        // mobile loop and joinStrList look tips up by that id.
        SupSignService.fillDyId(dataEntity);
        String billStatus = dataEntity.getString("billstatus");
        LOG.info("SupSignViewHelper.showMultipleCountLimit.start,billstatus:{}", billStatus);
        //只有单据状态为 A/G/B/D 时才需要显示次数信息
        if (!Lists.newArrayList("A", "G", "B", "D").contains(billStatus)) {
            isShowCountDesc = false;
        }
        String tipsControlKey = isMobile ? "suptimestipflex" : "supsigncountpanel";
        if (!isShowCountDesc) {
            //其他状态隐藏提示后直接返回
            setVisibleOnEmptyDesc(isMobile, view, tipsControlKey, supSignInfoColl);
            return;
        }
        //初始化参数
        boolean forceSnap = getCusParams(view, "kd.wtc.ad.countsetdesc.forcesnap", false);
        boolean forceRefresh = getCusParams(view, "kd.wtc.ad.countsetdesc.refresh", false);
        //如果强制刷新，则忽略快照参数
        if (forceRefresh) {
            forceSnap = false;
            freshCountDesc = true;
        }
        boolean isAuditing = Lists.newArrayList("B", "D").contains(billStatus);
        LinkedHashMap<Long, String> countLimitMap;
        // The snapshot is read when the status is B or D and the caller passed freshCountDesc
        // false, or when forceSnap is set. Example: status B reached through the one-argument
        // overload passes true, so the descriptions are recomputed.
        if ((isAuditing && !freshCountDesc) || forceSnap) {
            //从快照获取次数说明
            countLimitMap = SupSignService.getMultipleCountLimitListFromSnap(dataEntity);
        } else {
            //重新计算次数说明
            DynamicObject attFile = dataEntity.getDynamicObject("attfile");
            List<DynamicObject> attFileList = Lists.newArrayList(attFile);
            List<DynamicObject> supSignInfoList = Lists.newArrayList(supSignInfoColl);
            List<AdCheckVo> adCheckVoList = AdCheckService.genAdCheckVoList(attFileList, supSignInfoList);
            countLimitMap = SupSignService.getMultipleCountLimitMap(adCheckVoList);
            // 按原因和日期设置补签策略
            cachePolicyAndReason(adCheckVoList, view, -1);
        }

        if (!CollectionUtils.isEmpty(countLimitMap)) {
            //移动端按行设置提示
            if (isMobile) {
                CardEntry entryGrid = view.getControl("entryentity");
                for (int enIndex = 0; enIndex < supSignInfoColl.size(); enIndex++) {
                    DynamicObject entryDy = supSignInfoColl.get(enIndex);
                    long entryId = entryDy.getLong("id");
                    String countLimit = countLimitMap.get(entryId);
                    model.setValue("signtimestip", countLimit, enIndex);
                    entryGrid.setChildVisible(HRStringUtils.isNotEmpty(countLimit), enIndex, tipsControlKey);
                }
            } else {
                // On desktop all rows share one label: descriptions are joined in row order with
                // CRLF, and the panel is shown only when the joined text is not empty.
                String countDesc = joinStrList(countLimitMap, "\r\n", supSignInfoColl);
                Label label = view.getControl("countexplain");
                // The label is null-checked before use; setVisible on the panel runs either way.
                if (label != null) {
                    label.setText(countDesc);
                }
                view.setVisible(HRStringUtils.isNotEmpty(countDesc), tipsControlKey);
            }
        } else {
            setVisibleOnEmptyDesc(isMobile, view, tipsControlKey, supSignInfoColl);
        }
        LOG.info("SupSignViewHelper.showMultipleCountLimit.end");
    }

    /**
     * Hides the tip control on every card row on mobile, or the whole count panel on desktop.
     */
    private static void setVisibleOnEmptyDesc(boolean isMobile, IFormView view, String tipsControlKey, DynamicObjectCollection supSignInfoColl) {
        if (isMobile) {
            CardEntry entryGrid = view.getControl("entryentity");
            for (int enIndex = 0; enIndex < supSignInfoColl.size(); enIndex++) {
                entryGrid.setChildVisible(Boolean.FALSE, enIndex, tipsControlKey);
            }
        } else {
            view.setVisible(Boolean.FALSE, tipsControlKey);
        }
    }

    /**
     * A String value counts as true only if it is exactly "true", case-sensitive. A Boolean is
     * used as is, and any other type or a missing parameter yields defVal.
     */
    private static boolean getCusParams(IFormView view, String key, boolean defVal) {
        FormShowParameter formShowParameter = view.getFormShowParameter();
        Object customParam = formShowParameter.getCustomParam(key);
        boolean cusSnapCountDesc = defVal;
        if (customParam instanceof String) {
            cusSnapCountDesc = "true".equals(customParam);
        } else if (customParam instanceof Boolean) {
            cusSnapCountDesc = (Boolean) customParam;
        }
        return cusSnapCountDesc;
    }

    /**
     * 按照分录的顺序拼接次数说明，并去重
     * @param countLimitMap
     * @param separator
     * @return
     */
    private static String joinStrList(LinkedHashMap<Long, String> countLimitMap, String separator, DynamicObjectCollection adInfoEntry) {
        if (CollectionUtils.isEmpty(countLimitMap)) {
            return "";
        }
        Set<String> countLimitSet = Sets.newHashSetWithExpectedSize(countLimitMap.size());
        List<String> countLimitList = new ArrayList<>(countLimitMap.size());
        for (DynamicObject adInfoDy : adInfoEntry) {
            long entryId = adInfoDy.getLong("id");
            String countSetDesc = countLimitMap.get(entryId);
            if (HRStringUtils.isNotEmpty(countSetDesc) && countLimitSet.add(countSetDesc)) {
                countLimitList.add(countSetDesc);
            }
        }
        String desc = "";
        if (WTCCollections.isNotEmpty(countLimitList)) {
            desc = Joiner.on(separator).join(countLimitList);
        }
        return desc;
    }

    /**
     * 从页面缓存中按日期读取原因对应的补签策略
     */
    private static Optional<Long> getPolicyByReason(IFormView view, long reasonId, Date signDate) {
        IPageCache pageCache = view.getPageCache();
        String reasonPolicyCache = null;
        if (signDate != null) {
            reasonPolicyCache = pageCache.get("reason_policy_cachekey" + signDate.getTime());
        }
        Optional<Long> result = Optional.empty();
        if (HRStringUtils.isNotEmpty(reasonPolicyCache)) {
            try {
                Map<String, Long> reasonPolicyMap = SerializationUtils.fromJsonString(reasonPolicyCache, Map.class);
                if (reasonPolicyMap != null) {
                    Long policyId = reasonPolicyMap.get(String.valueOf(reasonId));
                    if (policyId != null) {
                        result = Optional.of(policyId);
                    }
                }
            } catch (RuntimeException exception) {
                LOG.warn("SupSignViewHelper.getPolicyByReason json parse error", exception);
            }
        }
        return result;
    }

    /**
     * Reads a default reason id from the form's custom parameters. A Long or a numeric String is
     * accepted; any other type, an Integer included, or an unparsable string leaves 0.
     */
    public static long getCusDefaultReason(IFormView view) {
        FormShowParameter formShowParameter = view.getFormShowParameter();
        Object reasonIdObj = formShowParameter.getCustomParam("wtc_ad_exad_defaultreason");
        long defaultReasonId = 0;
        if (reasonIdObj instanceof Long) {
            defaultReasonId = (Long) reasonIdObj;
        }
        if (reasonIdObj instanceof String) {
            try {
                defaultReasonId = Long.parseLong((String) reasonIdObj);
            } catch (Exception ex) {
                LOG.warn("getCusDefaultReason parseException", ex);
            }
        }
        // A non-zero id is kept only if wtbd_reason holds a record with that id and enable "1";
        // otherwise 0 is returned, so callers can treat 0 as having no usable default.
        if (defaultReasonId != 0) {

            //校验原因有效性
            HRBaseServiceHelper reasonHelper = new HRBaseServiceHelper("wtbd_reason");
            QFilter[] reasonFilters = new QFilter[]{new QFilter("id", "=", defaultReasonId),
                new QFilter("enable", "=", "1")};
            DynamicObject reasonDy = reasonHelper.queryOne("id", reasonFilters);
            if (reasonDy == null) {
                defaultReasonId = 0;
            }
        }
        return defaultReasonId;
    }

}
