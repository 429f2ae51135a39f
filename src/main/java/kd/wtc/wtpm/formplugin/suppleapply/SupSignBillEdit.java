/*
 * Drives the edit form of a supplementary card-sign application bill, covering defaults on
 * creation, panel layout after binding, F7 selection rules, field-change reactions, entry row
 * deletion guards and save or submit follow-up. Most field logic is handed to SupSignViewHelper
 * and SupSignService, while this class decides when those run. Two protected hooks, handleExOp and
 * handleGptEnquiry, fill the entry from custom show parameters when the form is opened with optype
 * "from_ex" or sourceKey "HRAIC". The model's data entity is the shared state throughout.
 * afterBindData also caches the bill id in the page cache under "billid".
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.wtc.wtbs.business.util.WTCOrgUtils;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.SupSignChangeService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHisHelper;
import kd.wtc.wtpm.business.signcard.supplyapply.service.SupSignService;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.formplugin.suppleapply.helper.SupSignViewHelper;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * The class is its own BeforeF7SelectListener, so registerListener attaches this same instance to
 * the applyreason, timezone and equipment controls, and beforeF7Select then tells them apart by
 * property name.
 */
public class SupSignBillEdit extends HRCoreBaseBillEdit implements BeforeF7SelectListener {
    /**
     * Fallback timezone id that getTimeZone returns when a shift date and attendance file are
     * present but no timezone history row is found for them.
     */
    private static final long DEFAULT_TZ = 320881823238577152L;

    protected static final Log LOG = LogFactory.getLog(SupSignBillEdit.class);

    @Override
    public void registerListener(final EventObject args) {
        super.registerListener(args);
        BasedataEdit reasonEdit = this.getControl("applyreason");
        reasonEdit.addBeforeF7SelectListener(this);

        BasedataEdit timezoneEdit = this.getControl("timezone");
        timezoneEdit.addBeforeF7SelectListener(this);

        BasedataEdit equipment = this.getControl("equipment");
        equipment.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject evt) {
        super.afterCreateNewData(evt);
        // The parent page is looked up without plugins only to check whether the bill was opened
        // from a list view.
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String parentPageId = formShowParameter.getParentPageId();
        IFormView parentView = this.getView().getViewNoPlugin(parentPageId);
        // 设置基础数据默认值
        Object org = this.getModel().getValue("org");
        // Org is filled only when it is still empty and the parent is a ListView, using the org
        // that list has selected by default; bills opened from anywhere else keep an empty org.
        if (org == null && parentView instanceof ListView) {
            long defaultOrgId = WTCOrgUtils.getDefaultSelectOrgIds((ListView) parentView, "org");
            this.getModel().setValue("org", defaultOrgId);
        }
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        LOG.info("SupSignBillEdit.afterBindData.start");
        super.afterBindData(eventObject);
        BillShowParameter billShowParameter = (BillShowParameter) this.getView().getFormShowParameter();

        // A bill that is not being added has existing data, so its policy and count limit are
        // shown with editing flag false and its id is cached; a new bill has nothing to count, so
        // the count panel is hidden.
        if (billShowParameter.getBillStatus() != BillOperationStatus.ADDNEW) {
            SupSignViewHelper.setAttPolicy(this.getView());
            SupSignViewHelper.showMultipleCountLimit(this.getView(), false);
            this.getPageCache().put("billid", String.valueOf(getModel().getDataEntity().getLong("id")));
        } else {
            this.getView().setVisible(Boolean.FALSE, "supsigncountpanel");
        }
        // 清除申请详情容器附件为空且高级控制时的的边框
        AttachmentPanel attachmentpanel = this.getView().getControl("attachmentpanel");
        // A null or empty attachment list counts as zero, and then the content panel is collapsed.
        int attachmentCount = CollectionUtils.isEmpty(attachmentpanel.getAttachmentData()) ? 0 :
                attachmentpanel.getAttachmentData().size();
        if (attachmentCount == 0) {
            Container attachFlex = this.getView().getControl("attchmentcontentpanel");
            attachFlex.setCollapse(true);
        }

        SignCardCommonService.setAccessTagMustInput(this.getView());
        // When signing for future dates is not allowed, signdate gets an upper limit on what can
        // be picked; otherwise it stays open.
        boolean allowSignFuture = SupSignService.isAllowSignFuture();
        if (!allowSignFuture) {
            SupSignService.setDateEditMaxDate(this.getView(), "signdate");
        }
        LOG.info("SupSignBillEdit.afterBindData.end");
    }

