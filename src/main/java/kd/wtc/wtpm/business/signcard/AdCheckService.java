/*
 * Turns a bill's supplementary-sign rows into check objects, one per row in input order. Each
 * object carries the first attendance file, the row, its sign date, its belong date from
 * SignCardCommonService, and the rule SupSignHisHelper finds in force on that date.
 */
package kd.wtc.wtpm.business.signcard;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHisHelper;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/** 生成补签明细的校验对象 */
public class AdCheckService {

    private AdCheckService() {
    }

    // 每行一个校验对象，取第一个档案，规则为归属日期当天有效的补签规则
    public static List<AdCheckVo> genAdCheckVoList(List<DynamicObject> attFileList, List<DynamicObject> supSignInfoList) {
        // Only the first file is used; a null or empty list gives a null file, and so a null rule,
        // for every row. supSignInfoList itself must not be null.
        DynamicObject attFile = attFileList == null || attFileList.isEmpty() ? null : attFileList.get(0);
        List<AdCheckVo> adCheckVoList = new ArrayList<>(supSignInfoList.size());
        for (DynamicObject supSignInfo : supSignInfoList) {
            Date shiftBelongDate = SignCardCommonService.getShiftBelongDate(supSignInfo);
            // The rule lookup is skipped when there is no file or no sign date, and the rule stays
            // null.
            DynamicObject adRuleDy = attFile == null || shiftBelongDate == null ? null
                    : SupSignHisHelper.getSupSignRule(attFile.getLong("id"), shiftBelongDate);
            adCheckVoList.add(new AdCheckVo(attFile, supSignInfo, supSignInfo.getDate("signdate"), shiftBelongDate, adRuleDy));
        }
        return adCheckVoList;
    }
}
