/*
 * Opens the card-supplement application bill form in a new main tab, either an existing bill for
 * editing or a blank one for entry; both public methods go through openForm.
 */
package kd.wtc.wtpm.formplugin.signcardapply.helper;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * 补卡申请列表界面辅助类
 */
public class SignCardApplyListViewHelper {

    // 编辑打开补卡申请单
    public static void openSignForm(long billId, IFormView view) {
        openForm(billId, BillOperationStatus.EDIT, view);
    }

    // 新增补卡申请单
    public static void openSignCardApplyForm(IFormView view) {
        // A null pk together with ADDNEW status opens an empty bill rather than loading a record.
        openForm(null, BillOperationStatus.ADDNEW, view);
    }

    private static void openForm(Object pkId, BillOperationStatus status, IFormView view) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId("wtpm_signcardapply");
        parameter.setPkId(pkId);
        parameter.setBillStatus(status);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(parameter);
    }
}