    /**
     * Runs only when optype is "from_ex", then rebuilds the entry from punchcardpoint, a
     * comma-separated list of points, each either a date with a time or a time alone.
     */
    protected void handleExOp() {
        final FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        final Object opTypeFrom = formShowParameter.getCustomParam("optype");
        if (!"from_ex".equals(opTypeFrom)) {
            return;
        }
        final String punchCardPoint = formShowParameter.getCustomParam("punchcardpoint");
        String shiftDateStr = formShowParameter.getCustomParam("shiftdate");

        Date shiftDate = null;
        try {
            if (HRStringUtils.isNotEmpty(shiftDateStr)) {
                shiftDate = WTCDateUtils.parseDate(shiftDateStr, "yyyy-MM-dd");
            }
        } catch (ParseException ex) {
            LOG.info("SupSignBillEdit handleExOp parseDate exception:{}", ex.getMessage());
        }
        long tzId = getTimeZone(shiftDate);
        TableValueSetter tableValueSetter = new TableValueSetter("signdate", "suppleworktime", "timezone");
        if (HRStringUtils.isNotEmpty(punchCardPoint)) {
            String[] punchCardPointSplit = punchCardPoint.split(",");
            // One unparsable point ends the loop; rows already added stay in the setter and are
            // still written below.
            try {
                for (String cardPoint : punchCardPointSplit) {
                    fillSupSignInfoEntry(tableValueSetter, cardPoint, tzId);
                }
            } catch (Exception exception) {
                LOG.info("SupSignBillEdit handleExOp parseDate exception:{}", exception.getMessage());
            }
        }
        // Existing rows are replaced only when at least one point parsed. Clearing the entry first
        // makes the new row indexes match the setter indexes 0..count-1.
        if (tableValueSetter.getCount() > 0) {
            this.getModel().deleteEntryData("entryentity");
            final AbstractFormDataModel abstractFormDataModel = (AbstractFormDataModel) this.getView().getModel();
            for (int index = 0; index < tableValueSetter.getCount(); ++index) {
                abstractFormDataModel.createNewEntryRow("entryentity");
                final List<String> fields = tableValueSetter.getFields();
                for (String field : fields) {
                    abstractFormDataModel.setValue(field, tableValueSetter.get(field, index), index);
                }
            }
            this.getView().updateView("entryentity");
            // Marks the prefilled rows as unchanged so that opening the form does not count as a
            // user edit.
            this.getModel().setDataChanged(false);
        }
    }

