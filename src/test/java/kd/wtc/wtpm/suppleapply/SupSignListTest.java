/*
 * Exercises the list, export and import behaviour of the wtpm_supsignpc and wtpm_supsignself bills
 * through views opened by Seed. Each test seeds bills with bill(), which saves a row with defaults
 * that its key-value pairs can override. It then drives a list by selecting rows, invoking
 * operations and answering confirms, and reads the newest notice with last() and row fields with
 * column(). change() runs the change operation and returns the id of the version it opened, so
 * nested calls build a chain of versions that the export tests read back.
 */
package kd.wtc.wtpm.suppleapply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.MessageBoxResult;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.expt.core.HRExportRunner;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.core.HRImportRunner;
import kd.wtc.wtpm.Seed;
import kd.wtc.wtpm.formplugin.suppleapply.SupSignOtherHRExportPlugin;
import kd.wtc.wtpm.formplugin.suppleapply.SupSignOtherHRImportEdit;

class SupSignListTest {
    /**
     * bill() gives this entity applytyperadio "1" and every other entity "0".
     */
    private static final String PC = "wtpm_supsignpc";
    private static final String SELF = "wtpm_supsignself";

    @BeforeEach
    void setUp() {
        // The exact row lists asserted below assume that no bills are left over from another test.
        Seed.reset();
    }

    /**
     * Saves one bill of the entity with billstatus set to status, isnewbill true, changenum 0 and
     * originalid 0, then applies keyValues as name, value pairs, so a pair overrides a default:
     * bill(PC, "C", "isnewbill", false) saves a bill that is not the newest version. Names must be
     * strings and the array must have an even length, or the cast or keyValues[i + 1] fails.
     * Returns the key that saveOne gives back, unboxed from Long.
     */
    private static long bill(String entity, String status, Object... keyValues) {
        DynamicObject bill = Seed.row(entity, "billstatus", status, "isnewbill", true, "applytyperadio", PC.equals(entity) ? "1" : "0",
                "changenum", 0, "originalid", 0L);
        for (int i = 0; i < keyValues.length; i += 2) {
            bill.set((String) keyValues[i], keyValues[i + 1]);
        }
        return (Long) new HRBaseServiceHelper(entity).saveOne(bill);
    }

    /**
     * Selects the row with this id, runs change and returns the id of the entity on the page it
     * opened; the change test shows that this entity is a new version whose parent is the selected
     * bill. Nesting the calls, change(list, change(list, x)), makes a second change on top of the
     * first.
     */
    private static long change(ListView list, long id) {
        list.selectRows(id);
        list.invokeOperation("change");
        return list.lastOpened().getModel().getDataEntity().getLong("id");
    }

    /**
     * Reads one field per row, in row order; every row must be a DynamicObject or the cast throws.
     */
    private static List<Object> column(Object[] rows, String field) {
        return Arrays.stream(rows).map(row -> ((DynamicObject) row).get(field)).collect(Collectors.toList());
    }

    /**
     * Returns the newest notice the view recorded, and throws if none has been recorded yet.
     */
    private static String last(FormView view) {
        return view.notices.get(view.notices.size() - 1);
    }

    @Test
    void listShowsNewestVersionsColouredWithReasonAndExpand() {
        // This bill is not the newest version, so the list must leave it out.
        bill(PC, "C", "isnewbill", false);
        long changed = bill(PC, "A", "ischange", true, "tripresontex", "外出");
        long submitted = bill(PC, "C", "tripresontex", "忘记打卡");
        long discarded = bill(PC, "F", "tripresontex", "出差");
        ListView list = Seed.list(PC);
        // Only the three newest bills show, with the last one saved first.
        assertEquals(List.of(discarded, submitted, changed), column(list.rows.toArray(), "id"));
        // Only the bill marked ischange gets 展开 in barcode.
        assertEquals(List.of("", "", "展开"), List.of(list.cell(0, "barcode"), list.cell(1, "barcode"), list.cell(2, "barcode")));
        // Row 0 is the discarded bill, and its reasontype cell shows its tripresontex text.
        assertEquals("出差", list.cell(0, "reasontype"));
        List<CellStyle> styles = ((BillList) list.getControl("billlistap")).getCellStyles();
        // There is one fore colour per row in row order: for status F, for C, and for the changed
        // A bill.
        assertEquals(List.of("rgb(204, 204, 204)", "rgb(24, 188, 113)", "rgb(102, 102, 102)"),
                styles.stream().map(CellStyle::getForeColor).collect(Collectors.toList()));
        // Sorting on reasontype orders the texts 出差, 外出, 忘记打卡, which moves changed ahead of
        // submitted.
        list.sort("reasontype");
        assertEquals(List.of(discarded, changed, submitted), column(list.rows.toArray(), "id"));
        assertTrue(list.chat("creator.name").isCancel());
    }

    @Test
    void listOperationsAskThenRunOnTheBillForm() {
        long draft = bill(PC, "A");
        long other = bill(PC, "A");
        ListView list = Seed.list(PC);
        list.selectRows(draft);
        // Returns null because the operation only asks for confirmation; the submit runs once Yes
        // is answered.
        assertNull(list.invokeOperation("cus_submit"));
        assertEquals("confirm: 确定要提交选中的数据吗？", last(list));
        list.answerConfirm(MessageBoxResult.Yes);
        assertEquals("success: 提交成功", last(list));
        // Row 1 is draft because other, which was saved later, is listed first; B is the status
        // after submitting.
        assertEquals("B", list.cell(1, "billstatus"));
        list.selectRows(other);
        list.invokeOperation("cus_audit");
        list.answerConfirm(MessageBoxResult.Yes);
        assertTrue(last(list).startsWith("result: 审核"));
        // Auditing a draft still gives a result notice but leaves the stored status at A.
        assertEquals("A", Seed.load(PC, other).getString("billstatus"));
        list.invokeOperation("viewflowchart");
        assertEquals("success: 查看流程图成功", last(list));
        assertNotNull(list.invokeOperation("exportlist_expt"));
        assertEquals(false, list.lastOperate.getParameter().get("byList"));
    }

