/*
 * Services for supplementary-sign bills, built around a monthly limit per reason. getSupSignReason
 * lists the reasons of the rule in force that are still under their limit.
 * getMultipleCountLimitMap writes a used/limit text into each row. Both rely on countMonthUsed,
 * which counts stored bills of both entities plus the rows of the bill being edited. The other
 * methods read the future-sign setting, cap date pickers at today, give a list sort order, build
 * policy rich text, assign missing ids and read stored count texts back.
 */
package kd.wtc.wtpm.business.signcard.supplyapply.service;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.field.DateEdit;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHisHelper;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/** 补签申请的业务服务 */
public class SupSignService {

    private SupSignService() {
    }

    public static boolean isAllowSignFuture() {
        return SystemParamQueryUtil.getBillSystemParam().isAllowFutureSign();
    }

    // 日期控件最大只能选到今天
    public static void setDateEditMaxDate(IFormView view, String... fieldKeys) {
        // LocalTime.MAX reduced to Date's milliseconds is the last millisecond of today in the
        // default zone, so any time today can still be picked.
        Date endOfToday = Date.from(LocalDate.now().atTime(LocalTime.MAX).atZone(ZoneId.systemDefault()).toInstant());
        for (String fieldKey : fieldKeys) {
            DateEdit dateEdit = view.getControl(fieldKey);
            // Keys with no control are skipped.
            if (dateEdit != null) {
                dateEdit.setMaxDate(endOfToday);
            }
        }
    }

    // 批量申请明细列表：新单据在前，同一单据按明细顺序
    public static String getAdBatchListOrderBy() {
        return "billno desc,id asc";
    }

    // 归属日期有效规则中本月次数未到上限的原因；该日期没有规则时为空
    public static Optional<List<DynamicObject>> getSupSignReason(long attFileBoId, Date shiftBelongDate) {
        DynamicObject rule = SupSignHisHelper.getSupSignRule(attFileBoId, shiftBelongDate);
        if (rule == null) {
            return Optional.empty();
        }
        List<DynamicObject> reasons = new ArrayList<>();
        for (DynamicObject ruleEntry : rule.getDynamicObjectCollection("entryentity")) {
            DynamicObject reason = ruleEntry.getDynamicObject("reason");
            int maxCount = ruleEntry.getInt("maxcount");
            // A limit of 0 or less means unlimited and needs no count. An empty row list with
            // index -1 makes countMonthUsed count stored bills only. Example: limit 2 with 2 uses
            // is left out; with 1 use it is kept.
            if (reason != null && (maxCount <= 0 || countMonthUsed(attFileBoId, reason.getLong("id"),
                    shiftBelongDate, Collections.emptyList(), -1) < maxCount)) {
                reasons.add(reason);
            }
        }
        // An empty Optional means no rule applies; an Optional holding an empty list means a rule
        // applies but every reason is used up.
        return Optional.of(reasons);
    }

