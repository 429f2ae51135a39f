/*
 * Drives the wtpm_signcardlist detail list, its confirmed and sync operations, and the
 * wtpm_addsigncardinfo dialog. Each list test starts from Seed.reset(). It then saves application
 * bills into wtpm_signcardapply and detail lines into wtpm_signcardlist that point back to them,
 * and opens the list to check rows, cells, notices and opened pages. Notices are read as "kind:
 * text" strings. A confirmation is answered through answerConfirm after the operation that asked
 * for it, and yes() pairs the two.
 */
package kd.wtc.wtpm.signcardapply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.field.DateEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.task.common.WTCTaskStatus;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.Seed;

class SignCardApplyDetailListTest {
    /**
     * Shared store for application bills. Tests save a bill through it again after changing it, so
     * the list and its operations see the new state.
     */
    private static final HRBaseServiceHelper BILLS = new HRBaseServiceHelper("wtpm_signcardapply");

    /**
     * Saves a bill with the given number, status and validity under Seed.ORG, adding one
     * supsigninfo row per date. The sync test expects the earliest and latest of these dates as
     * the task's start and end.
     */
    private static DynamicObject bill(String no, String status, boolean valid, Date... dates) {
        DynamicObject bill = Seed.row("wtpm_signcardapply", "billno", no, "org", Seed.row("bos_org", "id", Seed.ORG),
                "billstatus", status, "isvalid", valid);
        for (Date date : dates) {
            bill.getDynamicObjectCollection("supsigninfo").addNew().set("signdate", date);
        }
        BILLS.saveOne(bill);
        return bill;
    }

    /**
     * Saves one detail line for the bill, copies the bill's number and org into it, and returns
     * the new id. Every line's time is 34200 seconds, which the list shows as 09:30 (34200 / 3600
     * = 9.5 hours).
     */
    private static long line(DynamicObject bill, Date date, boolean valid, DynamicObject file) {
        return Seed.save("wtpm_signcardlist", "billid", bill, "billno", bill.get("billno"), "org", bill.get("org"),
                "attfile", file, "isvalid", valid, "supsigninfo", Seed.row("supsigninfo", "signdate", date, "suppleworktime", 34200))
                .getLong("id");
    }

    private static String last(FormView view) {
        return view.notices.get(view.notices.size() - 1);
    }

    private static List<Long> ids(ListView list) {
        return list.rows.stream().map(r -> r.getLong("id")).toList();
    }

    private static void yes(ListView list, String opKey) {
        list.invokeOperation(opKey);
        list.answerConfirm(MessageBoxResult.Yes);
    }

    // the list shows valid rows in order with the card time, opens bills, new, the log and searches by default range
    @Test
    void detailListShowsValidRowsAndOpensBills() {
        Seed.reset();
        // The file is at level 9 and the current user has level 9 as a hidden level, so the line
        // on this file is kept out of the list.
        DynamicObject hidden = Seed.save("wtp_attfilebase", "name", "隐藏档案", "filelevel", 9L);
        Seed.save("perm_hiddenlevel", "user", Seed.USER, "level", 9L);
        DynamicObject b1 = bill("B1", "A", true);
        DynamicObject b2 = bill("B2", "A", true);
        // Only r1 to r3 are expected: the invalid line, the line of invalid bill B3 and the
        // hidden-file line all drop out.
        long r1 = line(b1, Seed.day(-1), true, null);
        long r2 = line(b2, Seed.day(-2), true, null);
        long r3 = line(b2, Seed.day(-40), true, null);
        line(b2, Seed.day(-1), false, null);
        line(bill("B3", "A", false), Seed.day(-1), true, null);
        line(b1, Seed.day(-1), true, hidden);
        ListView list = Seed.list("wtpm_signcardlist");
        assertEquals(List.of(r2, r3, r1), ids(list));
        // The time column is not listed on its own; it is merged into the sign date cell.
        assertFalse(list.getColumns().stream().anyMatch(c -> "supsigninfo.suppleworktime".equals(c.getListFieldKey())));
        // Row index 2 is r1, dated yesterday, so its cell joins that date with 09:30.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(Seed.day(-1)) + " 09:30", list.cell(2, "supsigninfo.signdate"));
        // Clicking the bill number on row 2 opens B1 by primary key. Once r1 is deleted behind the
        // list, the same click gives the refresh tip instead.
        list.hyperLinkClick("billno", 2);
        assertEquals(b1.getPkValue(), ((BillShowParameter) list.lastOpened().getFormShowParameter()).getPkId());
        new HRBaseServiceHelper("wtpm_signcardlist").deleteByFilter(new QFilter[]{new QFilter("id", "=", r1)});
        list.hyperLinkClick("billno", 2);
        assertEquals("tip: 数据已发生变化，请刷新后重试。", last(list));
        // new opens the apply bill form with no primary key, and viewlog opens the task log list
        // with the wtpm_signcard category.
        list.invokeOperation("new");
        assertEquals("wtpm_signcardapply", list.lastOpened().getFormShowParameter().getFormId());
        assertNull(((BillShowParameter) list.lastOpened().getFormShowParameter()).getPkId());
        list.invokeOperation("viewlog");
        ListShowParameter log = (ListShowParameter) list.lastOpened().getFormShowParameter();
        assertEquals(List.of("wtpm_signcardtasklog", "wtpm_signcard"), List.of(log.getBillFormId(), log.getCustomParam("taskCategory")));
        // An empty search falls back to the default date range. That range keeps r2 from two days
        // ago and drops r3 from forty days ago, and r1 is already deleted.
        list.search(new HashMap<>());
        assertEquals(List.of(r2), ids(list));
        // Once B2 is invalid, a refresh shows no rows.
        b2.set("isvalid", false);
        BILLS.saveOne(b2);
        list.refresh();
        assertEquals(List.of(), ids(list));
    }

