/*
 * Starts a change of a supplementary-sign bill. It loads the bill through SupSignHelper and stops
 * with a tip if the bill is already superseded. Otherwise it saves a copy as a new draft version
 * and marks the loaded bill as no longer the newest. It then opens the copy for editing in a PC
 * tab or a mobile form. applytyperadio "1" selects the for-others entity and forms, and any other
 * value the self-service ones. The billName overloads give display titles for a numbered change
 * and for the original.
 */
package kd.wtc.wtpm.business.signcard;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.bill.BillUnifyKDStringHelper;
import kd.wtc.wtbs.common.enums.bill.BillTypeEnum;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;

/** 补签单据变更：复制出新版本并打开编辑 */
public class SupSignChangeService {

    private static final SupSignChangeService INSTANCE = new SupSignChangeService();

    private SupSignChangeService() {
    }

    public static SupSignChangeService getInstance() {
        return INSTANCE;
    }

    public String billName(int changeNum) {
        // changeNum fills the %s of the localized pattern, so 2 gives the title of the second
        // change.
        return String.format(ResManager.loadKDString("第%s次变更", "SupSignChangeService_0", "wtc-wtpm-business"), changeNum);
    }

    public String billName() {
        return ResManager.loadKDString("原单", "SupSignChangeService_1", "wtc-wtpm-business");
    }

    public void openNewChange(long id, IFormView view, Object plugin) {
        DynamicObject bill = SupSignHelper.querySupSignBillById(id);
        // Nothing opens when the bill is missing or already superseded; isChanged has already
        // shown the tip.
        if (bill == null || isChanged(bill, view)) {
            return;
        }
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId(getBillEntityId(bill));
        // The new version is saved before the form opens, so it exists in the store even if the
        // user closes the tab without saving.
        showParameter.setPkId(saveNewVersion(bill));
        showParameter.setBillStatus(BillOperationStatus.EDIT);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        if (plugin != null) {
            // The key "sup_change_close_callback" lets the plugin tell this tab's close apart from
            // others; without a plugin no callback is set.
            showParameter.setCloseCallBack(new CloseCallBack(plugin, "sup_change_close_callback"));
        }
        view.showForm(showParameter);
    }

    public void openMobileChangeView(IFormView view, boolean isAbnormal) {
        DynamicObject bill = SupSignHelper.querySupSignBillById(view.getModel().getDataEntity().getLong("id"));
        if (bill == null || isChanged(bill, view)) {
            return;
        }
        MobileBillShowParameter showParameter = new MobileBillShowParameter();
        showParameter.setFormId("1".equals(bill.getString("applytyperadio")) ? "wtpm_supsignpc_addm" : "wtpm_supsignself_m");
        showParameter.setPkId(saveNewVersion(bill));
        showParameter.setBillStatus(BillOperationStatus.EDIT);
        // isAbnormal is passed unchanged as a custom parameter of the mobile form.
        showParameter.setCustomParam("isAbnormal", isAbnormal);
        view.showForm(showParameter);
    }

    // 已存单据不再是最新版本（已有变更单）时提示，不再变更
    private boolean isChanged(DynamicObject bill, IFormView view) {
        // Only an explicit FALSE blocks the change; null counts as the newest version.
        if (Boolean.FALSE.equals(bill.get("isnewbill"))) {
            view.showTipNotification(BillUnifyKDStringHelper.changeRepeat(BillTypeEnum.SUPPLEMENTBILL.getBillName()));
            return true;
        }
        return false;
    }

    // 复制为新的草稿版本并保存，原单不再是最新版本；返回新单据 id
    private long saveNewVersion(DynamicObject bill) {
        DynamicObject newBill = bill.copy();
        // Zeroing the header and entry ids makes saveOne store new rows instead of overwriting the
        // source bill's.
        newBill.set("id", 0L);
        newBill.getDynamicObjectCollection("entryentity").forEach(row -> row.set("id", 0L));
        // The copy starts again as status "A" whatever the source status was.
        newBill.set("billstatus", "A");
        newBill.set("parent", bill.getLong("id"));
        long originalId = bill.getLong("originalid");
        // originalid points at the first bill of the chain. Example: changing bill 10 (originalid
        // 0) creates 11 with originalid 10 and parent 10; changing 11 creates 12 with originalid
        // 10 and parent 11.
        newBill.set("originalid", originalId != 0L ? originalId : bill.getLong("id"));
        newBill.set("ischange", Boolean.TRUE);
        // The source also takes this value, so the first bill of a chain ends up pointing at
        // itself.
        bill.set("originalid", newBill.getLong("originalid"));
        // The change number is one more than the source's: an original with changenum 0 gives 1.
        newBill.set("changenum", bill.getInt("changenum") + 1);
        newBill.set("isnewbill", Boolean.TRUE);
        bill.set("isnewbill", Boolean.FALSE);
        bill.set("ischange", Boolean.TRUE);
        HRBaseServiceHelper helper = new HRBaseServiceHelper(getBillEntityId(bill));
        // The old bill is saved first; if saving the copy then throws, the old bill is already
        // stored as not the newest.
        helper.saveOne(bill);
        return ((Number) helper.saveOne(newBill)).longValue();
    }

    private String getBillEntityId(DynamicObject bill) {
        // Only "1" selects the for-others entity; any other value, null included, gives the
        // self-service one.
        return "1".equals(bill.getString("applytyperadio")) ? "wtpm_supsignpc" : "wtpm_supsignself";
    }
}
