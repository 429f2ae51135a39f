/*
 * Validates and completes supplementary-sign bills imported through the HR import framework. When
 * the start page loads, the caller's permission app id and bill form id are stored as JSON ext
 * params. The custom validator reads the app id back and passes three lookup maps to
 * initBillImportDataByHRImp for the whole batch. It then writes a row error for each
 * wtpm_supsignpc bill that fails checkBill. Before the operation runs, each bill's file references
 * and person are replaced from the same maps, so the validator must have run on this plugin
 * instance first.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.SessionManager;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorEnum;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hr.impt.common.plugin.AfterLoadStartPageEventArgs;
import kd.hr.impt.common.plugin.AfterParseBillDataEventArgs;
import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;
import kd.hr.impt.common.plugin.BeforeInitValidatorEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;
import kd.hr.impt.core.validate.AbstractValidateHandler;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.constants.WTCBaseKDString;
import kd.wtc.wtbs.common.enums.bill.BillTypeEnum;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.util.ObjectUtils;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;

/**
 * 补签 HR 数据导入
 */
public class SupSignOtherHRImportEdit extends HRCoreBaseBillEdit implements HRImportPlugin {

    /**
     * Keyed by the number in attfilebasef7. Its value is written back into attfilebasef7 before
     * the operation, and a missing entry fails checkBill.
     */
    private Map<String, DynamicObject> numberAndTop1 = new HashMap<>(16);

    /**
     * Person for each attendance file number; checkBill compares it with the current user, and it
     * is written into personid before the operation.
     */
    private Map<String, DynamicObject> numberAndPersonDy = new HashMap<>(16);

    /**
     * Attendance file for each number; judgeAttFile checks it, and it is written into attfile
     * before the operation.
     */
    private Map<String, DynamicObject> numberAndAttFileBoDy = new HashMap<>(16);

    private Long personId = null;

    /**
     * Looks up the current user id once and caches it for the rest of the import; a null result is
     * looked up again on the next call.
     */
    private Long getPersonId() {
        if (personId == null) {
            personId = BillUnifyService.getUserId();
        }
        return personId;
    }

    @Override
    public void afterParseBillData(AfterParseBillDataEventArgs args) {
        HRImportPlugin.super.afterParseBillData(args);
    }

    @Override
    public void afterLoadStartPage(AfterLoadStartPageEventArgs args) {
        HRImportPlugin.super.afterLoadStartPage(args);
        // Ext params are set only when the session still holds the page's view.
        IFormView view = SessionManager.getCurrent().getView(args.getPageId());
        if (view != null) {
            Map<String, String> map = new HashMap<>(16);
            map.put("checkRightAppId", view.getFormShowParameter().getCheckRightAppId());
            if (view.getFormShowParameter() instanceof ListShowParameter) {
                // The bill form id is added only when the page was opened from a list.
                map.put("formId", ((ListShowParameter) view.getFormShowParameter()).getBillFormId());
            }
            args.setExtParams(SerializationUtils.toJsonString(map));
        }
    }

    @Override
    public void beforeInitValidator(BeforeInitValidatorEventArgs args) {
        HRImportPlugin.super.beforeInitValidator(args);
        // Registered as a custom validator in the AFTER position; empty batches are not checked.
        args.setValidator(ValidatorEnum.CUSTOM_VALIDATOR, new AbstractValidateHandler() {
            @Override
            public ValidatorOrderEnum setValidatorRole() {
                return ValidatorOrderEnum.AFTER;
            }

            @Override
            public void validate(List<ImportBillData> list, ImportLog importLog) {
                if (WTCCollections.isNotEmpty(list)) {
                    Map<String, String> map = SerializationUtils.fromJsonString(args.getExtParams(), Map.class);
                    String checkRightAppId = map.get("checkRightAppId");
                    // The three maps are passed in once for the whole batch before any row is
                    // checked; checkBill and beforeCallOperation read them afterwards.
                    new BillCommonService().initBillImportDataByHRImp(checkRightAppId, "wtpm_supsignpc", list, numberAndTop1, numberAndPersonDy, numberAndAttFileBoDy);
                    for (ImportBillData importBillData : list) {
                        // Rows whose main entity is not the supplementary-sign bill are not
                        // checked.
                        if (!"wtpm_supsignpc".equals(importBillData.getMainEntityId())) {
                            continue;
                        }
                        JSONObject billData = importBillData.getData().getJSONObject("wtpm_supsignpc");
                        String errorMsg = checkBill(billData);
                        // A non-empty message marks the row's sheet range as failed; null means
                        // the bill passed.
                        if (WTCStringUtils.isNotEmpty(errorMsg)) {
                            importLog.writeRowLog(importBillData.getSheetName(), importBillData.getStartIndex(), importBillData.getEndIndex(), errorMsg);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void beforeCallOperation(BeforeCallOperationEventArgs args) {
        HRImportPlugin.super.beforeCallOperation(args);
        for (DynamicObject dynamicObject : args.getDynamicObjects()) {
            beforeCallOperation(dynamicObject);
        }
    }

    /**
     * Returns the first failing rule's message, or null. The rules are checked in this order:
     * missing attendance file or number, then any of the three lookups missing for the number,
     * then a file rejected by judgeAttFile for supplementary bills, and last a bill whose person
     * is the current user.
     */
    private String checkBill(JSONObject billData) {
        JSONObject attFileF7 = billData.getJSONObject("attfilebasef7");
        if (attFileF7 == null) {
            return SupSignKDString.attFileNotEmpty();
        }
        String number = attFileF7.getString("number");
        if (WTCStringUtils.isEmpty(number)) {
            return SupSignKDString.attFileNotEmpty();
        }
        DynamicObject curAttFileDy = numberAndAttFileBoDy.get(number);
        // 当前日期有效的考勤档案
        DynamicObject effAttFileDy = numberAndTop1.get(number);
        DynamicObject person = numberAndPersonDy.get(number);

        if (ObjectUtils.anyNull(curAttFileDy, effAttFileDy, person)) {
            return SupSignKDString.emptyAttFile();
        }
        // 判断考勤档案
        String attFileError = BillCommonService.getInstance().judgeAttFile(curAttFileDy, BillTypeEnum.SUPPLEMENTBILL.getBillName());
        if (HRStringUtils.isNotEmpty(attFileError)) {
            return attFileError;
        }

        Long attPerson = getPersonId();
        // Compares the person's base data id with the cached user id, so a user cannot import a
        // bill for themselves.
        if (attPerson != null && WTCDynamicObjectUtils.getBaseDataId(person, "id") == attPerson.longValue()) {
            return WTCBaseKDString.notApplyForSelf();
        }
        return null;
    }

    /**
     * Runs for each bill just before the operation and requires attfilebasef7 to be present, since
     * its number is read directly. A number absent from a map sets that field to null.
     */
    public void beforeCallOperation(DynamicObject dataEntity) {
        DynamicObject attFileF7 = dataEntity.getDynamicObject("attfilebasef7");
        String number = attFileF7.getString("number");
        DynamicObject curAttFileDy = numberAndAttFileBoDy.get(number);
        // 当前日期有效的考勤档案
        DynamicObject effAttFileDy = numberAndTop1.get(number);
        DynamicObject attPersonDy = numberAndPersonDy.get(number);
        // The imported file reference is swapped for the effective one, and attfile gets the file
        // looked up by the same number.
        dataEntity.set("attfilebasef7", effAttFileDy);
        dataEntity.set("attfile", curAttFileDy);
        dataEntity.set("personid", attPersonDy);
    }
}
