/*
 * Exercises the mobile temp form of wtpm_supsignself and wtpm_supsignpc bills. Each test saves a
 * bill through bill(), opens its "_tempm" form by primary key through open(), and then checks
 * control visibility, card-entry values and the notices or pages that operations produce. The
 * helpers vis, values and cards read per-key or per-row state into lists that may hold nulls.
 * setUp rebuilds the fixture before each test, and bill() writes its person and file into every
 * saved bill.
 */
package kd.wtc.wtpm.sign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtpm.Seed;

class MobileSupSignTempFormTest {
    private Seed s;

    @BeforeEach
    void setUp() {
        s = Seed.standard(3);
    }

    /**
     * Saves and returns a bill of the given entity and status with isnewbill set. The apply type
     * radio is "1" for names ending in "pc" and "0" otherwise, so wtpm_supsignpc gets "1" and
     * wtpm_supsignself gets "0". Each count description adds one entry row at 30600 seconds, which
     * the form shows as 08:30 (30600 / 3600 = 8.5 hours).
     */
    private DynamicObject bill(String entity, String status, String... countDescs) {
        DynamicObject bill = Seed.row(entity, "billstatus", status, "applytyperadio", entity.endsWith("pc") ? "1" : "0",
                "personid", s.person, "attfile", s.file, "isnewbill", true);
        for (String desc : countDescs) {
            DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
            row.set("suppleworktime", 30600);
            // A null description leaves both tags null. The opening test expects such a card to
            // have its tag children and its tip panel hidden.
            row.set("accesstag", desc == null ? null : "on");
            row.set("pointtag", desc == null ? null : "0");
            row.set("countsetdesc", desc);
        }
        // The bill is saved before it is returned because open() loads it by primary key.
        new HRBaseServiceHelper(entity).saveOne(bill);
        return bill;
    }

    /**
     * The form id is the entity name plus "_tempm", so a wtpm_supsignpc bill opens
     * wtpm_supsignpc_tempm.
     */
    private static FormView open(DynamicObject bill) {
        MobileBillShowParameter parameter = new MobileBillShowParameter();
        parameter.setFormId(bill.getDataEntityType().getName() + "_tempm");
        parameter.setPkId(bill.getPkValue());
        return Seed.open(parameter);
    }

    private static MobileBillShowParameter param(FormView view) {
        return (MobileBillShowParameter) view.getFormShowParameter();
    }

    /**
     * Arrays.asList is used because a key that has never been set reads as null, and List.of would
     * reject nulls; the expected lists that hold null are built the same way.
     */
    private static List<Object> vis(FormView view, String... keys) {
        return Arrays.asList(Arrays.stream(keys).map(view.visible::get).toArray());
    }

    private static List<Object> values(FormView view, String key, int count) {
        return Arrays.asList(IntStream.range(0, count).mapToObj(i -> view.getModel().getValue(key, i)).toArray());
    }

    /**
     * Reads the visibility of one child control in each of the first count cards of the
     * entryentity card entry.
     */
    private static List<Object> cards(FormView view, String key, int count) {
        CardEntry card = view.getControl("entryentity");
        return Arrays.asList(IntStream.range(0, count).mapToObj(i -> card.getChildVisible(key, i)).toArray());
    }

    @Test
    void openingShowsTheBillReadOnlyWithItsCards() {
        // Status B opens in view mode. The toolbar and the change area are hidden, while the
        // unsubmit, approval and panel-up areas are shown. The null description adds a second,
        // untagged card.
        FormView view = open(bill("wtpm_supsignself", "B", "本月1/3", null));
        assertEquals(BillOperationStatus.VIEW, param(view).getBillStatus());
        assertEquals(List.of(false, true, false, true, true), vis(view, "mtoolbarap", "unsubmitbuttonflex", "changeflex", "approvalflex", "panelup"));
        assertEquals("张三", ((Label) view.getControl("labelap")).getText());
        // Row numbers start at 1. Only the tagged first row shows a label before its time; the
        // untagged row shows only 08:30.
        assertEquals(List.of(1, 2), values(view, "billentryname", 2));
        assertEquals(List.of("上班 08:30", "08:30"), values(view, "signpoint", 2));
        assertEquals(Arrays.asList(null, false), cards(view, "accesstag", 2));
        assertEquals(Arrays.asList(null, false), cards(view, "pointtag", 2));
        assertEquals(Arrays.asList("本月1/3", null), values(view, "signtimestip", 2));
        assertEquals(List.of(true, false), cards(view, "suptimestipflex", 2));
        // A pc bill in status C shows the change area instead of the unsubmit area. A status A
        // bill shows the toolbar but not the approval area.
        FormView changeable = open(bill("wtpm_supsignpc", "C", "本月2/3"));
        assertEquals(List.of(false, false, true, false), vis(changeable, "mtoolbarap", "unsubmitbuttonflex", "changeflex", "panelup"));
        assertEquals(List.of(true, false), vis(open(bill("wtpm_supsignself", "A", "本月1/3")), "mtoolbarap", "approvalflex"));
    }

