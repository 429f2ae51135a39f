/*
 * Shared static helpers for sign-card bills. One reads a reference id from a field that may hold
 * an object or a bare number. One turns a row's sign date into its belong date, and one converts a
 * Date to a LocalDate in the JVM default zone. The last marks the on/off tag field as required.
 */
package kd.wtc.wtpm.business.signcard;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.form.field.FieldEdit;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/** 签卡单据的公共方法 */
public class SignCardCommonService {

    private SignCardCommonService() {
    }

    // 引用字段的 id，为空时返回 0
    public static long getObjectId(DynamicObject dataEntity, String key) {
        Object value = dataEntity.get(key);
        // A DynamicObject yields its id and a Number its long value; anything else, null included,
        // yields 0, which callers treat as no value.
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    // 指定分录行的归属日期：补签日期当天零点
    public static Date getShiftBelongDate(DynamicObject dataEntity, int rowIndex) {
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection("entryentity");
        // An index out of range returns null instead of throwing.
        return rowIndex < 0 || rowIndex >= rows.size() ? null : getShiftBelongDate(rows.get(rowIndex));
    }

    public static Date getShiftBelongDate(DynamicObject supSignInfo) {
        // Going through LocalDate drops the time of day, so a sign date at 14:30 gives the same
        // day as one at 08:00.
        LocalDate signDate = toLocalDate(supSignInfo.getDate("signdate"));
        return signDate == null ? null : WTCDateUtils.toDate(signDate);
    }

    public static LocalDate toLocalDate(Date date) {
        // Uses the JVM default zone, so the same instant can give a different day on a server with
        // another zone.
        return date == null ? null : Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    // 上下班标识必填
    public static void setAccessTagMustInput(IFormView view) {
        Object accessTag = view.getControl("accesstag");
        // Nothing happens when the control is missing or is not a FieldEdit.
        if (accessTag instanceof FieldEdit) {
            ((FieldEdit) accessTag).setMustInput(true);
        }
    }
}
