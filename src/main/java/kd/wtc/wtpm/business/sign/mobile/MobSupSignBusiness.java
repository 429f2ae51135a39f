/*
 * Mobile-side helpers for supplementary-sign bills, reached through one shared instance that holds
 * no state. getPointTag places a card time relative to an abnormal date. setMobileSignPoint writes
 * a display label into each entry row from its tag and time. releaseMutexIfIsCurrentUser deletes
 * the current user's lock row for a bill.
 */
package kd.wtc.wtpm.business.sign.mobile;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/** 移动端补签业务 */
public class MobSupSignBusiness {

    private static final MobSupSignBusiness INSTANCE = new MobSupSignBusiness();

    private MobSupSignBusiness() {
    }

    public static MobSupSignBusiness getInstance() {
        return INSTANCE;
    }

    // 卡点相对异常日期：-1 前一日，0 当日，1 次日；无异常日期或相差更多天时为 null
    public String getPointTag(String abnormalDate, String shouldCardTime) {
        if (HRStringUtils.isEmpty(abnormalDate)) {
            return null;
        }
        // With an abnormal date but no card time, the point counts as the same day.
        if (HRStringUtils.isEmpty(shouldCardTime)) {
            return "0";
        }
        // The card time must match yyyy-MM-dd HH:mm:ss and the abnormal date ISO yyyy-MM-dd, or
        // parsing throws. Example: a card time the day after gives days = 1 and "1"; two days
        // before gives -2 and null.
        LocalDate cardDate = LocalDateTime.parse(shouldCardTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).toLocalDate();
        long days = ChronoUnit.DAYS.between(LocalDate.parse(abnormalDate), cardDate);
        return Math.abs(days) <= 1 ? String.valueOf(days) : null;
    }

    // 每行显示上下班标识及补签时间，如“上班 08:30”
    public void setMobileSignPoint(IDataModel model) {
        model.beginInit();
        // The row count is read again on every pass.
        for (int index = 0; index < model.getEntryRowCount("entryentity"); index++) {
            Object accessTag = model.getValue("accesstag", index);
            String signPoint = "";
            if ("on".equals(accessTag)) {
                signPoint = ResManager.loadKDString("上班", "MobSupSignBusiness_0", "wtc-wtpm-business");
            } else if ("off".equals(accessTag)) {
                signPoint = ResManager.loadKDString("下班", "MobSupSignBusiness_1", "wtc-wtpm-business");
            }
            Object workTime = model.getValue("suppleworktime", index);
            // Only a non-negative number is formatted, as seconds of the day: 30600 gives 08:30. A
            // value of 86400 or more makes LocalTime.ofSecondOfDay throw.
            if (workTime instanceof Number && ((Number) workTime).intValue() >= 0) {
                signPoint = signPoint + " " + LocalTime.ofSecondOfDay(((Number) workTime).intValue()).format(DateTimeFormatter.ofPattern("HH:mm"));
            }
            // trim drops the leading space when no tag matched, so " 08:30" becomes "08:30"; with
            // neither tag nor time the label is "".
            model.setValue("signpoint", signPoint.trim(), index);
        }
        model.endInit();
    }

    // 当前用户持有单据的编辑锁时释放
    public void releaseMutexIfIsCurrentUser(Long pkId, String entityId) {
        // A null key returns without touching the store.
        if (pkId == null) {
            return;
        }
        // All three filters must match, so lock rows of other users or other entities stay.
        new HRBaseServiceHelper("bos_mutex").deleteByFilter(new QFilter[]{new QFilter("entity", "=", entityId),
            new QFilter("pk", "=", pkId), new QFilter("user", "=", RequestContext.get().getCurrUserId())});
    }
}
