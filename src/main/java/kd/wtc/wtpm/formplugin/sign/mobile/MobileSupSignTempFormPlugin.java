/*
 * Shows a submitted supplementary sign bill on mobile in read-only form and routes its follow-up
 * actions. preOpenForm forces view mode. beforeBindData sets button visibility from billstatus,
 * numbers the entry cards and hides empty tags. click expands or collapses the cards. The
 * operation hooks pick the target page from applytyperadio: "0" goes to the wtpm_supsignself forms
 * and "1" to the wtpm_supsignpc forms. Any other value opens no success page and leaves the edit
 * or detail form id empty.
 */
package kd.wtc.wtpm.formplugin.sign.mobile;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyKDStringHelper;
import kd.wtc.wtbs.business.mobile.BillContainerService;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.common.enums.bill.BillTypeEnum;
import kd.wtc.wtpm.business.sign.mobile.MobSupSignBusiness;
import kd.wtc.wtpm.business.signcard.SupSignChangeService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.formplugin.suppleapply.helper.SupSignViewHelper;

/**
 * 补签表单插件-查看和提交
 */
public class MobileSupSignTempFormPlugin extends AbstractMobFormPlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        super.preOpenForm(preOpenFormEventArgs);
        // The cast assumes the form was opened with a MobileBillShowParameter; any other parameter
        // type throws ClassCastException here.
        MobileBillShowParameter formShowParameter = (MobileBillShowParameter) preOpenFormEventArgs.getFormShowParameter();
        // 表单打开时上下文参数确定功能态
        formShowParameter.setBillStatus(BillOperationStatus.VIEW);
        // 请求上下文中单据详情主键需要使用一致的键值
        MobileCommonServiceHelper.getInstance().preOpenForm(preOpenFormEventArgs);
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // 注册展开、收起按钮的点击监听
        this.addClickListeners("panelup", "paneldown");
    }

    @Override
    public void beforeBindData(EventObject evt) {
        String billStatus = getModel().getDataEntity(true).getString("billstatus");
        // A and G are the same two statuses that beforeDoOperation accepts for "modify", so the
        // toolbar is shown exactly when a modify would pass that status check.
        boolean viewStatus = StringUtils.equals(billStatus, "G")
                || StringUtils.equals(billStatus, "A");
        // 审批重填状态下的按钮展示，提交、暂存
        this.getView().setVisible(viewStatus, "mtoolbarap");
        // Both conditions must hold: for example, status B on a model that
        // MobileCommonServiceHelper reports as editable still keeps the undo button hidden.
        boolean isShowUnsubmitBtn =
                !MobileCommonServiceHelper.getInstance().isEditable(getModel())
                && ("D".equals(billStatus) || "B".equals(billStatus));
        // 审批中、待受理状态的单据展示，撤销
        this.getView().setVisible(isShowUnsubmitBtn, "unsubmitbuttonflex");
        // 单据状态为C时展示变更按钮
        this.getView().setVisible("C".equals(billStatus), "changeflex");
        // 查看态显示补签状态及布局区域
        this.getView().setVisible(Boolean.TRUE, "flexsupstate", "flexdivision", "flexplacehold", "flexleft", "flexright");
        // 默认展开明细，只显示收起按钮
        this.getView().setVisible(Boolean.FALSE, "paneldown");
        this.getView().setVisible(Boolean.TRUE, "panelup");

        if (this.getModel() == null) {
            return;
        }
        // Returning here skips the row numbering, sign points, tag hiding and approval-panel
        // visibility below, so all of them depend on personid being set.
        DynamicObject person = (DynamicObject) this.getModel().getValue("personid");
        if (person == null) {
            return;
        }
        // 显示申请人
        Label signMan = this.getView().getControl("labelap");
        signMan.setText(person.getString("name"));
        // 设置明细序号
        CardEntry entryGrid = this.getView().getControl("entryentity");
        // The count of card rows read from the control drives the numbering loop below.
        DynamicObject[] items = entryGrid.getEntryData().getDataEntitys();
        for (int index = 0; index < items.length; index++) {
            // Numbering is 1-based by row position: with three rows, indexes 0, 1 and 2 get 1, 2
            // and 3.
            getModel().setValue("billentryname", index + 1, index);
        }
        // With zero or one row there is nothing to collapse, so the collapse button shown above is
        // hidden again; since paneldown is already hidden, neither toggle is visible.
        if (items.length < 2) {
            this.getView().setVisible(Boolean.FALSE, "panelup");
        }
        // 移动端上下班签到点
        MobSupSignBusiness.getInstance().setMobileSignPoint(this.getModel());
        //隐藏卡片上无用的签到点和签退点
        this.showInitEntryCard();

        BillCommonService.getInstance().setMobWfsVisible(this.getView(), "approvalflex");
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        SupSignViewHelper.showMultipleCountLimit(this.getView(),false);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // The cast assumes the operation source is a FormOperate.
        String operateKey = ((FormOperate) afterDoOperationEventArgs.getSource()).getOperateKey();
        boolean isDeleteSuccess = afterDoOperationEventArgs.getOperationResult() != null &&
                afterDoOperationEventArgs.getOperationResult().isSuccess() &&
                StringUtils.equals(operateKey, "delete");
        if (isDeleteSuccess) {
            BillContainerService.getInstance().returnSource(this.getView());
        } else if (HRStringUtils.equals(operateKey, "submit")) {
            if (afterDoOperationEventArgs.getOperationResult().isSuccess()) {
                String applyTypeRadio = this.getModel().getDataEntity().getString("applytyperadio");
                String applyName = ResManager.loadKDString("补签申请", "MobileSupSignTempFormPlugin_0",
                        "wtc-wtpm-formplugin");
                if ("0".equals(applyTypeRadio)) {
                    BillContainerService.getInstance().openSuccessPage(this.getView(),
                            applyName, "wtpm_supsignself_tempm",
                            this.getModel().getDataEntity().getLong("id"));
                } else if ("1".equals(applyTypeRadio)) {
                    BillContainerService.getInstance().openSuccessPage(this.getView(),
                            applyName, "wtpm_supsignpc_tempm",
                            this.getModel().getDataEntity().getLong("id"));
                }
            }
        } else if ("unsubmit".equals(operateKey)) {
            if (afterDoOperationEventArgs.getOperationResult() != null && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
                String applyTypeRadio = this.getModel().getDataEntity().getString("applytyperadio");
                // formId stays empty when applytyperadio is neither "0" nor "1", and
                // openDetailPage is still called with it.
                String formId = "";
                if ("0".equals(applyTypeRadio)) {
                    formId = "wtpm_supsignself_tempm";
                } else if ("1".equals(applyTypeRadio)) {
                    formId = "wtpm_supsignpc_tempm";
                }
                // These flags go to the reopened detail page; the forcesnap key is passed through
                // unchanged.
                Map<String, Object> customParams = new HashMap<>(2);
                //不用切换到代办待办标签
                customParams.put("flagWorkFlow", Boolean.FALSE);
                //标识从我的单据进入
                customParams.put("flagFromMyBill", Boolean.TRUE);
                customParams.put("kd.wtc.ad.countsetdesc.forcesnap", Boolean.TRUE);
                BillContainerService.getInstance().openDetailPage(this.getView(),formId,
                        this.getModel().getDataEntity().getLong("id"), customParams);
            }
        } else if (HRStringUtils.equals(operateKey, "change")) {
            Boolean isNewBill = (Boolean) getModel().getValue("isnewbill");
            // Only an explicit false blocks the change and shows the repeat-change tip. A null or
            // true value falls through and opens the change view.
            if (isNewBill != null && !isNewBill) {
                this.getView().showTipNotification(BillUnifyKDStringHelper.changeRepeat(BillTypeEnum.SUPPLEMENTBILL.getBillName()));
                return;
            }
            SupSignChangeService.getInstance().openMobileChangeView(this.getView(),false);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        // The collection size supplies the row count; each index is also used as the CardEntry row
        // index.
        DynamicObjectCollection entryEntity = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        CardEntry cardEntry = this.getView().getControl("entryentity");
        // Collapsing hides cardviewpanel on every row except row 0, then hides attachments and
        // swaps which toggle is visible. Expanding reverses this, and row 0 is never touched, so
        // it stays open in both states.
        if ("panelup".equals(key)) {
            for (int index = 0; index < entryEntity.size(); index++) {
                if (index != 0) {
                    // 第一行默认展开
                    cardEntry.setChildVisible(false, index, "cardviewpanel");
                }
            }
            getView().setVisible(Boolean.FALSE, "attachmentflex");
            this.getView().setVisible(Boolean.TRUE, "paneldown");
            this.getView().setVisible(Boolean.FALSE, "panelup");
        } else if ("paneldown".equals(key)) {
            for (int index = 0; index < entryEntity.size(); index++) {
                if (index != 0) {
                    cardEntry.setChildVisible(true, index, "cardviewpanel");
                }
            }
            this.getView().setVisible(Boolean.TRUE, "attachmentflex");
            this.getView().setVisible(Boolean.FALSE, "paneldown");
            this.getView().setVisible(Boolean.TRUE, "panelup");
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        if ("modify".equals(operateKey)) {
            // The platform's own modify is always cancelled. The plugin handles modify itself by
            // opening an edit page, or stops with a message.
            args.setCancel(true);
            // If the attachment check fails, the method returns; because cancel is already set,
            // nothing else happens.
            if(!MobileCommonServiceHelper.getInstance().judgeAttFile(this.getView(), BillTypeEnum.SUPPLEMENTBILL.getBillName())){
                return;
            }
            MobileBillShowParameter formShowParameter = (MobileBillShowParameter) this.getView().getFormShowParameter();
            // The bill is re-read by primary key instead of using the model, so that a deletion or
            // status change made after the page opened is caught.
            DynamicObject dynamicObject = SupSignHelper.querySupSignBillById((Long) getModel().getDataEntity().getPkValue());
            if (dynamicObject == null) {
                this.getView().showMessage(ResManager.loadKDString("当前单据状态已不存在，不能修改。", "MobileSupSignTempFormPlugin_1", "wtc-wtpm-formplugin"));
                return;
            }
            String billStatus = dynamicObject.getString("billstatus");
            // Only statuses A and G may be modified. For example, a bill that moved to D since
            // opening shows the reopen message.
            if (!StringUtils.equals(billStatus, "A") &&
                    !StringUtils.equals(billStatus, "G")) {
                this.getView().showMessage(ResManager.loadKDString("当前单据状态已变化，不允许修改，请重新打开。", "MobileSupSignTempFormPlugin_2", "wtc-wtpm-formplugin"));
                return;
            }
            String targetFormId = "";
            String applyTypeRadio = getModel().getDataEntity().getString("applytyperadio");
            if ("0".equals(applyTypeRadio)) {
                // The mutex is released on the pk under the entity that matches the apply type
                // before the matching edit form is chosen.
                MobSupSignBusiness.getInstance().releaseMutexIfIsCurrentUser((Long) formShowParameter.getPkId(), "wtpm_supsignself");
                targetFormId = "wtpm_supsignself_m";
            } else if ("1".equals(applyTypeRadio)) {
                MobSupSignBusiness.getInstance().releaseMutexIfIsCurrentUser((Long) formShowParameter.getPkId(), "wtpm_supsignpc");
                targetFormId = "wtpm_supsignpc_addm";
            }
            Map<String, Object> customParams = new HashMap<>(1);
            customParams.put("isAbnormal", Boolean.FALSE);
            // The edit page opens on the same bill id with isAbnormal set to false.
            BillContainerService.getInstance().openEditPage(this.getView(),targetFormId,
                    this.getModel().getDataEntity().getLong("id"), customParams);
        }
    }

    /**
     * 进入卡片，初始化单据体签卡的签到点、签退点是否显示
     */
    private void showInitEntryCard(){
        // Each row's accesstag and pointtag child controls are hidden when the value is empty.
        // Nothing here sets them visible again, so a row can only lose them.
        CardEntry entryGrid = this.getView().getControl("entryentity");
        DynamicObject[] items = entryGrid.getEntryData().getDataEntitys();
        IDataModel model = this.getView().getModel();
        for (int index = 0; index < items.length; index++) {
            String accessTag = (String) model.getValue("accesstag", index);
            String pointTag = (String) model.getValue("pointtag", index);
            if (StringUtils.isEmpty(accessTag)) {
                entryGrid.setChildVisible(false, index, "accesstag");
            }
            if (StringUtils.isEmpty(pointTag)) {
                entryGrid.setChildVisible(false, index, "pointtag");
            }
        }
    }
}