    @Test
    void changeOpensChangePageAndClosingRefreshesList() {
        long audited = bill(PC, "C");
        ListView list = Seed.list(PC);
        list.selectRows(audited);
        list.invokeOperation("change");
        FormView page = list.lastOpened();
        DynamicObject version = page.getModel().getDataEntity();
        // The new version points to the audited bill as its parent and starts in status A.
        assertEquals(audited, version.getLong("parent"));
        assertEquals("A", version.getString("billstatus"));
        page.close();
        // Closing the page refreshes the list, which then holds just the new version, so the
        // audited original no longer appears.
        assertEquals(List.of(version.getLong("id")), column(list.rows.toArray(), "id"));
        assertEquals("展开", list.cell(0, "barcode"));
    }

    @Test
    void listExportGivesEachRowItsVersionsNewestFirst() {
        long original = bill(SELF, "C");
        ListView list = Seed.list(SELF);
        long first = change(list, original);
        // first changes original and second changes first, which gives a chain of three versions.
        long second = change(list, first);
        long plain = bill(SELF, "C");
        list.refresh();
        DynamicObject[] rows = list.exportList();
        // Each newest bill is followed by its older versions, newest first: plain has none, and
        // second brings first and original with it.
        assertEquals(List.of(plain, second, first, original), column(rows, "id"));
        // changenum is exported as text: 0 becomes 原单 and n becomes 第n次变更.
        assertEquals(List.of("原单", "第2次变更", "第1次变更", "原单"), column(rows, "changenum"));
    }

    @Test
    void hrExportGivesExportedVersionAndItsAncestors() {
        long original = bill(PC, "C");
        ListView list = Seed.list(PC);
        long first = change(list, original);
        change(list, first);
        // Exporting the middle version, first, yields it and its ancestor original but not the
        // later second.
        List<DynamicObject> rows = HRExportRunner.run(new SupSignOtherHRExportPlugin(), new ArrayList<>(List.of(Seed.load(PC, first))));
        assertEquals(List.of(first, original), column(rows.toArray(), "id"));
        assertEquals(List.of("第1次变更", "原单"), column(rows.toArray(), "changenum"));
    }

    @Test
    void hrImportChecksFilesAndFillsValidBills() {
        DynamicObject person = Seed.save("hrpi_person", "name", "李四");
        // AF001 is enabled and belongs to 李四, AF002 is disabled, and AF003 belongs to a person
        // whose id is Seed.USER.
        DynamicObject file = Seed.save("wtp_attfilebase", "number", "AF001", "name", "李四档案", "person", person, "enable", "1");
        Seed.save("wtp_attfilebase", "number", "AF002", "name", "停用档案", "person", Seed.save("hrpi_person", "name", "王五"), "enable", "0");
        Seed.save("wtp_attfilebase", "number", "AF003", "name", "本人档案", "person", Seed.save("hrpi_person", "id", Seed.USER), "enable", "1");
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(PC);
        parameter.setCheckRightAppId("wtpm");
        // The import runs against a list page, and that page's id is passed to the runner.
        FormView list = Seed.open(parameter);
        List<ImportBillData> rows = new ArrayList<>();
        List<DynamicObject> bills = new ArrayList<>();
        // Rows 0 to 3 each break one check: an empty number, an unknown number, a disabled file,
        // and a file whose person is Seed.USER. Row 4 is valid.
        String[] numbers = {"", "AF404", "AF002", "AF003", "AF001"};
        for (int i = 0; i < numbers.length; i++) {
            // Nests the number under the entity key, e.g.
            // {"wtpm_supsignpc":{"attfilebasef7":{"number":"AF001"}}} for row 4.
            String json = String.format("{\"%s\":{\"attfilebasef7\":{\"number\":\"%s\"}}}", PC, numbers[i]);
            rows.add(new ImportBillData(PC, JSON.parseObject(json), "S", i, i));
            // Each row gets a parallel bill whose attfilebasef7 holds only the number; the import
            // must fill the ids into these objects.
            bills.add(Seed.row(PC, "attfilebasef7", Seed.row("wtp_attfilebase", "number", numbers[i])));
        }
        List<String> errors = HRImportRunner.run(new SupSignOtherHRImportEdit(), list.getPageId(), rows, bills).rowMessages;
        // Each message starts "S i-i", built from the tag and the two indexes given to
        // ImportBillData; row 4 has no message.
        assertEquals(List.of("S 0-0: 考勤档案不能为空。", "S 1-1: 考勤档案不存在或已失效。", "S 2-2: 考勤档案“停用档案”已禁用，不能提交申请。",
                "S 3-3: 不能为本人申请，请通过自助申请提交。"), errors);
        DynamicObject valid = bills.get(4);
        // The valid bill gets AF001's id in both attfilebasef7 and attfile, and 李四's person id in
        // personid.
        assertEquals(List.of(file.getLong("id"), file.getLong("id"), person.getLong("id")),
                List.of(valid.getLong("attfilebasef7"), valid.getLong("attfile"), valid.getLong("personid")));
    }
}
