// Stand-in for the host platform's class kd.bos.form.FormMetadataCache.
package kd.bos.form;

import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.IOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.form.FormMeta;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class FormMetadataCache {
    public static IOperate getFormOperation(String formId, String opKey) {
        String name = getOperationName(formId, opKey);
        return OperationServiceHelper.isStoreOperation(opKey) ? new FormOperate(opKey, name) : new Donothing(opKey, name);
    }

    // Stand-in only: the operation's name in the form metadata, else its key.
    public static String getOperationName(String formId, String opKey) {
        FormMeta meta = FormMeta.get(formId);
        return meta == null ? opKey : meta.getOperations().getOrDefault(opKey, opKey);
    }
}
