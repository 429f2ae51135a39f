// Stand-in for the host platform's class kd.wtc.wtbs.business.bill.BillCommonService.
package kd.wtc.wtbs.business.bill;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.impt.common.dto.ImportBillData;
import kd.wtc.wtbs.common.enums.WTCBillChangeEnum;

public class BillCommonService {

    private static final BillCommonService INSTANCE = new BillCommonService();

    public BillCommonService() {
    }

    public static BillCommonService getInstance() {
        return INSTANCE;
    }

    public void setMobWfsVisible(IFormView view, String controlKey) {
        String billStatus = view.getModel().getDataEntity().getString("billstatus");
        view.setVisible(!"A".equals(billStatus), controlKey);
    }

    public List<DynamicObject> leafFilter(Long leafId, List<DynamicObject> dys, WTCBillChangeEnum changeEnum) {
        Map<Long, DynamicObject> byId = new HashMap<>(dys.size());
        for (DynamicObject dy : dys) {
            byId.put(dy.getLong("id"), dy);
        }
        List<DynamicObject> chain = new ArrayList<>();
        DynamicObject current = byId.get(leafId);
        while (current != null && !chain.contains(current)) {
            chain.add(current);
            current = byId.get(current.getLong("parent"));
        }
        return chain;
    }

    public boolean showWarningConfirm(OperationResult result, BeforeDoOperationEventArgs args, Object plugin) {
        // The stand-in's validate results carry errors only, never warnings, so there is nothing to confirm.
        return false;
    }

    public void initBillImportDataByHRImp(String appId, String entityId, List<ImportBillData> billDataList,
            Map<String, DynamicObject> numberAndTop1, Map<String, DynamicObject> numberAndPersonDy,
            Map<String, DynamicObject> numberAndAttFileBoDy) {
        Set<String> numbers = new LinkedHashSet<>();
        for (ImportBillData billData : billDataList) {
            JSONObject bill = billData.getData() == null ? null : billData.getData().getJSONObject(entityId);
            JSONObject attFile = bill == null ? null : bill.getJSONObject("attfilebasef7");
            String number = attFile == null ? null : attFile.getString("number");
            if (number != null && !number.isEmpty()) {
                numbers.add(number);
            }
        }
        if (numbers.isEmpty()) {
            return;
        }
        DynamicObject[] files = new HRBaseServiceHelper("wtp_attfilebase")
                .loadDynamicObjectArray(new QFilter[]{new QFilter("number", "in", numbers)});
        for (DynamicObject file : files) {
            String number = file.getString("number");
            numberAndAttFileBoDy.put(number, file);
            numberAndTop1.put(number, file);
            if (file.get("person") instanceof DynamicObject) {
                numberAndPersonDy.put(number, file.getDynamicObject("person"));
            }
        }
    }

    public String judgeAttFile(DynamicObject attFile, String billName) {
        if (attFile == null) {
            return String.format(ResManager.loadKDString("请选择考勤档案后再提交%s申请。", "BillCommonService_0", "wtc-wtbs-business"), billName);
        }
        if (!attFile.getBoolean("enable")) {
            return String.format(ResManager.loadKDString("考勤档案“%s”已禁用，不能提交申请。", "BillCommonService_1", "wtc-wtbs-business"),
                    attFile.getString("name"));
        }
        if (attFile.getLong("person") == 0L) {
            return String.format(ResManager.loadKDString("考勤档案“%s”没有对应的人员，不能提交申请。", "BillCommonService_2", "wtc-wtbs-business"),
                    attFile.getString("name"));
        }
        return "";
    }

    public QFilter getExcludeAttFileLevelFilter(IFormView view, Long userId, String field) {
        DynamicObject[] rows = new HRBaseServiceHelper("perm_hiddenlevel")
                .loadDynamicObjectArray(new QFilter[]{new QFilter("user", "=", userId)});
        List<Object> levels = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            Object level = row.get("level");
            levels.add(level instanceof DynamicObject ? ((DynamicObject) level).getPkValue() : level);
        }
        return new QFilter(field + ".filelevel", "not in", levels);
    }

    public String getAuthAppIdForFormPlugin(IFormView view) {
        FormShowParameter parameter = view.getFormShowParameter();
        if (parameter.getCheckRightAppId() != null && !parameter.getCheckRightAppId().isEmpty()) {
            return parameter.getCheckRightAppId();
        }
        if (parameter.getAppId() != null && !parameter.getAppId().isEmpty()) {
            return parameter.getAppId();
        }
        return "wtpm";
    }
}