    // confirmed operations need a selection, ask, run on the distinct bills and report
    @Test
    void confirmedOperationRunsOnSelectedBills() {
        Seed.reset();
        DynamicObject b1 = bill("B1", "A", true);
        DynamicObject b2 = bill("B2", "A", true);
        long r1 = line(b1, Seed.day(-1), true, null);
        long r2 = line(b1, Seed.day(-2), true, null);
        long r3 = line(b2, Seed.day(-1), true, null);
        long r4 = line(bill("B4", "C", true), Seed.day(-1), true, null);
        ListView list = Seed.list("wtpm_signcardlist");
        // With nothing selected, the operation returns null and posts only the selection tip.
        assertNull(list.invokeOperation("dodelete"));
        assertEquals("tip: 请选择要执行的数据。", last(list));
        // r1 and r2 share bill B1, so the three selected rows cover two distinct bills.
        list.selectRows(r1, r2, r3);
        list.invokeOperation("dodelete");
        assertEquals("confirm: 确定要删除选中的数据吗？", last(list));
        // This line is added while the question is still open. The five rows counted after the
        // answer show that the list is reloaded, and the selection is cleared.
        line(b2, Seed.day(-3), true, null);
        list.answerConfirm(MessageBoxResult.Yes);
        assertEquals("success: 删除成功。", last(list));
        assertNull(Seed.load("wtpm_signcardapply", b1.getPkValue()));
        assertNull(Seed.load("wtpm_signcardapply", b2.getPkValue()));
        assertEquals(5, list.rows.size());
        assertTrue(list.getSelectedRows().isEmpty());
        // B4 is in status C, so its delete is refused and the reason is posted as a result notice
        // for that bill.
        list.selectRows(r4);
        yes(list, "dodelete");
        assertEquals("result: 删除 B4: 单据状态不允许delete", last(list));
    }

