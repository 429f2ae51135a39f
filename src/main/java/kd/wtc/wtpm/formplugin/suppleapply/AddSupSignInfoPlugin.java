/*
 * Backs the form for entering one supplementary sign-card record. When the form opens, it copies
 * the org id passed by the opener into the "org" field and sets limits on the date pickers. As
 * dates change, it keeps the start and end pickers bounding each other. When the "ok" operation
 * succeeds, it hands the filled data entity back to the parent and closes.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import java.util.Date;
import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.DateEdit;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.supplyapply.service.SupSignService;

/**
 * 补签卡填写界面插件
 * */
public class AddSupSignInfoPlugin  extends HRDynamicFormBasePlugin {

    @Override
    public void afterCreateNewData(EventObject args) {
        super.afterCreateNewData(args);

        // The org id comes only from the "orgId" custom parameter set by whoever opened this form;
        // if none was passed, "org" is set to null.
        Object customParam = this.getView().getFormShowParameter().getCustomParam("orgId");
        this.getModel().setValue("org", customParam);

    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        boolean allowSignFuture = SupSignService.isAllowSignFuture();
        final String entityId = getView().getEntityId();
        // The maximum-date cap applies when future signing is disallowed, and also always for
        // entity "wtpm_addsigncardinfo", whatever that setting says.
        if(!allowSignFuture||"wtpm_addsigncardinfo".equals(entityId)){
            SupSignService.setDateEditMaxDate(getView(), "startdate", "enddate");
        }
        SignCardCommonService.setAccessTagMustInput(getView());
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        final String propName = args.getProperty().getName();
        // Only the first entry of the change set is read, so a multi-row change updates the
        // pickers from its first row alone.
        final ChangeData changeData = args.getChangeSet()[0];
        final Object newValue = changeData.getNewValue();
        if ("startdate".equals(propName)) {
            final DateEdit endDateEdit = this.getControl("enddate");
            // The chosen start becomes the end picker's lower bound; picking the 10th blocks any
            // end date before the 10th, and clearing the start restores
            // WTCDateUtils.getMinEndDate().
            if (newValue != null) {
                endDateEdit.setMinDate((Date)newValue);
            }
            else {
                endDateEdit.setMinDate(WTCDateUtils.getMinEndDate());
            }
        }
        else if ("enddate".equals(propName)) {
            final DateEdit startDateEdit = this.getControl("startdate");
            if (newValue != null) {
                // This mirrors the start-date branch: the chosen end becomes the start picker's
                // upper bound, and clearing it restores WTCDateUtils.getMaxEndDate().
                startDateEdit.setMaxDate((Date)newValue);
            }
            else {
                startDateEdit.setMaxDate(WTCDateUtils.getMaxEndDate());
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // A failed "ok" leaves the form open with its data, and other operations never return
        // data.
        if ("ok".equals(operateKey) && operationResult.isSuccess()) {
            IDataModel model = this.getModel();
            DynamicObject dataEntity = model.getDataEntity();
            // The data goes back to the parent before close() so that it is already attached when
            // the view closes.
            this.getView().returnDataToParent(dataEntity);
            this.getView().close();
        }
    }

}
