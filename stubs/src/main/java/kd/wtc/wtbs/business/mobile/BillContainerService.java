// Stand-in for the host platform's class kd.wtc.wtbs.business.mobile.BillContainerService.
package kd.wtc.wtbs.business.mobile;

import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.form.IFormView;

public class BillContainerService {

    private static final BillContainerService INSTANCE = new BillContainerService();

    private BillContainerService() {
    }

    public static BillContainerService getInstance() {
        return INSTANCE;
    }

    public void returnSource(IFormView view) {
        view.close();
    }

    public void openSuccessPage(IFormView view, String title, String formId, long billId) {
        MobileBillShowParameter parameter = newParameter(formId, billId, BillOperationStatus.VIEW, null);
        parameter.setCustomParam("successTitle", title);
        view.showForm(parameter);
    }

    public void openDetailPage(IFormView view, String formId, long billId, Map<String, Object> customParams) {
        view.showForm(newParameter(formId, billId, BillOperationStatus.VIEW, customParams));
    }

    public void openEditPage(IFormView view, String formId, long billId, Map<String, Object> customParams) {
        view.showForm(newParameter(formId, billId, BillOperationStatus.EDIT, customParams));
    }

    private MobileBillShowParameter newParameter(String formId, long billId, BillOperationStatus status, Map<String, Object> customParams) {
        MobileBillShowParameter parameter = new MobileBillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(billId);
        parameter.setBillStatus(status);
        if (customParams != null) {
            customParams.forEach(parameter::setCustomParam);
        }
        return parameter;
    }
}
