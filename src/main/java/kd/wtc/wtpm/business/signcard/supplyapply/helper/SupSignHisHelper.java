/*
 * Reads dated history for attendance files: plan rows grouped by file, the supplementary-sign rule
 * of the plan in force on a day, and the time-zone row in force on a day. Every day check goes
 * through isValidOn, which compares bsed and bsled as local dates in the default zone.
 */
package kd.wtc.wtpm.business.signcard.supplyapply.helper;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;

/** 考勤档案的方案、时区历史 */
public class SupSignHisHelper {

    private SupSignHisHelper() {
    }

    // 档案的方案历史，按档案 id 分组；没有方案的档案不在结果中
    public static Map<Long, List<DynamicObject>> getAttFilePlanHis(List<Long> attFileBoIds) {
        if (attFileBoIds == null || attFileBoIds.isEmpty()) {
            // Empty input returns a new empty map without a query.
            return new HashMap<>(0);
        }
        DynamicObject[] plans = new HRBaseServiceHelper("wtp_attfileplan")
                .loadDynamicObjectArray(new QFilter[]{new QFilter("attfile", "in", attFileBoIds)});
        // Keys come from getObjectId, so a plan whose file reference is empty is grouped under 0;
        // within a file the plans keep their load order.
        return Arrays.stream(plans).collect(Collectors.groupingBy(plan -> SignCardCommonService.getObjectId(plan, "attfile")));
    }

    // 日期当天有效的补签规则（重新加载以带出分录），没有时返回 null
    public static DynamicObject getSupSignRule(long attFileBoId, Date date) {
        LocalDate day = SignCardCommonService.toLocalDate(date);
        if (day == null) {
            return null;
        }
        // The first plan in load order that has a rule and is valid on the day wins; plans without
        // a rule are skipped.
        for (DynamicObject plan : getAttFilePlanHis(Collections.singletonList(attFileBoId))
                .getOrDefault(attFileBoId, Collections.emptyList())) {
            long ruleId = SignCardCommonService.getObjectId(plan, "supsignrule");
            if (ruleId != 0L && isValidOn(plan, day)) {
                return new HRBaseServiceHelper("wtp_supsignrule").queryOne(ruleId);
            }
        }
        return null;
    }

    // 日期当天有效的时区历史，没有或无日期时返回 null
    public static DynamicObject getTimeZoneHis(long attFileBoId, Date date) {
        LocalDate day = SignCardCommonService.toLocalDate(date);
        if (day == null) {
            return null;
        }
        DynamicObject[] timeZones = new HRBaseServiceHelper("wtp_attfiletimezone")
                .loadDynamicObjectArray(new QFilter[]{new QFilter("attfile", "=", attFileBoId)});
        // When several time-zone rows cover the day, the first in load order is returned.
        return Arrays.stream(timeZones).filter(tz -> isValidOn(tz, day)).findFirst().orElse(null);
    }

    private static boolean isValidOn(DynamicObject his, LocalDate day) {
        LocalDate bsed = SignCardCommonService.toLocalDate(his.getDate("bsed"));
        LocalDate bsled = SignCardCommonService.toLocalDate(his.getDate("bsled"));
        // Both bounds are inclusive and a null bound is open. Example: bsed on day 1 and bsled on
        // day 31 accept days 1 and 31 but reject day 32.
        return (bsed == null || !bsed.isAfter(day)) && (bsled == null || !bsled.isBefore(day));
    }
}
