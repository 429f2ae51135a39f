/*
 * Prepares data and opens forms for the tests. reset clears every stored entity and signs in a
 * fixed user and organization. standard builds a full chain from a reason through a policy and a
 * rule to an attendance file and its plan. The open helpers show bill, list or other forms through
 * the current session, with custom parameters. Tests call reset or standard first, since both
 * clear whatever earlier tests saved.
 */
package kd.wtc.wtpm;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** The tests' one shared helper: seeds the stand-in store and opens forms as the platform would. */
public final class Seed {
    /**
     * standard also uses USER as the person id, so the seeded person has the signed-in user's id.
     */
    public static final long USER = 7L;
    public static final long ORG = 100L;
    /**
     * Used as the id of the inte_timezone record that standard saves.
     */
    public static final long TZ_SHANGHAI = 320881823238577152L;

    public DynamicObject reason;
    public DynamicObject policy;
    public DynamicObject rule;
    public DynamicObject person;
    public DynamicObject file;

    /** Empties the store and signs in USER of ORG. */
    public static void reset() {
        HRBaseServiceHelper.clearAll();
        RequestContext.get().setCurrUserId(USER);
        RequestContext.get().setOrgId(ORG);
    }

    /** A reason with its policy in a rule (monthly limit maxCount) planned for a file over this year and the next. */
    public static Seed standard(int maxCount) {
        reset();
        Seed s = new Seed();
        s.reason = save("wtbd_reason", "number", "R01", "name", "忘记打卡", "enable", "1");
        save("inte_timezone", "id", TZ_SHANGHAI, "number", "Asia/Shanghai", "name", "中国标准时间");
        s.policy = save("wtp_supsignpolicy", "name", "补签策略", "content", "每月限补签");
        // Built with row, not save, so its entry can be added before the single saveOne below.
        s.rule = row("wtp_supsignrule", "name", "规则");
        DynamicObject entry = s.rule.getDynamicObjectCollection("entryentity").addNew();
        entry.set("reason", s.reason);
        entry.set("attpolicy", s.policy);
        entry.set("maxcount", maxCount);
        // Saving after the entry is filled stores the rule together with its reason, policy and
        // maxcount.
        new HRBaseServiceHelper("wtp_supsignrule").saveOne(s.rule);
        s.person = save("hrpi_person", "id", USER, "name", "张三");
        s.file = save("wtp_attfilebase", "number", "AF001", "name", "张三档案", "person", s.person, "org", row("bos_org", "id", ORG), "enable", "1");
        // The plan covers 400 days on each side of today, so any date a test picks near today
        // falls inside it.
        save("wtp_attfileplan", "attfile", s.file, "bsed", day(-400), "bsled", day(400), "supsignrule", s.rule);
        return s;
    }

    public static DynamicObject row(String entity, Object... keyValues) {
        DynamicObject row = new DynamicObject(new DynamicObjectType(entity));
        // keyValues alternate key and value; an odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException, and a key that is not a String throws
        // ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    public static DynamicObject save(String entity, Object... keyValues) {
        DynamicObject row = row(entity, keyValues);
        // Differs from row only in that it stores the row through HRBaseServiceHelper before
        // returning that same object.
        new HRBaseServiceHelper(entity).saveOne(row);
        return row;
    }

    public static DynamicObject load(String entity, Object pk) {
        return new HRBaseServiceHelper(entity).queryOne(pk);
    }

    /** Today plus the given days, at day start. */
    public static Date day(int plusDays) {
        // Uses the system default zone, so day(0) is local midnight today and day(-1) is
        // yesterday's midnight.
        return Date.from(LocalDate.now().plusDays(plusDays).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static FormView open(FormShowParameter parameter, Object... customParams) {
        for (int i = 0; i < customParams.length; i += 2) {
            // Custom params use the same alternating key-value layout as row, and are set before
            // showForm so they are already on the parameter when the form opens.
            parameter.setCustomParam((String) customParams[i], customParams[i + 1]);
        }
        return SessionManager.getCurrent().showForm(parameter);
    }

    public static FormView bill(String formId, Object pkId, Object... customParams) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pkId);
        return open(parameter, customParams);
    }

    public static ListView list(String billFormId, Object... customParams) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        // The cast relies on showForm returning a ListView for a ListShowParameter.
        return (ListView) open(parameter, customParams);
    }
}
