// Stand-in for the host platform's class kd.wtc.wtbs.business.bill.BillUnifyService.
package kd.wtc.wtbs.business.bill;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.list.IListView;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.wtc.wtbs.common.util.Tuple;

public final class BillUnifyService {

    private BillUnifyService() {
    }

    public static Tuple<Boolean, OperationResult> opTargetBillForm(String formId, String opKey, OperateOption option,
            IListView listView, DynamicObject[] rows) {
        OperationResult result = OperationServiceHelper.executeOperate(opKey, formId, rows, option);
        return new Tuple<>(Boolean.TRUE, result);
    }

    public static String getOpName(String formId, String opKey) {
        return FormMetadataCache.getOperationName(formId, opKey);
    }

    public static String getOpSuccessTip(String formId, String opKey) {
        return String.format(ResManager.loadKDString("%s成功", "BillUnifyService_0", "wtc-wtbs-business"), getOpName(formId, opKey));
    }

    public static void refreshListData(IListView listView, OperationResult result) {
        listView.refresh();
    }

    public static void refreshListData(IFormView view) {
        if (view instanceof IListView) {
            ((IListView) view).refresh();
        }
    }

    public static Long getUserId() {
        return RequestContext.get().getCurrUserId();
    }

    public static Long getUserId(IPageCache pageCache) {
        return getUserId();
    }
}
