/*
 * Edit page, built on SupSignBillEdit, for a supplementary-sign bill filed for another person.
 * When an existing wtpm_supsignpc bill opens, the caption gets the attendance file's name. The
 * attfilebasef7 picker is limited by data rules and organisation permissions for the
 * wtpm_supsignpcqueryconf entity. Panels toggle depending on whether a person is chosen. New bills
 * run the attendance-file checks after binding.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import java.util.EventObject;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;

@SdkDeprecated
public class SupSignOtherEdit extends SupSignBillEdit {

    @Override
    public void preOpenForm(PreOpenFormEventArgs ee) {
        super.preOpenForm(ee);
        FormShowParameter formShowParameter = ee.getFormShowParameter();
        if (formShowParameter instanceof BillShowParameter) {
            Object pkId = ((BillShowParameter) formShowParameter).getPkId();
            // Only bill parameters that carry a primary key get the custom caption; without a pkId
            // the default caption stays.
            if (pkId != null) {
                String formId = formShowParameter.getFormId();
                if (HRStringUtils.equals("wtpm_supsignpc", formId)) {
                    String caption = ResManager.loadKDString("为他人申请补签", "SupSignOtherEdit_0", "wtc-wtpm-formplugin");
                    HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_supsignpc");
                    // The record is read again by pkId. The caption becomes the localized title,
                    // then a dash and the file's localized name when the record exists and attfile is set.
                    DynamicObject dy = helper.queryOne(pkId);
                    DynamicObject attFile = dy == null ? null : dy.getDynamicObject("attfile");
                    if (attFile != null) {
                        caption += "-" + attFile.getLocaleString("name");
                    }
                    formShowParameter.setCaption(caption);
                }
            }
        }

    }

    @Override
    public void registerListener(EventObject args) {
        super.registerListener(args);
        // The listener is registered only when this form has the attfilebasef7 control.
        BasedataEdit basedataEdit = getControl("attfilebasef7");
        if (basedataEdit != null) {
            basedataEdit.addBeforeF7SelectListener(this);
        }
    }

    @Override
    @SdkDeprecated
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        Object personDy = getView().getModel().getValue("personid");
        // With no person, the no-person layout shows and applyreason is disabled. Nothing here
        // enables it again when a person is present.
        if (personDy == null) {
            setNoPersonStyle(false);
            getView().setEnable(Boolean.FALSE, 0, "applyreason");
        } else {
            setNoPersonStyle(true);
        }
        BillShowParameter billShowParameter = (BillShowParameter) getView().getFormShowParameter();
        // Only a bill opened as new runs attFilePropertyChanged, and handleExOp follows only when
        // that returns true.
        if (billShowParameter.getBillStatus().equals(BillOperationStatus.ADDNEW)) {
            boolean checkPass = attFilePropertyChanged();
            if(checkPass) {
                handleExOp();
            }
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        super.beforeF7Select(beforeF7SelectEvent);
        String propName = beforeF7SelectEvent.getProperty().getName();
        if ("attfilebasef7".equals(propName)) {
            // The same permission app id drives both the data-rule filter and the picker's custom
            // parameters. This keeps the picker's organisation scope, read through
            // attfilebasef7.affiliateadminorg, in line with the filter.
            String checkRightAppId = BillCommonService.getInstance().getAuthAppIdForFormPlugin(getView());
            QFilter dataRuleForBdProp = SignCardBatchService.getDataRuleForBdProp(propName, "wtpm_supsignpcqueryconf", checkRightAppId);
            beforeF7SelectEvent.addCustomQFilter(dataRuleForBdProp);
            //设置f7查询时员工组织维度管理范围
            FormShowParameter formShowParameter = beforeF7SelectEvent.getFormShowParameter();
            formShowParameter.setCustomParam("orgAppId", checkRightAppId);
            formShowParameter.setCustomParam("orgEntityId", "wtpm_supsignpcqueryconf");
            formShowParameter.setCustomParam("orgField", "attfilebasef7.affiliateadminorg");
            AttFileQueryServiceImpl.getInstance().setFileF7OrgPerm(formShowParameter, "wtpm_supsignpcqueryconf", checkRightAppId);
        }
    }

    @Override
    protected void setNoPersonStyle(boolean havePerson) {
        super.setNoPersonStyle(havePerson);
        IFormView view = getView();
        // The person panels and the no-person content are always shown opposite to each other.
        view.setVisible(havePerson, "flexpanelap11", "personsum");
        view.setVisible(!havePerson, "nopersoncontent");
    }
}
