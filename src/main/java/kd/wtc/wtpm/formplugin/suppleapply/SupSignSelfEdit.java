/*
 * Form plugin for the personal supplementary-sign bill, built on SupSignBillEdit. When an existing
 * bill opens, it titles the form with the attendance file's name. On a new bill that passes the
 * attendance-file check, it prefills the first entry row from an abnormal-attendance record passed
 * in the show parameters. It then calls handleExOp and handleGptEnquiry.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.EventObject;
import java.util.Objects;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.sign.mobile.MobSupSignBusiness;
import kd.wtc.wtpm.formplugin.suppleapply.helper.SupSignViewHelper;

/**
 * 个人补签
 */
@SdkDeprecated
public class SupSignSelfEdit extends SupSignBillEdit {
	@Override
	public void preOpenForm(PreOpenFormEventArgs ee) {
		super.preOpenForm(ee);
		FormShowParameter formShowParameter = ee.getFormShowParameter();
		// Only bill pages opened with a primary key, that is existing bills, get a custom caption.
		if (formShowParameter instanceof BillShowParameter) {
			Object pkId = ((BillShowParameter) formShowParameter).getPkId();
			if (pkId != null) {
				String caption = ResManager.loadKDString("补签申请", "SupSignSelfEdit_0", "wtc-wtpm-formplugin");
				HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_supsignself");
				DynamicObject dy = helper.queryOne(pkId);
				// A missing bill or attendance file leaves the plain caption.
				DynamicObject attFile = dy == null ? null : dy.getDynamicObject("attfile");
				if (attFile != null) {
					caption = caption + "-" + attFile.getLocaleString("name");
				}
				formShowParameter.setCaption(caption);
			}
		}
	}

	@Override
	@SdkDeprecated
	public void afterBindData(EventObject eventObject) {
		super.afterBindData(eventObject);
        // 补签个人
        BillShowParameter billShowParameter = (BillShowParameter) getView().getFormShowParameter();
		// Prefilling happens only for new bills, and only when attFilePropertyChanged reports that
		// the check passed.
		if (billShowParameter.getBillStatus().equals(BillOperationStatus.ADDNEW)) {
			boolean checkPass = attFilePropertyChanged();
			if (checkPass) {
				handleExSupple();
				handleExOp();
				handleGptEnquiry();
			}
		}
    }

	/**
	 * 处理异常补签
	 */
	private void handleExSupple() {
		FormShowParameter formShowParameter = getView().getFormShowParameter();
		Object customParam = formShowParameter.getCustomParam("isAbnormal");
		// Applies only when isAbnormal is exactly Boolean.TRUE; a missing abnormalDetail string,
		// or one that deserializes to null, ends the handling with no change.
		if (Objects.equals(customParam, Boolean.TRUE)) {
			String exDetailStr = formShowParameter.getCustomParam("abnormalDetail");
			if (HRStringUtils.isEmpty(exDetailStr)) {
				return;
			}
			AbnormalDealModel abnormalDealModel = (AbnormalDealModel) SerializationUtils.deSerializeFromBase64(exDetailStr);
			if (abnormalDealModel == null) {
				return;
			}
			Date signDate = null;
			String accessTag = null;
			// Stays -1 when the abnormal carries neither time, and is written to suppleworktime as
			// is.
			int suppleWorkTime = -1;
			String abnormalDateStr = abnormalDealModel.getAbnormalDate();
			String shouldCardTime = null;
			if (!HRStringUtils.isEmpty(abnormalDateStr)) {
				signDate = WTCDateUtils.str2Date(abnormalDateStr, "yyyy-MM-dd");
			}
			AbnormalDealModel.AbnormalDetail abnormalDetail = abnormalDealModel.getSelectedAbnormal();
			if (abnormalDetail != null) {
				shouldCardTime = abnormalDetail.getShouldCardTime();
				// shouldCardTime takes priority over the abnormal date and time. For example, a
				// time part of 08:30:00 gives 30600 seconds, and its date part replaces signDate.
				if (HRStringUtils.isNotEmpty(shouldCardTime)) {
					LocalDateTime localDateTime = LocalDateTime.parse(shouldCardTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
					signDate = WTCDateUtils.toDate(localDateTime.toLocalDate());
					suppleWorkTime = localDateTime.toLocalTime().toSecondOfDay();
				} else {
					String abnormalTime = abnormalDetail.getAbnormalTime();
					if (!HRStringUtils.isEmpty(abnormalTime)) {
						// Otherwise abnormalTime is parsed as an ISO local time, for example 18:00
						// gives 64800 seconds, and signDate stays the abnormal date.
						LocalTime localTime = LocalTime.parse(abnormalTime);
						suppleWorkTime = localTime.toSecondOfDay();
					}
				}
				accessTag = abnormalDetail.getCardType();
			}
			// 时区
			Long attFileBo = formShowParameter.getCustomParam("attfile");
			// Time zone defaults for row 0 are set only when an attfile id was passed.
			if (attFileBo != null) {
				SupSignViewHelper.setTimeZoneDefaultValue(getView(), 0, signDate, attFileBo);
			}
			// 申请原因
			long defaultReasonId = SupSignViewHelper.getCusDefaultReason(getView());
            // The point tag is derived from the abnormal date and shouldCardTime, either of which
            // may be null here.
            String pointTag = MobSupSignBusiness.getInstance().getPointTag(abnormalDateStr, shouldCardTime);
			int index = 0;
			IDataModel model = getModel();
			// These three values are set inside beginInit/endInit, so their change handling does
			// not fire. signdate and applyreason are set after endInit, so theirs does.
			model.beginInit();
			model.setValue("suppleworktime", suppleWorkTime, index);
			model.setValue("accesstag", accessTag, index);
            model.setValue("pointtag", pointTag, index);
			model.endInit();
			model.setValue("signdate", signDate, index);
			model.setValue("applyreason", defaultReasonId, index);
			// The prefilled form is marked unchanged, then the entry grid is refreshed to show the
			// values.
			model.setDataChanged(false);
			getView().updateView("entryentity");
		}
	}

	@Override
	protected void setNoPersonStyle(boolean havePerson) {
        super.setNoPersonStyle(havePerson);
	}
}