    // sync operations: one bill only, no running task, then the task with its parameters and its result
    @Test
    void syncOperationSubmitsTaskAndShowsResult() {
        Seed.reset();
        // B1 carries sign dates one and three days ago; these become the task's end and start
        // dates.
        DynamicObject b1 = bill("B1", "B", true, Seed.day(-1), Seed.day(-3));
        long r1 = line(b1, Seed.day(-1), true, null);
        long r2 = line(bill("B2", "B", true), Seed.day(-1), true, null);
        ListView list = Seed.list("wtpm_signcardlist");
        list.selectRows(r1, r2);
        // Lines from two bills are refused before any confirmation is asked.
        assertNull(list.invokeOperation("doaudit"));
        assertEquals("tip: 只能选择同一张申请单的明细执行该操作。", last(list));
        // A running task logged for B1 blocks the operation. After the task is marked finished, it
        // goes ahead.
        DynamicObject task = Seed.save("wtpm_signcardtask", "taskstatus", WTCTaskStatus.RUNNING.getCode());
        Seed.save("wtpm_signcardtasklog", "billid", b1.getPkValue(), "billno", "B1", "task", task);
        list.selectRows(r1);
        yes(list, "doaudit");
        assertEquals("tip: 该单据的任务正在执行，请稍后再试。", last(list));
        task.set("taskstatus", WTCTaskStatus.ALL_FINISHED.getCode());
        new HRBaseServiceHelper("wtpm_signcardtask").saveOne(task);
        BILLS.saveOne(b1); // the refused try had audited it: submitted again
        yes(list, "doaudit");
        // The progress page gets the bill's id and number, its date range, the list entity, target
        // status C, the audit type and the org. The stored bill is already in status C.
        FormView progress = list.lastOpened();
        Map<String, Object> p = progress.getFormShowParameter().getCustomParams();
        String day = "yyyy-MM-dd HH:mm:ss";
        assertEquals(List.of("wtc_taskprogress", b1.getPkValue(), "B1", new SimpleDateFormat(day).format(Seed.day(-3)),
                        new SimpleDateFormat(day).format(Seed.day(-1)), "wtpm_signcardlist", "C", "audit", Seed.ORG),
                List.of(progress.getFormShowParameter().getFormId(), ((Number) p.get("billId")).longValue(), p.get("billNo"),
                        p.get("startDate"), p.get("endDate"), p.get("entityId"), p.get("targetBillStatus"), p.get("opType"),
                        ((Number) p.get("orgId")).longValue()));
        assertEquals("C", Seed.load("wtpm_signcardapply", b1.getPkValue()).getString("billstatus"));
        // Closing the progress page opens the task result page.
        progress.close();
        assertEquals("wtpm_billtaskresult", list.lastOpened().getFormShowParameter().getFormId());
        // Status F is refused with a result notice, and no page opens, so the opened count stays
        // the same.
        int opened = list.opened.size();
        b1.set("billstatus", "F");
        BILLS.saveOne(b1);
        yes(list, "doaudit");
        assertEquals(List.of("result: 审核 B1: 单据状态不允许doaudit", opened), List.of(last(list), list.opened.size()));
        b1.set("billstatus", "B");
        BILLS.saveOne(b1);
        yes(list, "doaudit");
        // An errMsg left in the list's page cache is shown as a tip when the progress page closes.
        list.getPageCache().put("errMsg", "同步失败");
        list.lastOpened().close();
        assertEquals("tip: 同步失败", last(list));
    }

    // the dialog takes the org, bounds its dates and returns its data
    @Test
    void addSignCardDialogBoundsDatesAndReturnsData() {
        Seed.reset();
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wtpm_addsigncardinfo");
        // orgId is passed as a custom param, and the dialog's org field is filled from it.
        FormView view = Seed.open(parameter, "orgId", Seed.ORG);
        assertEquals(Seed.ORG, ((DynamicObject) view.getModel().getValue("org")).getLong("id"));
        DateEdit start = view.getControl("startdate");
        DateEdit end = view.getControl("enddate");
        // Both pickers start with a maximum after the current time but before tomorrow.
        assertTrue(start.getMaxDate().after(new Date()) && end.getMaxDate().before(Seed.day(1)));
        view.getModel().setValue("startdate", Seed.day(-5));
        view.getModel().setValue("enddate", Seed.day(-2));
        // Each date bounds the other picker: the start date becomes the end picker's minimum and
        // the end date becomes the start picker's maximum. Clearing both dates resets the bounds
        // to the WTCDateUtils min and max end dates.
        assertEquals(List.of(Seed.day(-5), Seed.day(-2)), List.of(end.getMinDate(), start.getMaxDate()));
        view.getModel().setValue("startdate", null);
        view.getModel().setValue("enddate", null);
        assertEquals(List.of(WTCDateUtils.getMinEndDate(), WTCDateUtils.getMaxEndDate()), List.of(end.getMinDate(), start.getMaxDate()));
        view.getModel().setValue("startdate", Seed.day(-4));
        // ok closes the dialog and returns the model's data entity, which holds the chosen start
        // date.
        view.invokeOperation("ok");
        assertTrue(view.closed);
        assertEquals(Seed.day(-4), ((DynamicObject) view.returnedData).getDate("startdate"));
    }
}