    // 原因名称：策略内容，拼成富文本
    public static Optional<String> getPolicyContent(Map<String, Long> reasonPolicyMap) {
        HRBaseServiceHelper policyHelper = new HRBaseServiceHelper("wtp_supsignpolicy");
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, Long> entry : reasonPolicyMap.entrySet()) {
            // A null or 0 policy id and a policy with empty content add nothing; the map's
            // iteration order sets the paragraph order.
            DynamicObject policy = entry.getValue() == null || entry.getValue() == 0L ? null : policyHelper.queryOne(entry.getValue());
            if (policy != null && HRStringUtils.isNotEmpty(policy.getString("content"))) {
                content.append("<p>").append(entry.getKey()).append("：").append(policy.getString("content")).append("</p>");
            }
        }
        return content.length() == 0 ? Optional.empty() : Optional.of(content.toString());
    }

    // 单据及分录没有 id 的补上 id
    public static void fillDyId(DynamicObject dataEntity) {
        // Row ids are map keys in getMultipleCountLimitMap and are excluded in countMonthUsed;
        // with every id at 0, all rows would share key 0.
        if (dataEntity.getLong("id") == 0L) {
            dataEntity.set("id", HRBaseServiceHelper.genLongId());
        }
        for (DynamicObject row : dataEntity.getDynamicObjectCollection("entryentity")) {
            if (row.getLong("id") == 0L) {
                row.set("id", HRBaseServiceHelper.genLongId());
            }
        }
    }

    // 快照中的次数说明，按分录顺序
    public static LinkedHashMap<Long, String> getMultipleCountLimitListFromSnap(DynamicObject dataEntity) {
        LinkedHashMap<Long, String> countLimitMap = new LinkedHashMap<>();
        // Rows with empty text are skipped; keys are row ids.
        for (DynamicObject row : dataEntity.getDynamicObjectCollection("entryentity")) {
            String countSetDesc = row.getString("countsetdesc");
            if (HRStringUtils.isNotEmpty(countSetDesc)) {
                countLimitMap.put(row.getLong("id"), countSetDesc);
            }
        }
        return countLimitMap;
    }

    // 有次数上限的原因行生成次数说明，按分录顺序，并写入分录的次数说明快照
    public static LinkedHashMap<Long, String> getMultipleCountLimitMap(List<AdCheckVo> adCheckVoList) {
        LinkedHashMap<Long, String> countLimitMap = new LinkedHashMap<>();
        // The rows keep the order of the check objects and go whole to countMonthUsed with the
        // current index, so each row counts the earlier rows of its bill plus itself. Example:
        // limit 2, one stored use this month and two rows of that reason give "2/2" and then
        // "3/2".
        List<DynamicObject> rows = adCheckVoList.stream().map(AdCheckVo::getSupSignInfo).collect(Collectors.toList());
        for (int index = 0; index < rows.size(); index++) {
            AdCheckVo adCheckVo = adCheckVoList.get(index);
            DynamicObject row = rows.get(index);
            long reasonId = SignCardCommonService.getObjectId(row, "applyreason");
            DynamicObject ruleEntry = getRuleEntry(adCheckVo.getAdRuleDy(), reasonId);
            String countSetDesc = null;
            // A text is built only when the rule has an entry for the reason with a positive limit
            // and a file is present.
            if (ruleEntry != null && ruleEntry.getInt("maxcount") > 0 && adCheckVo.getAttFile() != null) {
                int used = countMonthUsed(adCheckVo.getAttFile().getLong("id"), reasonId, adCheckVo.getShiftBelongDate(), rows, index);
                countSetDesc = String.format(ResManager.loadKDString("补签原因“%s”本月已用次数/上限次数：", "SupSignService_0",
                        "wtc-wtpm-business"), ruleEntry.getString("reason.name")) + used + "/" + ruleEntry.getInt("maxcount");
                countLimitMap.put(row.getLong("id"), countSetDesc);
            }
            // Written on every row, so a row without a limit gets null, which replaces any text
            // stored earlier.
            row.set("countsetdesc", countSetDesc);
        }
        return countLimitMap;
    }

    // 规则中该原因的分录，没有时返回 null
    public static DynamicObject getRuleEntry(DynamicObject rule, long reasonId) {
        // A missing rule or a reason id of 0 returns null.
        if (rule == null || reasonId == 0L) {
            return null;
        }
        return rule.getDynamicObjectCollection("entryentity").stream()
                .filter(ruleEntry -> SignCardCommonService.getObjectId(ruleEntry, "reason") == reasonId).findFirst().orElse(null);
    }

    // 档案在日期所在月该原因的补签次数：两类单据中已提交、审核中、已审核的分录（不含本单分录的已存版本、
    // 已被变更替代的旧版本），加本单截至 index 行的同原因同月分录
    public static int countMonthUsed(long attFileBoId, long reasonId, Date date, List<DynamicObject> billRows, int index) {
        // date must not be null: toLocalDate would return null and YearMonth.from would throw.
        // Callers get a null rule for a null date and never reach this call.
        YearMonth month = YearMonth.from(SignCardCommonService.toLocalDate(date));
        // The bill's own stored rows are skipped because the in-memory rows below count them
        // instead.
        Set<Long> ownRowIds = billRows.stream().map(row -> row.getLong("id")).collect(Collectors.toSet());
        QFilter[] filters = new QFilter[]{new QFilter("attfile", "=", attFileBoId),
            new QFilter("billstatus", "in", Lists.newArrayList("B", "C", "D")), new QFilter("isnewbill", "!=", Boolean.FALSE)};
        int count = 0;
        for (String entityId : new String[]{"wtpm_supsignself", "wtpm_supsignpc"}) {
            for (DynamicObject bill : new HRBaseServiceHelper(entityId).loadDynamicObjectArray(filters)) {
                for (DynamicObject row : bill.getDynamicObjectCollection("entryentity")) {
                    if (!ownRowIds.contains(row.getLong("id")) && isSameReasonMonth(row, reasonId, month)) {
                        count++;
                    }
                }
            }
        }
        // The bound is inclusive, so row index counts itself; index -1 skips the loop, and index
        // must be below billRows.size().
        for (int i = 0; i <= index; i++) {
            if (isSameReasonMonth(billRows.get(i), reasonId, month)) {
                count++;
            }
        }
        return count;
    }

    private static boolean isSameReasonMonth(DynamicObject row, long reasonId, YearMonth month) {
        LocalDate signDate = SignCardCommonService.toLocalDate(row.getDate("signdate"));
        // A row without a sign date never matches.
        return signDate != null && month.equals(YearMonth.from(signDate))
                && SignCardCommonService.getObjectId(row, "applyreason") == reasonId;
    }
}
