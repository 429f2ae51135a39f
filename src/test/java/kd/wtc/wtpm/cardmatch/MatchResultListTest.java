/*
 * Drives the match result list through its operations, hyperlinks and progress bar, and checks
 * which form opens, with what parameters, and which notices appear. Each test starts from
 * Seed.reset. The result helper saves a result row with an optional task and one task detail per
 * attendance file id. list.notices gathers messages in order, each prefixed with its kind, so
 * assertions compare the whole sequence.
 */
package kd.wtc.wtpm.cardmatch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtpm.Seed;

class MatchResultListTest {

    @BeforeEach
    void setUp() {
        Seed.reset();
    }

    /**
     * Pass file ids only with a non-null status: with a null status, task is null and
     * task.getPkValue() throws.
     */
    private static DynamicObject result(long creator, String status, long timecost, long... files) {
        DynamicObject task = status == null ? null : Seed.save("wtpm_matchtask", "taskstatus", status, "timecost", timecost);
        for (long file : files) {
            Seed.save("wtpm_cardmatchtaskdetail", "taskid", task.getPkValue(), "attfileboid", file, "matchstatus", "1");
        }
        // Every result has the same org, a window from three days ago to today and version V1; the
        // caption and rerun assertions depend on this.
        return Seed.save("wtpm_matchresult", "creator", Seed.row("bos_user", "id", creator), "task", task, "org", Seed.row("bos_org", "id", Seed.ORG),
                "startdate", Seed.day(-3), "enddate", Seed.day(0), "version", "V1");
    }

    private static FormShowParameter param(FormView view) {
        return view.getFormShowParameter();
    }

    @Test
    void costColumnShowsTaskTimeCost() {
        DynamicObject task = result(Seed.USER, "running", 0L).getDynamicObject("task");
        task.set("taskstatus", "allfinished");
        // 3723000 ms is 3723 s, that is 1 h 2 min 3 s, which gives the expected text.
        task.set("timecost", 3723000L);
        new HRBaseServiceHelper("wtpm_matchtask").saveOne(task);
        assertEquals("1时2分3秒", Seed.list("wtpm_matchresult").cell(0, "cost"));
    }

    @Test
    void matchOpensCardMatchWithDefaultOrg() {
        ListView list = Seed.list("wtpm_matchresult");
        list.invokeOperation("match");
        FormShowParameter opened = param(list.lastOpened());
        assertEquals("wtpm_cardmatch", opened.getFormId());
        // The org id is carried as a String custom param.
        assertEquals(String.valueOf(Seed.ORG), opened.getCustomParam("orgId"));
        assertEquals(ShowType.MainNewTabPage, opened.getOpenStyle().getShowType());
    }

    @Test
    void taskDetailOpensEndedTaskReadOnly() {
        DynamicObject running = result(Seed.USER, "running", 0L);
        DynamicObject ended = result(Seed.USER, "terminated", 0L);
        ListView list = Seed.list("wtpm_matchresult");
        list.selectRows(running.getPkValue());
        list.invokeOperation("taskdetail");
        // A running task blocks the detail view with a tip and opens nothing.
        assertEquals(List.of("tip: 任务进行中，请稍后。"), list.notices);
        list.selectRows(ended.getPkValue());
        list.invokeOperation("taskdetail");
        BillShowParameter opened = (BillShowParameter) param(list.lastOpened());
        assertEquals("wtpm_matchtask", opened.getFormId());
        assertEquals(ended.getLong("task.id"), opened.getPkId());
        assertEquals(OperationStatus.VIEW, opened.getStatus());
        assertEquals("取卡匹配任务-V1", list.lastOpened().getCaption());
    }

    @Test
    void stopTerminatesRunningTask() {
        DynamicObject running = result(Seed.USER, "running", 0L);
        DynamicObject ended = result(Seed.USER, "allfinished", 0L);
        DynamicObject none = result(Seed.USER, null, 0L);
        ListView list = Seed.list("wtpm_matchresult");
        // The notices are asserted in this same order: ended, none, running.
        for (DynamicObject row : List.of(ended, none, running)) {
            list.selectRows(row.getPkValue());
            list.invokeOperation("stop");
        }
        assertEquals(List.of("error: 仅任务状态为“运行中”的任务可以终止。", "error: 取卡匹配任务未创建。", "message: 任务正在终止，请稍后刷新查看。"), list.notices);
        // Only the running task changes status; the finished task and the missing one only produce
        // errors.
        assertEquals("terminated", Seed.load("wtpm_matchtask", running.getLong("task.id")).getString("taskstatus"));
    }

