// Stand-in for the host platform's class kd.bos.servicehelper.operation.OperationServiceHelper.
package kd.bos.servicehelper.operation;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.mvc.form.FormMeta;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class OperationServiceHelper {
    // operation -> {statuses it may start from, status it leaves}; save keeps the status
    private static final Map<String, String[]> STATUS_OPS = Map.of(
            "submit", new String[]{"AG", "B"}, "unsubmit", new String[]{"B", "A"}, "audit", new String[]{"BD", "C"},
            "submiteffect", new String[]{"AG", "C"}, "discard", new String[]{"AG", "F"}, "delete", new String[]{"AG", null});

    /**
     * The only checks are the fixed start-status table above and, for save, the form's must-input
     * fields. No operation plugins or configured validators run, unlike the platform, which
     * executes the operation defined in the form's metadata.
     */
    public static OperationResult executeOperate(String opKey, String entityId, DynamicObject[] data, OperateOption option) {
        OperationResult result = new OperationResult();
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityId);
        FormMeta meta = FormMeta.get(entityId);
        String base = meta == null ? opKey : meta.baseOperation(opKey);
        String[] rule = STATUS_OPS.get(base);
        if (!"save".equals(base) && rule == null) {
            return result;
        }
        List<String> mustInputs = "save".equals(base) && meta != null ? meta.getMustInputs() : List.of();
        for (DynamicObject row : data) {
            String status = row.getString("billstatus");
            if (status == null || status.isEmpty()) {
                status = "A";
                row.set("billstatus", status);
            }
            if (rule != null && !rule[0].contains(status)) {
                result.getValidateResult().getValidateErrors().add(row.getString("billno") + ": 单据状态不允许" + opKey);
                continue;
            }
            String empty = mustInputs.stream().filter(f -> row.get(f) == null).findFirst().orElse(null);
            if (empty != null) {
                result.getValidateResult().getValidateErrors().add("必填字段为空：" + empty);
                continue;
            }
            if ("delete".equals(base)) {
                helper.deleteByFilter(new QFilter[]{new QFilter("id", "=", row.getPkValue())});
            } else {
                if (rule != null) {
                    row.set("billstatus", rule[1]);
                }
                helper.saveOne(row);
            }
            result.getSuccessPkIds().add(row.getPkValue());
        }
        List<String> errors = result.getValidateResult().getValidateErrors();
        if (!errors.isEmpty()) {
            result.setSuccess(false);
            result.setMessage(String.join("\n", errors));
        }
        return result;
    }

    public static boolean isStoreOperation(String opKey) {
        return "save".equals(opKey) || STATUS_OPS.containsKey(opKey);
    }
}