    private void fillSupSignInfoEntry(TableValueSetter tableValueSetter, String cardPoint, long tzId) {
        if (HRStringUtils.isNotEmpty(cardPoint)) {
            // A time alone such as "HH:mm" has 5 characters and "HH:mm:ss" has 8, so anything
            // longer is parsed as "yyyy-MM-dd HH:mm" and split into a date plus seconds of day.
            if (cardPoint.length() > 8) {
                LocalDateTime localDateTime = LocalDateTime.parse(cardPoint, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));

                LocalDate localDate = localDateTime.toLocalDate();
                LocalTime localTime = localDateTime.toLocalTime();
                tableValueSetter.addRow(WTCDateUtils.toDate(localDate), localTime.toSecondOfDay(), tzId);
            } else {
                // Time-only points leave signdate null. For example, "08:30" gives 8*3600+30*60 =
                // 30600 seconds.
                int suppleWorkTime = LocalTime.parse(cardPoint).toSecondOfDay();
                tableValueSetter.addRow(null, suppleWorkTime, tzId);
            }
        }
    }

    /**
     * Returns 0 when shiftDate or attfile is missing. Otherwise it returns the tz id of the file's
     * timezone history at that date, or DEFAULT_TZ if there is no history row.
     */
    private long getTimeZone(Date shiftDate) {
        long tzId = 0;
        DynamicObject dataEntity = this.getModel().getDataEntity();
        final DynamicObject attFile = dataEntity.getDynamicObject("attfile");
        if (shiftDate != null && attFile != null) {
            final long attFileBoId = attFile.getLong("id");
            final DynamicObject timeZoneDy = SupSignHisHelper.getTimeZoneHis(attFileBoId, shiftDate);
            tzId = DEFAULT_TZ;
            if (timeZoneDy != null) {
                final DynamicObject tz = timeZoneDy.getDynamicObject("tz");
                tzId = tz.getLong("id");
            }
        }
        return tzId;
    }

    /**
     * Runs only for sourceKey "HRAIC" and fills the first entry row and the remark from custom
     * params; the remark is read under the key "remarlk" as it stands.
     */
    protected void handleGptEnquiry() {
        final FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String sourceKey = formShowParameter.getCustomParam("sourceKey");
        // 枚举值为HRAIC时表示打开AI查询
        if (Objects.equals(sourceKey, "HRAIC")) {
            Map<String, Object> customParams = formShowParameter.getCustomParams();
            Date signDate = null;
            final String abnormalDateStr = (String) customParams.get("supdate");
            final String shouldCardTime = (String) customParams.get("suptime");
            final String applyReasonIdStr = (String) customParams.get("applyreason");
            final String remark = (String) customParams.get("remarlk");
            final String accessTag = (String) customParams.get("accesstag");
            final String pointTag = (String) customParams.get("pointtag");
            // Stays -1 when suptime is empty or parsing fails, and that -1 is still written to
            // suppleworktime.
            int suppleWorkTime = -1;
            long defaultReasonId = 0L;
            // Any exception in this block is logged and ends the block; a sign time in another
            // format is logged on its own and leaves -1, so the later steps still run.
            try {
                if (!HRStringUtils.isEmpty(abnormalDateStr)) {
                    signDate = WTCDateUtils.str2Date(abnormalDateStr, "yyyy-MM-dd");
                }

                if (!HRStringUtils.isEmpty(shouldCardTime)) {
                    try {
                        LocalTime localTime = LocalTime.parse(shouldCardTime, DateTimeFormatter.ofPattern("HH:mm"));
                        suppleWorkTime = localTime.toSecondOfDay();
                    } catch (DateTimeParseException ex) {
                        LOG.warn("从GPT带入补签时间异常，异常信息：", ex);
                    }
                }


                long attFileBo = this.getModel().getDataEntity(true).getLong("attfile.id");
                if (attFileBo != 0) {
                    // The timezone default for row 0 is set only when the bill already has an
                    // attendance file, using the parsed date, which may be null.
                    SupSignViewHelper.setTimeZoneDefaultValue(this.getView(), 0, signDate, attFileBo);
                }
                // isCreatable also accepts forms such as decimals that are no id; those read as 0
                // and take the default reason below.
                if (NumberUtils.isCreatable(applyReasonIdStr)) {
                    defaultReasonId = NumberUtils.toLong(applyReasonIdStr);
                }
                if (defaultReasonId == 0L) {
                    defaultReasonId = SupSignViewHelper.getCusDefaultReason(this.getView());
                }
            } catch (final Exception ex) {
                LOG.warn("从GPT带入数据异常，异常信息：", ex);
            }
            int index = 0;
            final IDataModel model = this.getModel();
            // Values set between beginInit and endInit do not fire change handling. signdate and
            // applyreason are set after endInit so that their propertyChanged branches run.
            model.beginInit();
            // accesstag is written only when it is exactly "off" or "on"; any other value leaves
            // the row's current value.
            if (StringUtils.equalsAny(accessTag, "off", "on")) {
                model.setValue("accesstag", accessTag, index);
            }
            model.setValue("suppleworktime", suppleWorkTime, index);
            model.setValue("pointtag", pointTag, index);
            model.endInit();
            model.setValue("signdate", signDate, index);
            model.setValue("applyreason", defaultReasonId, index);
            // Set without a row index, so remark is a header field and not an entry field.
            model.setValue("remark", remark);
            this.getModel().setDataChanged(false);
            this.getView().updateView("entryentity");
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String propName = beforeF7SelectEvent.getProperty().getName();
        if ("applyreason".equals(propName)) {

            SupSignViewHelper.reasonBeforeF7Select(beforeF7SelectEvent, getView());

        } else if ("timezone".equals(propName) || "equipment".equals(propName)) {
            // Timezone and equipment pickers are limited to one selection, since each row holds a
            // single value.
            ListShowParameter listShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
            listShowParameter.setMultiSelect(false);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        String propKey = propertyChangedArgs.getProperty().getName();
        // Events with no change set are ignored, so the helpers below always have at least one
        // change to read.
        if (propertyChangedArgs.getChangeSet() == null || propertyChangedArgs.getChangeSet().length <= 0) {
            return;
        }
        switch (propKey) {
            case "personid":
                SupSignViewHelper.switchPerson(getView());
                break;
            case "attfilebasef7":
                // The picked file is the bill's attfile; only a non-null new value triggers the
                // plan check.
                getModel().setValue("attfile", propertyChangedArgs.getChangeSet()[0].getNewValue());
                if (propertyChangedArgs.getChangeSet()[0].getNewValue() != null) {
                    attFilePropertyChanged();
                }
                break;
            case "applyreason":
                SupSignViewHelper.reasonPropertyChanged(propertyChangedArgs, this.getView());
                break;
            case "signdate":
                SupSignViewHelper.signDatePropertyChanged(propertyChangedArgs, getView());
            default:
                break;
        }
    }

    public void beforeDeleteRow(BeforeDeleteRowEventArgs args) {
        EntryProp entryProp = args.getEntryProp();
        if (entryProp == null) {
            return;
        }
        String name = entryProp.getName();
        if ("entryentity".equals(name)) {
            // Cancels only when every remaining row is selected: deleting 2 of 2 rows is refused,
            // while deleting 1 of 3 goes ahead.
            int length = args.getRowIndexs().length;
            EntryGrid entryGrid = this.getControl("entryentity");
            DynamicObject[] dataEntities = entryGrid.getEntryData().getDataEntitys();
            // 保证分录最后一行不可删除，最少有一条
            if (length == dataEntities.length) {
                this.getView().showTipNotification(SupSignKDString.mustOne());
                args.setCancel(true);
            }
        }

    }

    public void afterDeleteRow(AfterDeleteRowEventArgs args) {
        EntryProp entryProp = args.getEntryProp();
        if (entryProp == null) {
            return;
        }
        String name = entryProp.getName();
        if ("entryentity".equals(name)) {
            // Policy and count limit are recalculated after a row is removed, with editing flag
            // true because the bill is still being edited.
            SupSignViewHelper.setAttPolicy(getView());
            SupSignViewHelper.showMultipleCountLimit(getView(), true);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        if (operate == null) {
            return;
        }
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DataEntityState dataEntityState = dataEntity.getDataEntityState();
        String operateKey = operate.getOperateKey();
        // Applies only to a save of a bill not yet loaded from the database. The save operation
        // runs first on the same data entity with the option variable "beforeDoOperationExecute"
        // set to "1".
        if (!dataEntityState.getFromDatabase() && "save".equals(operateKey)) {
            OperateOption option = operate.getOption();
            option.setVariableValue("beforeDoOperationExecute", "1");
            OperationResult operationResult = OperationServiceHelper.executeOperate(operate.getOperateKey(), this.getView().getEntityId(), new DynamicObject[]{dataEntity}, option);
            // Success needs all three conditions: the operation succeeded, there are no validate
            // errors, and the message is empty. A success that carries a message still cancels the
            // form's own save.
            boolean isSuccess = operationResult.isSuccess() && WTCCollections.isEmpty(operationResult.getValidateResult().getValidateErrors()) && HRStringUtils.isEmpty(operationResult.getMessage());
            if (!isSuccess) {
                this.getView().showOperationResult(operationResult);
                args.setCancel(true);
            }
            // The variable is removed whatever the outcome, so the form's own save that follows
            // does not carry it.
            option.removeVariable("beforeDoOperationExecute");
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);

        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // Nothing here runs after a failed operation or one without a result.
        if (operationResult == null || !operationResult.isSuccess()) {
            return;
        }
        if ("change".equals(operateKey)) {
            DynamicObject dataEntity = this.getView().getModel().getDataEntity(true);
            long id = dataEntity.getLong("id");
            // After a successful change, the bill id is passed to SupSignChangeService to open a
            // new change bill from this view.
            SupSignChangeService.getInstance().openNewChange(id, getView(), this);
        }
        // The count limit is shown with editing flag true only after save, and with false after
        // submit and every other operation.
        if ("submit".equals(operateKey)) {
            SupSignViewHelper.showMultipleCountLimit(getView(), false);
        } else if ("save".equals(operateKey)) {
            SupSignViewHelper.showMultipleCountLimit(getView(), true);
        } else {
            SupSignViewHelper.showMultipleCountLimit(getView(), false);
        }
    }

    /**
     * Returns true when no attendance file id is set or plan history exists, and false when the
     * file has no plan history. The count panel is hidden in every case where a file is present.
     */
    protected boolean attFilePropertyChanged() {
        IFormView view = this.getView();
        IDataModel model = view.getModel();
        long attFileBoId = SignCardCommonService.getObjectId(model.getDataEntity(), "attfile");
        if (attFileBoId == 0L) {
            return true;
        }
        LOG.info("SupSignBillEdit.attFilePropertyChanged.attFileBoId={}", attFileBoId);

        Map<Long, List<DynamicObject>> planIdListMap = SupSignHisHelper.getAttFilePlanHis(Lists.newArrayList(attFileBoId));
        LOG.info("SupSignBillEdit.attFilePropertyChanged.planIdListMap.size={}",
                planIdListMap.size());

        view.setVisible(Boolean.FALSE, "supsigncountpanel");
        // With no plan history the form gets the no-person style and a tip. The false result tells
        // callers the file has no plan; propertyChanged ignores it.
        if (CollectionUtils.isEmpty(planIdListMap)) {
            this.setNoPersonStyle(false);
            view.showTipNotification(SupSignKDString.noPlan());
            return false;
        }
        this.setNoPersonStyle(true);
        return true;
    }

    /**
     * Empty here. attFilePropertyChanged calls it with true when the file has plan history and
     * false when it has none.
     */
    protected void setNoPersonStyle(boolean havePerson) {
    }
}