    @Test
    void panelUpCollapsesAllButTheFirstCardAndPanelDownUndoesIt() {
        FormView view = open(bill("wtpm_supsignself", "B", "本月1/3", null, null));
        // After panelup, every card after the first reads false while the first stays unset
        // (null), the attachment area hides and paneldown replaces panelup. Clicking paneldown
        // makes those cards visible again and restores both areas.
        view.click("panelup");
        assertEquals(Arrays.asList(null, false, false), cards(view, "cardviewpanel", 3));
        assertEquals(List.of(false, true, false), vis(view, "attachmentflex", "paneldown", "panelup"));
        view.click("paneldown");
        assertEquals(Arrays.asList(null, true, true), cards(view, "cardviewpanel", 3));
        assertEquals(List.of(true, false, true), vis(view, "attachmentflex", "paneldown", "panelup"));
    }

    @Test
    void modifyReleasesTheLockAndOpensTheEditPageOrTellsWhyNot() {
        DynamicObject bill = bill("wtpm_supsignpc", "A", "本月1/3");
        HRBaseServiceHelper store = new HRBaseServiceHelper("wtpm_supsignpc");
        // Two lock rows are stored for this bill, one for the current user and one for user 8.
        // modify removes only the current user's row, so the later check finds user 8 alone.
        Seed.save("bos_mutex", "entity", "wtpm_supsignpc", "pk", bill.getPkValue(), "user", Seed.USER);
        Seed.save("bos_mutex", "entity", "wtpm_supsignpc", "pk", bill.getPkValue(), "user", 8L);
        FormView view = open(bill);
        // modify returns null and opens the _addm edit form for the same primary key, with
        // isAbnormal set to false.
        assertNull(view.invokeOperation("modify"));
        MobileBillShowParameter edit = param(view.lastOpened());
        assertEquals(List.of("wtpm_supsignpc_addm", bill.getPkValue(), false), List.of(edit.getFormId(), edit.getPkId(), edit.getCustomParams().get("isAbnormal")));
        DynamicObject[] locks = new HRBaseServiceHelper("bos_mutex").loadDynamicObjectArray(null);
        assertEquals(List.of(8L), Arrays.stream(locks).map(l -> l.getLong("user")).toList());
        // Moving the bill to status D and later deleting it make the next two modify calls post
        // one notice each and open nothing, so the opened list still holds only the first edit
        // page.
        bill.set("billstatus", "D");
        store.saveOne(bill);
        view.invokeOperation("modify");
        store.deleteByFilter(new QFilter[]{new QFilter("id", "=", bill.getPkValue())});
        view.invokeOperation("modify");
        assertEquals(List.of("message: 当前单据状态已变化，不允许修改，请重新打开。", "message: 当前单据状态已不存在，不能修改。"), view.notices);
        assertEquals(1, view.opened.size());
    }

    @Test
    void operationsOpenTheirFollowUpPages() {
        FormView view = open(bill("wtpm_supsignself", "A", "本月1/3"));
        // Submit opens a success page of the same temp form carrying a successTitle param.
        // Unsubmit on that page opens a detail page with flagWorkFlow false and flagFromMyBill and
        // the forcesnap flag true.
        view.invokeOperation("submit");
        MobileBillShowParameter success = param(view.lastOpened());
        assertEquals(List.of("wtpm_supsignself_tempm", "补签申请"), List.of(success.getFormId(), success.getCustomParam("successTitle")));
        view.lastOpened().invokeOperation("unsubmit");
        FormView detail = view.lastOpened().lastOpened();
        assertEquals(List.of("wtpm_supsignself_tempm", false, true, true), List.of(param(detail).getFormId(), param(detail).getCustomParams().get("flagWorkFlow"),
                param(detail).getCustomParams().get("flagFromMyBill"), param(detail).getCustomParams().get("kd.wtc.ad.countsetdesc.forcesnap")));
        // Delete closes the detail page and removes the bill, so loading the submitted primary key
        // returns null.
        detail.invokeOperation("delete");
        assertTrue(detail.closed);
        assertNull(Seed.load("wtpm_supsignself", success.getPkId()));
        // Saving the bill again with isnewbill false makes change refuse it with a tip.
        DynamicObject oldBill = bill("wtpm_supsignpc", "C", "本月1/3");
        oldBill.set("isnewbill", false);
        new HRBaseServiceHelper("wtpm_supsignpc").saveOne(oldBill);
        FormView old = open(oldBill);
        old.invokeOperation("change");
        assertEquals(List.of("tip: 该补签单已有变更单，不能重复变更。"), old.notices);
        FormView newest = open(bill("wtpm_supsignpc", "C", "本月1/3"));
        newest.invokeOperation("change");
        // The change opens the _addm form on a new bill whose parent is the opened bill's primary
        // key. A second change on the same bill gets the same tip, and exactly one child with that
        // parent is stored.
        MobileBillShowParameter change = param(newest.lastOpened());
        assertEquals("wtpm_supsignpc_addm", change.getFormId());
        assertEquals(param(newest).getPkId(), Seed.load("wtpm_supsignpc", change.getPkId()).getLong("parent"));
        newest.invokeOperation("change");
        assertEquals("tip: 该补签单已有变更单，不能重复变更。", newest.notices.get(newest.notices.size() - 1));
        assertEquals(1, new HRBaseServiceHelper("wtpm_supsignpc").loadDynamicObjectArray(new QFilter[]{new QFilter("parent", "=", param(newest).getPkId())}).length);
    }
}