    @Test
    void rerunStartsTaskOverItsFilesAndOpensResult() {
        DynamicObject own = result(Seed.USER, "terminated", 0L, 501L, 502L);
        DynamicObject other = result(99L, "allfinished", 0L, 501L);
        DynamicObject running = result(Seed.USER, "running", 0L, 501L);
        DynamicObject noFiles = result(Seed.USER, "allfinished", 0L);
        ListView list = Seed.list("wtpm_matchresult");
        // Each of these breaks one rerun rule: another creator, a running task, and a task with no
        // detail files.
        for (DynamicObject row : List.of(other, running, noFiles)) {
            list.selectRows(row.getPkValue());
            list.invokeOperation("rerun");
        }
        assertEquals(List.of("error: 只能重新执行自己创建的任务。", "error: 仅已完成或已终止的任务可以重新执行。", "error: 没有可执行的考勤档案或均无权限。"), list.notices);
        list.selectRows(own.getPkValue());
        list.invokeOperation("rerun");
        FormView progress = list.lastOpened();
        assertEquals("wtc_taskprogress", param(progress).getFormId());
        // The rerun covers the files of the task's details, 501 and 502.
        assertEquals(Set.of(501L, 502L), param(progress).getCustomParam("reRunFileBoIds"));
        assertEquals("V1", param(progress).getCustomParam("version"));
        // Closing the progress form is what opens the task result, whose id is read back from the
        // taskId page-cache entry.
        progress.close();
        BillShowParameter opened = (BillShowParameter) param(list.lastOpened());
        assertEquals("wtpm_matchtask", opened.getFormId());
        assertEquals(Long.valueOf(list.getPageCache().get("taskId")), opened.getPkId());
        // warnMsg stays in the page cache, so it gives a tip on each of the next two closes, and
        // the errMsg set later adds an error after the second.
        list.getPageCache().put("warnMsg", "{\"msgType\":\"certInfo\",\"msg\":\"许可即将到期\"}");
        list.invokeOperation("rerun");
        Seed.save("wtpm_matchtask", "id", Long.valueOf(list.getPageCache().get("taskId")), "taskstatus", "running");
        result(Seed.USER, null, 0L);
        list.lastOpened().close();
        // Five rows: the four saved at the start plus the one saved just before closing, so the
        // list is expected to show rows added while progress was open.
        assertEquals(5, list.rows.size());
        list.getPageCache().put("errMsg", "{\"msgType\":\"notAttFiles\",\"msg\":\"无考勤档案\"}");
        list.invokeOperation("rerun");
        list.lastOpened().close();
        assertEquals(List.of("tip: 许可即将到期", "tip: 许可即将到期", "error: 无考勤档案"), list.notices.subList(3, 6));
        assertEquals(4, list.opened.size());
    }

    @Test
    void hyperlinkOpensTaskDetailOnMappedTab() {
        DynamicObject ended = result(Seed.USER, "allfinished", 0L);
        result(Seed.USER, "running", 0L);
        result(Seed.USER, null, 0L);
        ListView list = Seed.list("wtpm_matchresult");
        // Row 0 is the finished task, and the failed-person column is expected to open the detail
        // on failtab.
        list.hyperLinkClick("task_failedattperson", 0);
        // Rows 1 and 2, the running task and the missing one, only add tips, so one form is open
        // in the end.
        list.hyperLinkClick("version", 1);
        list.hyperLinkClick("version", 2);
        FormShowParameter opened = param(list.lastOpened());
        assertEquals("wtpm_cardmatchtaskdetail", opened.getFormId());
        assertEquals("failtab", opened.getCustomParam("tabKey"));
        assertEquals(ended.getPkValue(), opened.getCustomParam("id"));
        // The task custom param carries the task id as a long.
        assertEquals(ended.getLong("task.id"), (long) opened.getCustomParam("task"));
        assertEquals(List.of("tip: 任务进行中，请稍后。", "tip: 取卡匹配任务未创建。"), list.notices);
        assertEquals(1, list.opened.size());
    }

    @Test
    void progressBarClickOpensTaskResult() {
        DynamicObject own = result(Seed.USER, "allfinished", 0L, 501L);
        ListView list = Seed.list("wtpm_matchresult");
        list.selectRows(own.getPkValue());
        list.invokeOperation("rerun");
        FormView progress = list.lastOpened();
        // The click is handled by the progress form itself, which opens the task named by its own
        // taskId parameter.
        progress.click("progressbar");
        assertEquals("wtpm_matchtask", param(progress.lastOpened()).getFormId());
        assertEquals(param(progress).getCustomParam("taskId"), ((BillShowParameter) param(progress.lastOpened())).getPkId());
    }
}
