/*
 * Plain lookups of supplement-card detail rows and supplement-card bills, by a single id or by a
 * collection of ids.
 */
package kd.wtc.wtpm.business.signcard.signcardapply.helper;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 补卡申请数据查询
 */
public class SignCardApplyHelper {

    // 补卡明细
    public static DynamicObject querySignCardListById(Long listId) {
        return new HRBaseServiceHelper("wtpm_signcardlist").queryOne(listId);
    }

    public static List<DynamicObject> querySignCardList(List<Long> listIds) {
        // Arrays.asList returns a fixed-size list backed by the array, so add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(new HRBaseServiceHelper("wtpm_signcardlist").loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", listIds)}));
    }

    // 补卡申请单
    public static DynamicObject querySignCardApply(Long billId) {
        return new HRBaseServiceHelper("wtpm_signcardapply").queryOne(billId);
    }

    public static DynamicObject[] querySignCardApply(Set<Long> billIds) {
        return new HRBaseServiceHelper("wtpm_signcardapply").loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", billIds)});
    }
}
