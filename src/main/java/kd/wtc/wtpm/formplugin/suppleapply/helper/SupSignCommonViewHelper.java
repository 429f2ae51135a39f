/*
 * Shared list-view helpers for supplementary-sign and card-supplement bills. They format the sign
 * date column with its time, fill a default date range when the filter has none, and block an
 * action while the bill's latest task is still running. The task log entity comes from
 * BillApplyTaskFactoryService, so taskCategory decides which log is read. Date conversions use the
 * system default time zone.
 */
package kd.wtc.wtpm.formplugin.suppleapply.helper;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.IFormView;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.task.common.WTCTaskStatus;
import kd.wtc.wtbs.common.enums.BillSystemParamConfigEnum;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtpm.business.signcard.task.BillApplyTaskFactoryService;

/**
 * 补签/补卡列表公共界面辅助类
 */
public class SupSignCommonViewHelper {

    private static final String SIGN_DATE = "supsigninfo.signdate";

    // 补签日期列显示补签日期+补签时间
    public static void packageSuppleWorkTime(PackageDataEvent args) {
        // Other columns are left as they are, so this can be called for every packaged cell.
        if (!SIGN_DATE.equals(args.getColKey())) {
            return;
        }
        DynamicObject row = args.getRowData();
        Date signDate = row.getDate(SIGN_DATE);
        if (signDate == null) {
            return;
        }
        // suppleworktime is counted in seconds from midnight, so a value of 30600 shows as 08:30
        // on the sign date.
        LocalDateTime signTime = signDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().atStartOfDay()
                .plusSeconds(row.getInt("supsigninfo.suppleworktime"));
        args.setFormatValue(signTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
    }

    // 未选日期范围时按系统参数的默认天数过滤
    public static void handleSupSignDateFilterRange(IFormView view, FilterContainerSearchClickArgs args,
                                                    BillSystemParamConfigEnum configEnum, String fieldKey) {
        List<Object> range = args.getFilterValues().get(fieldKey);
        // A range that holds at least one non-null, non-empty value is kept as the user set it.
        if (range != null && range.stream().anyMatch(value -> value != null && !"".equals(value))) {
            return;
        }
        LocalDate today = LocalDate.now();
        int rangeDays = SystemParamQueryUtil.getBillSystemParam().getDefaultRangeDays();
        List<Object> defaultRange = new ArrayList<>(2);
        // With 30 default days, the range runs from the start of the day 30 days ago to the last
        // instant of today.
        defaultRange.add(toDate(today.minusDays(rangeDays).atStartOfDay()));
        defaultRange.add(toDate(today.atTime(LocalTime.MAX)));
        // Replaces the entry in the filter map, so the search runs with the default range.
        args.getFilterValues().put(fieldKey, defaultRange);
    }

    // 单据最近一次任务未结束时提示并返回false
    public static boolean checkBillTaskIsFinished(Long billId, IFormView view, String taskCategory) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(BillApplyTaskFactoryService.getTaskLogEntityId(taskCategory));
        // Sorted by id descending, so logs[0] is the log with the highest id for the bill.
        DynamicObject[] logs = helper.loadDynamicObjectArray(new QFilter[]{new QFilter("billid", "=", billId)}, "id desc");
        // No log, or a log without a task, counts as finished.
        DynamicObject task = logs.length == 0 ? null : logs[0].getDynamicObject("task");
        if (task == null) {
            return true;
        }
        WTCTaskStatus status = WTCTaskStatus.fromCode(task.getString("taskstatus"));
        // An unknown status code also counts as finished, so only a known status that has not
        // ended blocks the action.
        if (Objects.isNull(status) || status.isEnd()) {
            return true;
        }
        view.showTipNotification(ResManager.loadKDString("该单据的任务正在执行，请稍后再试。", "SupSignCommonViewHelper_0", "wtc-wtpm-formplugin"));
        return false;
    }

    private static Date toDate(LocalDateTime time) {
        return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }
}
