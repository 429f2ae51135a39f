/*
 * Tests the forms and lists around wtpm_signcardtask and wtpm_supsigntask runs: the result form's
 * counts, the log list's opening, stopping and time format, the detail list's tabs and exception
 * view, and the progress bar click. detail() seeds per-file detail rows with a match status and
 * card counts, form() opens a form by id with custom parameters, and label() reads a label's text.
 * Each test calls Seed.reset itself before seeding.
 */
package kd.wtc.wtpm.task;

import static kd.wtc.wtbs.business.task.common.WTCTaskStatus.ALL_FINISHED;
import static kd.wtc.wtbs.business.task.common.WTCTaskStatus.RUNNING;
import static kd.wtc.wtbs.business.task.common.WTCTaskStatus.TERMINATING;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.wtc.wtbs.business.formtask.WTCTaskForm;
import kd.wtc.wtbs.business.task.base.WTCDistributeTaskHelper;
import kd.wtc.wtpm.Seed;
import kd.wtc.wtpm.formplugin.suppleapply.task.BillApplyTaskClick;

class BillApplyTaskViewsTest {
    private static final String CARD = "wtpm_signcardtaskdetail";
    private static final String SUP = "wtpm_supsigntaskdetail";

    /**
     * Saves one detail row of the entity for the task and file boid, with subtask 9, an unsaved
     * file row whose id is boid + 1, the given matchstatus, cardnum and successnum, and desc "失败"
     * + boid.
     */
    private static void detail(String entity, long task, long boid, String status, int cards, int success) {
        DynamicObject file = Seed.row("wtp_attfilebase", "id", boid + 1, "boid", boid, "name", "档案" + boid);
        Seed.save(entity, "taskid", task, "subtaskid", 9L, "attfile", file, "attfileboid", boid,
                "matchstatus", status, "cardnum", cards, "successnum", success, "desc", "失败" + boid);
    }

