/*
 * Validates the detail rows of a supplementary-sign bill under edit. Each AdCheckVo is checked in
 * list order against its attendance rule, the future-date setting, the rule's reason entries and a
 * monthly count limit. The localized message of the first check that fails is stored on that
 * AdCheckVo. The whole row list goes along with each row so the monthly count can see the other
 * rows. Call setCheckReason before singleBillEditCheck to accept reasons that are absent from the
 * rule.
 */
package kd.wtc.wtpm.business.signcard.validator;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.supplyapply.service.SupSignService;
import kd.wtc.wtpm.enums.SignCardBillTypeEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/** 补签单据编辑时的明细校验 */
public class SupSignCheckServiceHandler {

    private final List<AdCheckVo> adCheckVoList;

    private final SignCardBillTypeEnum billType;

    /**
     * Defaults to true; when false, a reason that has no entry in the rule passes instead of
     * producing an error.
     */
    private boolean checkReason = true;

    // appId 为权限应用，明细校验本身不需要
    public SupSignCheckServiceHandler(List<AdCheckVo> adCheckVoList, SignCardBillTypeEnum billType, String appId) {
        this.adCheckVoList = adCheckVoList;
        this.billType = billType;
    }

    public void setCheckReason(boolean checkReason) {
        this.checkReason = checkReason;
    }

    // 逐行校验并写入错误信息，全部通过时返回 true
    public boolean singleBillEditCheck() {
        boolean pass = true;
        // Built once so that index i here matches index i in adCheckVoList; check reads its own
        // row by index and hands the whole list to the monthly count.
        List<DynamicObject> rows = adCheckVoList.stream().map(AdCheckVo::getSupSignInfo).collect(Collectors.toList());
        for (int index = 0; index < rows.size(); index++) {
            AdCheckVo adCheckVo = adCheckVoList.get(index);
            String errorMsg = check(adCheckVo, rows, index);
            if (errorMsg != null) {
                if (billType == SignCardBillTypeEnum.OTHER_BILL && adCheckVo.getAttFile() != null) {
                    errorMsg = adCheckVo.getAttFile().getString("name") + "：" + errorMsg;
                }
                adCheckVo.setErrorMsg(errorMsg);
                // The loop goes on after a failure so that every failing row gets its own message.
                pass = false;
            }
        }
        return pass;
    }

    private String check(AdCheckVo adCheckVo, List<DynamicObject> rows, int index) {
        LocalDate belongDate = SignCardCommonService.toLocalDate(adCheckVo.getShiftBelongDate());
        if (belongDate == null) {
            // A row without a shift date is skipped, not reported.
            return null;
        }
        DynamicObject rule = adCheckVo.getAdRuleDy();
        if (rule == null) {
            return String.format(ResManager.loadKDString("补签日期%s没有适用的补签规则。", "SupSignCheckServiceHandler_0",
                    "wtc-wtpm-business"), belongDate);
        }
        // Applied only when the setting forbids future dates; today itself passes because isAfter
        // is strict.
        if (!SupSignService.isAllowSignFuture() && belongDate.isAfter(LocalDate.now())) {
            return String.format(ResManager.loadKDString("补签日期%s晚于今天，不允许补签未来日期。", "SupSignCheckServiceHandler_1",
                    "wtc-wtpm-business"), belongDate);
        }
        DynamicObject row = rows.get(index);
        long reasonId = SignCardCommonService.getObjectId(row, "applyreason");
        if (reasonId == 0L) {
            // A reason id of 0 means no reason is chosen, so the reason and count checks are
            // skipped.
            return null;
        }
        DynamicObject ruleEntry = SupSignService.getRuleEntry(rule, reasonId);
        if (ruleEntry == null) {
            return checkReason ? String.format(ResManager.loadKDString("补签原因“%s”不在补签规则中。", "SupSignCheckServiceHandler_2",
                    "wtc-wtpm-business"), row.getString("applyreason.name")) : null;
        }
        int maxCount = ruleEntry.getInt("maxcount");
        // A maxcount of 0 or less means no limit. With maxcount 3, a count of 3 passes and 4
        // fails, because the test is strictly greater.
        if (maxCount > 0 && SupSignService.countMonthUsed(adCheckVo.getAttFile().getLong("id"), reasonId,
                adCheckVo.getShiftBelongDate(), rows, index) > maxCount) {
            return String.format(ResManager.loadKDString("补签原因“%s”本月补签次数已超过上限。", "SupSignCheckServiceHandler_3",
                    "wtc-wtpm-business"), row.getString("applyreason.name"));
        }
        return null;
    }
}
