/*
 * Checks two rules shown while filling a new wtpm_supsignself bill: the monthly count label for an
 * apply reason, and the notice against a future sign date. bill() saves earlier bills, each with
 * one entry row, and fill() opens a form and sets the file, then row 0's sign date and reason.
 * Both use the file, the reason and the limit built by Seed.standard.
 */
package kd.wtc.wtpm.suppleapply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtpm.Seed;

class SupSignRulesTest {
    /**
     * Saves a bill of the entity for the file with the given status and isnewbill flag, plus one
     * entry row dated signDate that carries s.reason.
     */
    private static void bill(String entity, Seed s, DynamicObject file, String status, boolean newest, Date signDate) {
        DynamicObject bill = Seed.row(entity, "attfile", file, "billstatus", status, "isnewbill", newest);
        DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
        row.set("signdate", signDate);
        row.set("applyreason", s.reason);
        new HRBaseServiceHelper(entity).saveOne(bill);
    }

    private static FormView fill(Seed s, Date signDate) {
        FormView v = Seed.bill("wtpm_supsignself", null);
        v.getModel().setValue("attfile", s.file.getPkValue());
        v.getModel().setValue("signdate", signDate, 0);
        v.getModel().setValue("applyreason", s.reason.getPkValue(), 0);
        return v;
    }

    @Test
    void monthlyCountTakesSubmittedAuditingAndAuditedNewestBillsOfTheFileAndMonth() {
        Seed s = Seed.standard(9);
        Date today = Seed.day(0);
        // minusMonths clamps the day (31 March gives 28 or 29 February), so lastMonth always falls
        // in the previous month.
        Date lastMonth = Date.from(LocalDate.now().minusMonths(1).atStartOfDay(ZoneId.systemDefault()).toInstant());
        DynamicObject other = Seed.save("wtp_attfilebase", "name", "李四档案", "enable", "1");
        bill("wtpm_supsignself", s, s.file, "B", true, today);
        bill("wtpm_supsignpc", s, s.file, "C", true, today);
        bill("wtpm_supsignpc", s, s.file, "D", true, today);
        bill("wtpm_supsignself", s, s.file, "A", true, today);
        bill("wtpm_supsignself", s, s.file, "F", true, today);
        bill("wtpm_supsignself", s, s.file, "C", false, today);
        bill("wtpm_supsignself", s, s.file, "B", true, lastMonth);
        bill("wtpm_supsignself", s, other, "B", true, today);
        FormView v = fill(s, today);
        // The label reads 4 used against the 9 passed to Seed.standard, even though the bills
        // above vary in entity, status, isnewbill, month and file.
        assertEquals("补签原因“忘记打卡”本月已用次数/上限次数：4/9", ((Label) v.getControl("countexplain")).getText());
    }

    @Test
    void aFutureSignDateIsRefusedUnlessTheSystemParameterAllowsIt() {
        Seed s = Seed.standard(3);
        // A sign date of Seed.day(1) must raise a notice containing 晚于今天 until a
        // wtbs_billsystemparam with allowfuturesign "1" is saved.
        FormView v = fill(s, Seed.day(1));
        assertTrue(v.notices.stream().anyMatch(n -> n.contains("晚于今天")));
        Seed.save("wtbs_billsystemparam", "allowfuturesign", "1");
        v = fill(s, Seed.day(1));
        assertFalse(v.notices.stream().anyMatch(n -> n.contains("晚于今天")));
    }
}