    private static FormView form(String formId, Object... params) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return Seed.open(parameter, params);
    }

    private static String label(FormView view, String key) {
        return ((Label) view.getControl(key)).getText();
    }

    @Test
    void resultFormShowsCountsOpensLogAndRefreshesParentOnClose() {
        Seed.reset();
        DynamicObject task = Seed.save("wtpm_signcardtask", "taskstatus", ALL_FINISHED.getCode());
        long t = task.getLong("id");
        detail(CARD, t, 501L, "1", 2, 2);
        detail(CARD, t, 502L, "2", 3, 1);
        detail(CARD, t, 503L, "2", 4, 0);
        detail(CARD, t, 504L, "0", 5, 0);
        Seed.save("wtpm_signcardtasklog", "billno", "RW001", "task", task);
        ListView parent = Seed.list("wtpm_signcardtasklog", "taskCategory", "wtpm_signcard");
        FormView result = form("wtpm_billtaskresult", "taskid", t, "taskCategory", "wtpm_signcard", "parentViewPageId", parent.getPageId());
        // With the four rows above, total is 4 and totalcard is 2+3+4+5 = 14. Status 1 (501) is
        // the success row with 2 cards. Status 2 splits into the partial row 502 (1 card succeeded
        // and 2 failed, of 3) and the failed row 503 (4 failed). Status 0 (504) is not run, with 5
        // cards.
        assertEquals(List.of("4", "14", "1", "2", "1", "1", "2", "1", "4", "1", "5"), Stream.of("total", "totalcard", "successtotal",
                "successcard", "parttotal", "partsuccesscard", "partfailcard", "failtotal", "failcard", "notrun", "notruncard")
                .map(k -> label(result, k)).toList());
        // viewdetail opens log bill RW001 read-only in a main new tab, with tabkey billno.
        result.invokeOperation("viewdetail");
        BillShowParameter log = (BillShowParameter) result.lastOpened().getFormShowParameter();
        assertEquals(List.of("查看详情-RW001", BillOperationStatus.VIEW, ShowType.MainNewTabPage, "billno", "RW001"), List.of(log.getCaption(),
                log.getBillStatus(), log.getOpenStyle().getShowType(), log.getCustomParam("tabkey"), result.lastOpened().getModel().getValue("billno")));
        // This log is saved after the parent list loaded, so the 2 rows asserted below show that
        // closing the result refreshed that list.
        Seed.save("wtpm_signcardtasklog", "billno", "RW002");
        result.invokeOperation("close");
        assertEquals(List.of(true, 2), List.of(result.closed, parent.rows.size()));
    }

    @Test
    void logListOpensChecksStopsAndFormats() {
        Seed.reset();
        // timecost 3723000 ms is 3723 s, which the list must show as 1时2分3秒.
        DynamicObject done = Seed.save("wtpm_supsigntask", "taskstatus", ALL_FINISHED.getCode(), "timecost", 3723000L);
        DynamicObject running = Seed.save("wtpm_supsigntask", "taskstatus", RUNNING.getCode());
        // Entry i is the task of log L i: finished, running, terminating, no task, and an unsaved
        // task with id 0.
        DynamicObject[] tasks = {done, running, Seed.save("wtpm_supsigntask", "taskstatus", TERMINATING.getCode()), null,
            Seed.row("wtpm_supsigntask", "id", 0L, "taskstatus", ALL_FINISHED.getCode())};
        Object[] logs = Stream.of(0, 1, 2, 3, 4).map(i -> Seed.save("wtpm_supsigntasklog", "billno", "L" + i, "task", tasks[i]).getPkValue()).toArray();
        ListView list = Seed.list("wtpm_supsigntasklog");
        assertEquals(List.of("wtpm_supsign", "1时2分3秒"), List.of(list.getFormShowParameter().getCustomParam("taskCategory"), list.cell(0, "task.timecost")));
        for (int i = 0; i < 5; i++) {
            // Of the five clicks only row 0 opens a page; rows 1 to 4 each leave one tip.
            list.hyperLinkClick("billno", i);
        }
        BillShowParameter log = (BillShowParameter) list.lastOpened().getFormShowParameter();
        assertEquals(List.of(1, "查看详情-L0", BillOperationStatus.VIEW, "billno"),
                List.of(list.opened.size(), log.getCaption(), log.getBillStatus(), log.getCustomParam("tabkey")));
        // The tips are for L1 running, L2 terminating, L3 without a task, and L4 whose task has id
        // 0.
        assertEquals(List.of("tip: 任务进行中，请稍后。", "tip: 任务正在终止，请稍后。", "tip: 任务未创建。", "tip: 任务进行中，请稍后。"), list.notices);
        list.selectRows(logs[0]);
        // Opens wtpm_supsigntaskview with the finished task's id as taskid.
        list.invokeOperation("taskdetailview");
        FormShowParameter view = list.lastOpened().getFormShowParameter();
        assertEquals(List.of("wtpm_supsigntaskview", done.getPkValue()), List.of(view.getFormId(), (Object) view.getCustomParam("taskid")));
        // Cleared so that the next assertion sees only what the stop attempts add.
        list.notices.clear();
        // Four stop attempts: two rows together are refused as multi-select, the finished task is
        // refused, the running task is set to terminated, and stopping it again is refused because
        // it is no longer running.
        for (Object[] rows : new Object[][]{{logs[0], logs[1]}, {logs[0]}, {logs[1]}, {logs[1]}}) {
            list.selectRows(rows);
            list.invokeOperation("stop");
        }
        String refused = "error: 仅任务状态为“运行中”的任务可以终止。";
        assertEquals(List.of("tip: 目前支持单选操作。", refused, "message: 任务正在终止，请稍后刷新查看。", refused), list.notices);
        assertEquals("terminated", Seed.load("wtpm_supsigntask", running.getPkValue()).getString("taskstatus"));
        // With its task now terminated, L1's link opens the log.
        list.hyperLinkClick("billno", 1);
        assertEquals("查看详情-L1", list.lastOpened().getFormShowParameter().getCaption());
    }

    @Test
    void detailListShowsTabRowsAndOpensExceptionsWithRight() {
        Seed.reset();
        detail(SUP, 1L, 501L, "1", 2, 2);
        detail(SUP, 1L, 502L, "2", 2, 0);
        detail(SUP, 1L, 503L, "2", 1, 0);
        detail(SUP, 1L, 504L, "0", 1, 0);
        detail(SUP, 2L, 502L, "2", 1, 0);
        // Exception rows for file 502 exist in tasks 1 and 2; only task 1's row may appear in the
        // view opened below.
        Seed.save("wtpm_supsignexdetail", "attfileid", 502L, "taskid", 1L, "subtaskid", 9L, "desc", "无排班");
        Seed.save("wtpm_supsignexdetail", "attfileid", 502L, "taskid", 2L, "subtaskid", 9L, "desc", "其他任务");
        ListView success = Seed.list(SUP, "taskid", 1L, "tabkey", "successtab");
        // Task 1 has four detail rows: totaltab lists 3, successtab 1 and notruntab 1, and
        // successtab has no desc column.
        assertEquals(List.of(3, 1, 1, 0L), List.of(Seed.list(SUP, "taskid", 1L, "tabkey", "totaltab").rows.size(), success.rows.size(),
                Seed.list(SUP, "taskid", 1L, "tabkey", "notruntab").rows.size(), success.getColumns().stream().filter(c -> "desc".equals(c.getListFieldKey())).count()));
        ListView fail = Seed.list(SUP, "taskid", 1L, "tabkey", "failtab", "taskCategory", "wtpm_supsign");
        // Row 0 of the fail tab shows 查看详情, while row 1 keeps its own text 失败503; custom sums are
        // off.
        assertEquals(List.of("查看详情", "失败503", false), List.of(fail.cell(0, "desc"), fail.cell(1, "desc"), fail.enableCustomSum));
        fail.hyperLinkClick("desc", 0);
        // Without a right, the click only records an error.
        assertEquals(List.of("error: 无查看任务明细的权限，请联系管理员。"), fail.notices);
        // Grants Seed.USER a right on entity wtpm_supsigntasklog in app wtam, after which the same
        // click opens the exception list.
        Seed.save("perm_userright", "user", Seed.USER, "app", "wtam", "entity", "wtpm_supsigntasklog");
        fail.hyperLinkClick("desc", 0);
        ListView ex = (ListView) fail.lastOpened();
        OpenStyle style = ex.getFormShowParameter().getOpenStyle();
        // The exception list is a modal wtpm_supsignexdetail list sized 1000 by 600, holding only
        // task 1's row 无排班.
        assertEquals(List.of("wtpm_supsignexdetail", 1, "无排班", ShowType.Modal, "1000", "600"), List.of(ex.getBillFormId(),
                ex.rows.size(), ex.cell(0, "desc"), style.getShowType(), style.getInlineStyleCss().getWidth(), style.getInlineStyleCss().getHeight()));
    }

    @Test
    void progressBarClickOpensSignCardTaskResult() {
        Seed.reset();
        FormView opener = form("wtc_taskopener");
        WTCTaskForm taskForm = new WTCTaskForm();
        taskForm.setClickClassName(BillApplyTaskClick.class.getName());
        WTCDistributeTaskHelper.showProgress(opener, null, "补卡", "wtpm_signcard", taskForm);
        // The task id is read from the opener's page cache as showProgress left it, so the detail
        // row belongs to that task.
        detail(CARD, Long.parseLong(opener.getPageCache().get("taskId")), 501L, "1", 3, 3);
        FormView progress = opener.lastOpened();
        progress.click("progressbar");
        FormView result = progress.lastOpened();
        // Clicking the bar must open wtpm_billtaskresult, showing the 3 successful cards.
        assertEquals(List.of("wtpm_billtaskresult", "3"), List.of(result.getFormShowParameter().getFormId(), label(result, "successcard")));
    }
}
