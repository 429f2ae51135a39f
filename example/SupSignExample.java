/*
 * Runs the supplementary-sign bill end to end from the host side. main stores reference rows
 * through save and row and links them: the attendance file's plan points at a rule, and the rule's
 * one entry pairs the reason with a policy and a limit. Only then does it open the self-service
 * bill form, fill entry row 0, and run save and then submit. Last it prints the view's notices,
 * the text of two controls, and the bill status read back from the store.
 */
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.form.control.Label;
import kd.bos.form.control.RichTextEditor;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Does the host's part: seeds a reason, a time zone, an attendance file with its plan, a supplementary-sign rule
 * and its policy into the stand-in store, then fills and submits a new supplementary-sign bill as a user would.
 */
public class SupSignExample {
    public static void main(String[] args) {
        // Sets the current user id to 1 before any store or form call; the seeded person row also
        // uses id 1.
        RequestContext.get().setCurrUserId(1L);
        DynamicObject reason = save("wtbd_reason", "number", "R01", "name", "忘记打卡", "enable", "1");
        save("inte_timezone", "id", 320881823238577152L, "number", "Asia/Shanghai", "name", "中国标准时间");
        DynamicObject policy = save("wtp_supsignpolicy", "name", "补签策略", "content", "每月最多补签2次，须在3日内提交。");
        // The rule uses row instead of save because its entry must be added before the single
        // saveOne call below.
        DynamicObject rule = row("wtp_supsignrule", "name", "标准补签规则");
        DynamicObject ruleEntry = rule.getDynamicObjectCollection("entryentity").addNew();
        ruleEntry.set("reason", reason);
        ruleEntry.set("attpolicy", policy);
        // A limit of 2 per month; SupSignService treats 0 or less as unlimited, so this value
        // makes the count limit apply.
        ruleEntry.set("maxcount", 2);
        new HRBaseServiceHelper("wtp_supsignrule").saveOne(rule);
        DynamicObject person = save("hrpi_person", "id", 1L, "name", "张三");
        DynamicObject file = save("wtp_attfilebase", "number", "AF001", "name", "张三的考勤档案", "person", person, "enable", "1");
        // The plan runs from a year back to a year ahead, and both bounds are inclusive, so
        // SupSignHisHelper.isValidOn accepts yesterday's sign date set below.
        save("wtp_attfileplan", "attfile", file, "bsed", day(LocalDate.now().minusYears(1)), "bsled", day(LocalDate.now().plusYears(1)), "supsignrule", rule);

        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId("wtpm_supsignself");
        FormView view = SessionManager.getCurrent().showForm(parameter);
        // Yesterday at midnight in the system zone; SignCardCommonService.toLocalDate reads it
        // back as the same day.
        view.getModel().setValue("signdate", day(LocalDate.now().minusDays(1)), 0);
        view.getModel().setValue("applyreason", reason.getPkValue(), 0);
        view.getModel().setValue("accesstag", "on", 0);
        // Seconds of the day: 9 * 3600 = 32400, which MobSupSignBusiness.setMobileSignPoint shows
        // as 09:00.
        view.getModel().setValue("suppleworktime", 9 * 3600, 0);
        // save runs before submit, so the bill is stored before submit acts on it.
        view.invokeOperation("save");
        view.invokeOperation("submit");

        System.out.println("notifications: " + view.notices);
        System.out.println("policy text: " + ((RichTextEditor) view.getControl("richtexteditorap")).getText());
        System.out.println("count description: " + ((Label) view.getControl("countexplain")).getText());
        // Reloads by the model's primary key, so the printed status comes from the store and not
        // from the view.
        DynamicObject stored = new HRBaseServiceHelper("wtpm_supsignself").queryOne(view.getModel().getDataEntity().getPkValue());
        System.out.println("bill status in store: " + stored.getString("billstatus"));
    }

    /**
     * Builds an unsaved row from alternating key, value arguments; an odd count makes keyValues[i
     * + 1] throw, and a non-String key fails the cast.
     */
    private static DynamicObject row(String entity, Object... keyValues) {
        DynamicObject row = new DynamicObject(new DynamicObjectType(entity));
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /**
     * Stores the row with saveOne and returns the same in-memory object.
     */
    private static DynamicObject save(String entity, Object... keyValues) {
        DynamicObject row = row(entity, keyValues);
        new HRBaseServiceHelper(entity).saveOne(row);
        return row;
    }

    /**
     * Midnight in the JVM default zone, the zone SignCardCommonService.toLocalDate uses, so the
     * day does not shift.
     */
    private static Date day(LocalDate date) {
        return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
