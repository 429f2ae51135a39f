// Stand-in for the host platform's class kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper.
package kd.wtc.wtbs.business.mobile;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.wtc.wtbs.business.bill.BillCommonService;

public class MobileCommonServiceHelper {

    private static final MobileCommonServiceHelper INSTANCE = new MobileCommonServiceHelper();

    private MobileCommonServiceHelper() {
    }

    public static MobileCommonServiceHelper getInstance() {
        return INSTANCE;
    }

    public void preOpenForm(PreOpenFormEventArgs args) {
        FormShowParameter parameter = args.getFormShowParameter();
        if (parameter instanceof MobileBillShowParameter && ((MobileBillShowParameter) parameter).getPkId() != null) {
            ((MobileBillShowParameter) parameter).setBillStatus(BillOperationStatus.VIEW);
        }
    }

    public boolean isEditable(IDataModel model) {
        String billStatus = model.getDataEntity().getString("billstatus");
        return "A".equals(billStatus) || "G".equals(billStatus);
    }

    public boolean judgeAttFile(IFormView view, String billName) {
        DynamicObject attFile = (DynamicObject) view.getModel().getValue("attfile");
        String message = BillCommonService.getInstance().judgeAttFile(attFile, billName);
        if (message != null && !message.isEmpty()) {
            view.showTipNotification(message);
            return false;
        }
        return true;
    }
}
