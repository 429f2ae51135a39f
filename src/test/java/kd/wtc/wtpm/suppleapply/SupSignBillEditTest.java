/*
 * Tests the supsign bill edit form in both its self variant and its pc variant. Each form is
 * opened through Seed.bill, with or without custom params. Most tests fill a bill through filled()
 * and then read back the count label, the policy rich text, panel collapse state, visibility and
 * notices after each model change. The custom params cover three entry points: an exception
 * record, punch points and an AI enquiry, and each one prefills the first row. Saving, submitting
 * and changing check how counts, snapshots and versions follow.
 */
package kd.wtc.wtpm.suppleapply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.container.Container;
import kd.bos.form.control.Label;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.Seed;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;

class SupSignBillEditTest {
    private static final String SELF = "wtpm_supsignself";
    private static final String PC = "wtpm_supsignpc";
    /**
     * Count label prefix. Each counted row appends used/limit after it, and rows are joined by
     * CRLF.
     */
    private static final String COUNT = "补签原因“忘记打卡”本月已用次数/上限次数：";
    private static final String POLICY = "<p>忘记打卡：每月限补签</p>";

    /**
     * Returns a new, unsaved bill view whose row 0 has yesterday's sign date and s.reason. Only
     * the pc form is first given s.file through its file lookup.
     */
    private static FormView filled(String form, Seed s) {
        FormView v = Seed.bill(form, null);
        if (PC.equals(form)) {
            v.getModel().setValue("attfilebasef7", s.file.getPkValue());
        }
        v.getModel().setValue("signdate", Seed.day(-1), 0);
        v.getModel().setValue("applyreason", s.reason.getPkValue(), 0);
        return v;
    }

    private static String count(FormView v) {
        return ((Label) v.getControl("countexplain")).getText();
    }

    private static String policy(FormView v) {
        return ((RichTextEditor) v.getControl("richtexteditorap")).getText();
    }

    /**
     * True when the container with that key is collapsed.
     */
    private static boolean collapsed(FormView v, String key) {
        return ((Container) v.getControl(key)).isCollapse();
    }

    /**
     * Latest notice posted on the view.
     */
    private static String last(FormView v) {
        return v.notices.get(v.notices.size() - 1);
    }

    private static DynamicObject row(FormView v, int i) {
        return v.getModel().getEntryEntity("entryentity").get(i);
    }

    @Test
    void newBillFromListTakesOrgAndLayoutAndNoPlanFileGivesTip() {
        Seed s = Seed.standard(3);
        ListView list = Seed.list(SELF);
        BillShowParameter p = new BillShowParameter();
        p.setFormId(SELF);
        list.showForm(p);
        FormView v = list.lastOpened();
        assertEquals(Seed.ORG, v.getModel().getDataEntity().getLong("org"));
        assertEquals(false, v.visible.get("supsigncountpanel"));
        assertTrue(collapsed(v, "attchmentcontentpanel"));
        assertTrue(((FieldEdit) v.getControl("accesstag")).isMustInput());
        // Without the future-sign parameter, the sign date can reach the last millisecond of
        // today: the start of tomorrow minus 1 ms. Saving allowfuturesign as "1" removes that
        // maximum.
        assertEquals(Seed.day(1).getTime() - 1, ((DateEdit) v.getControl("signdate")).getMaxDate().getTime());
        Seed.save("wtbs_billsystemparam", "allowfuturesign", "1");
        assertNull(((DateEdit) Seed.bill(SELF, null).getControl("signdate")).getMaxDate());
        FormView pc = filled(PC, s);
        assertEquals(false, pc.visible.get("nopersoncontent"));
        // Choosing this file for person 8 posts the noPlan tip and shows the no-person content.
        DynamicObject noPlan = Seed.save("wtp_attfilebase", "name", "李四档案", "person", Seed.save("hrpi_person", "id", 8L), "enable", "1");
        pc.getModel().setValue("attfilebasef7", noPlan.getPkValue());
        assertEquals("tip: " + SupSignKDString.noPlan(), last(pc));
        assertEquals(true, pc.visible.get("nopersoncontent"));
        // The self form opened as user 8 picks up that file by itself and posts the same tip.
        RequestContext.get().setCurrUserId(8L);
        FormView self = Seed.bill(SELF, null);
        assertEquals(List.of(noPlan.getPkValue(), "tip: " + SupSignKDString.noPlan()), List.of(self.getModel().getDataEntity().getLong("attfile"), last(self)));
    }

    @Test
    void exceptionRecordPrefillsFirstRow() throws Exception {
        Seed s = Seed.standard(3);
        AbnormalDealModel m = new AbnormalDealModel();
        m.setAbnormalDate("2026-12-01");
        m.setSelectedAbnormal(new AbnormalDealModel.AbnormalDetail());
        m.getSelectedAbnormal().setShouldCardTime("2026-12-02 01:30:00");
        m.getSelectedAbnormal().setCardType("off");
        // The AbnormalDealModel is Java-serialized and Base64-encoded into the abnormalDetail
        // param.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream o = new ObjectOutputStream(out)) {
            o.writeObject(m);
        }
        String detail = Base64.getEncoder().encodeToString(out.toByteArray());
        Object[] params = {"isAbnormal", true, "abnormalDetail", detail, "attfile", s.file.getPkValue(), "wtc_ad_exad_defaultreason", s.reason.getPkValue()};
        DynamicObject r = row(Seed.bill(SELF, null, params), 0);
        // The row date comes from the day of the should-card time (2026-12-02), not from the
        // abnormal date. Its time becomes 5400 seconds: 1 × 3600 + 30 × 60 for 01:30.
        assertEquals(WTCDateUtils.str2Date("2026-12-02", "yyyy-MM-dd"), r.getDate("signdate"));
        assertEquals(5400, r.getInt("suppleworktime"));
        // Card type "off" becomes the access tag, and the point tag is set to "1".
        assertEquals("off|1", r.get("accesstag") + "|" + r.get("pointtag"));
        assertEquals(Seed.TZ_SHANGHAI, r.getLong("timezone"));
        assertEquals(s.reason.getPkValue(), r.getLong("applyreason"));
        // params[7] is the default reason value. An id with no stored reason, or a reason with
        // enable "0", leaves the row's reason empty.
        params[7] = 4242L;
        assertNull(row(Seed.bill(SELF, null, params), 0).get("applyreason"));
        params[7] = Seed.save("wtbd_reason", "name", "停用", "enable", "0").getPkValue();
        assertNull(row(Seed.bill(SELF, null, params), 0).get("applyreason"));
    }

    @Test
    void punchPointsReplaceRowsWithTheFileTimeZone() {
        Seed s = Seed.standard(3);
        DynamicObject tokyo = Seed.save("inte_timezone", "number", "Asia/Tokyo");
        // The file has a Tokyo zone from 30 days ago to 30 days ahead.
        Seed.save("wtp_attfiletimezone", "attfile", s.file, "bsed", Seed.day(-30), "bsled", Seed.day(30), "tz", tokyo);
        String today = LocalDate.now().toString();
        // Two shift dates are tried: today, which is inside that range, and one year back, which
        // is outside it.
        for (String shiftDate : new String[]{today, LocalDate.now().minusYears(1).toString()}) {
            // Each comma-separated time in punchcardpoint becomes a row dated today: 08:30 gives
            // 30600 seconds and 18:00 gives 64800 (18 × 3600).
            FormView v = Seed.bill(SELF, null, "optype", "from_ex", "punchcardpoint", today + " 08:30,18:00", "shiftdate", shiftDate);
            assertEquals(2, v.getModel().getEntryRowCount("entryentity"));
            assertEquals(Seed.day(0), row(v, 0).getDate("signdate"));
            assertEquals(30600, row(v, 0).getInt("suppleworktime"));
            assertEquals(64800, row(v, 1).getInt("suppleworktime"));
            // Both rows take Tokyo when the shift date falls in the zone's range, and
            // Seed.TZ_SHANGHAI otherwise.
            long tz = shiftDate.equals(today) ? tokyo.getLong("id") : Seed.TZ_SHANGHAI;
            assertEquals(List.of(tz, tz), List.of(row(v, 0).getLong("timezone"), row(v, 1).getLong("timezone")));
        }
    }

    @Test
    void aiEnquiryPrefillsFirstRowAndRemark() {
        Seed s = Seed.standard(3);
        // With sourceKey HRAIC, the date, time, reason and tags fill row 0 and the remarlk param
        // fills the remark. suptime 08:30 becomes 30600 seconds.
        FormView v = Seed.bill(SELF, null, "sourceKey", "HRAIC", "supdate", "2026-12-01", "suptime", "08:30",
                "applyreason", String.valueOf(s.reason.getPkValue()), "remarlk", "忘带卡", "accesstag", "on", "pointtag", "0");
        DynamicObject r = row(v, 0);
        assertEquals(WTCDateUtils.str2Date("2026-12-01", "yyyy-MM-dd"), r.getDate("signdate"));
        assertEquals("30600|on|0", r.get("suppleworktime") + "|" + r.get("accesstag") + "|" + r.get("pointtag"));
        assertEquals(s.reason.getPkValue(), r.getLong("applyreason"));
        assertEquals("忘带卡", v.getModel().getValue("remark"));
        assertEquals(Seed.TZ_SHANGHAI, r.getLong("timezone"));
    }

    @Test
    void reasonLookupOffersTheRuleReasonsUnderTheirLimit() {
        Seed s = Seed.standard(1);
        FormView v = Seed.bill(SELF, null);
        // With no sign date, the reason lookup is filtered to id = 0.
        assertEquals("id = 0", v.openF7("applyreason", 0).getCustomQFilters().get(0).toString());
        v.getModel().setValue("signdate", Seed.day(-1), 0);
        // Once a date is set, the lookup offers the rule's reasons.
        assertEquals("id in [" + s.reason.getPkValue() + "]", v.openF7("applyreason", 0).getCustomQFilters().get(0).toString());
        // Submitting another bill for yesterday with the same reason reaches the limit of 1 set by
        // Seed.standard(1). Row 0, dated yesterday, then offers no ids, while row 1, forty days
        // back, still offers the reason.
        filled(SELF, s).invokeOperation("submit");
        v.getModel().createNewEntryRow("entryentity");
        v.getModel().setValue("signdate", Seed.day(-40), 1);
        assertEquals("id in [" + s.reason.getPkValue() + "]", v.openF7("applyreason", 1).getCustomQFilters().get(0).toString());
        assertEquals("id in []", v.openF7("applyreason", 0).getCustomQFilters().get(0).toString());
    }

    @Test
    void signDateChangeClearsReasonChecksRowAndSetsTimeZone() {
        Seed s = Seed.standard(3);
        DynamicObject tokyo = Seed.save("inte_timezone", "number", "Asia/Tokyo");
        // The Tokyo zone covers only 600 to 450 days ago.
        Seed.save("wtp_attfiletimezone", "attfile", s.file, "bsed", Seed.day(-600), "bsled", Seed.day(-450), "tz", tokyo);
        FormView v = filled(SELF, s);
        assertEquals(true, v.visible.get("supsigncountpanel"));
        // Changing the date clears the reason and hides the count panel. It also sets the Shanghai
        // zone, because two days ago lies outside the Tokyo range.
        v.getModel().setValue("signdate", Seed.day(-2), 0);
        assertNull(v.getModel().getValue("applyreason", 0));
        assertEquals(false, v.visible.get("supsigncountpanel"));
        assertEquals(Seed.TZ_SHANGHAI, row(v, 0).getLong("timezone"));
        v.getModel().createNewEntryRow("entryentity");
        // Five hundred days back no rule applies, so a tip names the date. The row still takes
        // Tokyo because that date lies in the range.
        v.getModel().setValue("signdate", Seed.day(-500), 1);
        assertTrue(last(v).matches("tip: 补签日期.*没有适用的补签规则。"));
        assertEquals(tokyo.getLong("id"), row(v, 1).getLong("timezone"));
    }

    @Test
    void reasonChangeSetsPolicyAndShowsItsText() {
        Seed s = Seed.standard(3);
        DynamicObject out = Seed.save("wtbd_reason", "name", "外出", "enable", "1");
        // Adds a second reason to the rule under the same policy.
        DynamicObject entry = s.rule.getDynamicObjectCollection("entryentity").addNew();
        entry.set("reason", out);
        entry.set("attpolicy", s.policy);
        new HRBaseServiceHelper("wtp_supsignrule").saveOne(s.rule);
        Seed.save("wtbs_billsystemparam", "systemdes", "2");
        FormView v = filled(SELF, s);
        // Row 0's reason sets its policy, the rich text shows that reason's line and the policy
        // panel is expanded.
        assertEquals(s.policy.getPkValue(), v.getModel().getValue("attpolicy", 0));
        assertEquals(POLICY, policy(v));
        assertTrue(v.visible.get("richtexteditorap") && !collapsed(v, "supplypolicypanel"));
        v.getModel().createNewEntryRow("entryentity");
        v.getModel().setValue("signdate", Seed.day(-1), 1);
        // Choosing the other reason on row 1 replaces the text. Clearing it clears row 1's policy
        // and hides the editor.
        v.getModel().setValue("applyreason", out.getPkValue(), 1);
        assertEquals("<p>外出：每月限补签</p>", policy(v));
        v.getModel().setValue("applyreason", null, 1);
        assertNull(v.getModel().getValue("attpolicy", 1));
        assertEquals(false, v.visible.get("richtexteditorap"));
    }

    @Test
    void personChangeLeavesOneEmptyRowAndCollapsesPanels() {
        Seed s = Seed.standard(3);
        FormView v = filled(PC, s);
        v.getModel().createNewEntryRow("entryentity");
        assertEquals(POLICY, policy(v));
        // Setting the person resets the entries to one empty row, empties the policy text and
        // collapses both panels.
        v.getModel().setValue("personid", s.person.getPkValue());
        assertEquals(1, v.getModel().getEntryRowCount("entryentity"));
        assertNull(v.getModel().getValue("signdate", 0));
        assertEquals("", policy(v));
        assertTrue(collapsed(v, "supplypolicypanel") && collapsed(v, "attchmentcontentpanel"));
    }

    @Test
    void deletingRowsKeepsOneAndRecomputesCounts() {
        Seed s = Seed.standard(3);
        FormView v = filled(SELF, s);
        v.getModel().createNewEntryRow("entryentity");
        v.getModel().setValue("signdate", Seed.day(-1), 1);
        v.getModel().setValue("applyreason", s.reason.getPkValue(), 1);
        // Two rows with the same date and reason count 1/3 and 2/3, one line each.
        assertEquals(COUNT + "1/3\r\n" + COUNT + "2/3", count(v));
        // Deleting both rows is refused with the mustOne tip. Deleting one row leaves the other,
        // recounted as 1/3.
        assertFalse(v.deleteEntryRows("entryentity", 0, 1));
        assertEquals("tip: " + SupSignKDString.mustOne(), last(v));
        assertTrue(v.deleteEntryRows("entryentity", 0));
        assertEquals(COUNT + "1/3", count(v));
        assertEquals(POLICY, policy(v));
    }

    @Test
    void saveRunsFirstAndCountsComeFreshAfterSaveAndFromSnapshotAfterSubmit() {
        Seed s = Seed.standard(3);
        FormView v = Seed.bill(SELF, null);
        // With attfile cleared, save fails on the required field and nothing is stored.
        v.getModel().setValue("attfile", null);
        assertNull(v.invokeOperation("save"));
        assertEquals("result: 必填字段为空：attfile", last(v));
        assertEquals(0, new HRBaseServiceHelper(SELF).loadDynamicObjectArray(null).length);
        v = filled(SELF, s);
        DynamicObject limit = s.rule.getDynamicObjectCollection("entryentity").get(0);
        // The limit raised to 5 before save shows as 1/5. Raising it to 7 before submit still
        // shows 1/5, because counts after submit come from the snapshot.
        limit.set("maxcount", 5);
        new HRBaseServiceHelper("wtp_supsignrule").saveOne(s.rule);
        assertTrue(v.invokeOperation("save").isSuccess());
        assertEquals(COUNT + "1/5", count(v));
        limit.set("maxcount", 7);
        new HRBaseServiceHelper("wtp_supsignrule").saveOne(s.rule);
        v.invokeOperation("submit");
        assertEquals(COUNT + "1/5", count(v));
    }

    @Test
    void changeOnAuditedBillOpensItsNewDraftVersion() {
        Seed s = Seed.standard(3);
        FormView v = filled(SELF, s);
        v.invokeOperation("submit");
        v.invokeOperation("audit");
        long id = v.getModel().getDataEntity().getLong("id");
        FormView bill = Seed.bill(SELF, id);
        // Change on the audited bill opens a status A draft whose parent and originalid are the
        // old id, with the sup_change_close_callback close callback. The stored old bill loses
        // isnewbill and gets ischange.
        bill.invokeOperation("change");
        FormView draft = bill.lastOpened();
        assertEquals("sup_change_close_callback", draft.getFormShowParameter().getCloseCallBack().getActionId());
        DynamicObject now = draft.getModel().getDataEntity();
        assertEquals("A|" + id + "|" + id + "|true", now.get("billstatus") + "|" + now.get("parent") + "|" + now.get("originalid") + "|" + now.get("isnewbill"));
        DynamicObject old = Seed.load(SELF, id);
        assertTrue(!old.getBoolean("isnewbill") && old.getBoolean("ischange"));
    }

    @Test
    void openingExistingBillsShowsCaptionPolicyAndCounts() {
        Seed s = Seed.standard(3);
        FormView v = filled(SELF, s);
        v.invokeOperation("save");
        // Reopening the saved bill shows a caption made of the form title and the file name, along
        // with its policy text and count.
        FormView self = Seed.bill(SELF, v.getModel().getDataEntity().getPkValue());
        assertEquals("补签申请-张三档案", self.getCaption());
        assertEquals(POLICY, policy(self));
        assertEquals(COUNT + "1/3", count(self));
        v = filled(PC, s);
        v.invokeOperation("save");
        // The pc form uses its own title in the caption.
        assertEquals("为他人申请补签-张三档案", Seed.bill(PC, v.getModel().getDataEntity().getPkValue()).getCaption());
    }

    @Test
    void otherPersonFileLookupGetsPermissionsAndNoPersonLayout() {
        Seed.standard(3);
        // A permission row for the current user on the pc query conf entity limits the file lookup
        // to Seed.ORG. The lookup also receives the app, the entity and the org field to check.
        Seed.save("perm_userorg", "user", Seed.USER, "app", "wtpm", "entity", "wtpm_supsignpcqueryconf", "org", Seed.ORG);
        FormView v = Seed.bill(PC, null);
        BeforeF7SelectEvent e = v.openF7("attfilebasef7", 0);
        assertEquals("org.id in [" + Seed.ORG + "]", e.getCustomQFilters().get(0).toString());
        Map<String, Object> p = e.getFormShowParameter().getCustomParams();
        assertEquals("wtpm|wtpm_supsignpcqueryconf|attfilebasef7.affiliateadminorg", p.get("orgAppId") + "|" + p.get("orgEntityId") + "|" + p.get("orgField"));
        // Before any file is chosen, the pc form shows the no-person content, hides personsum and
        // disables row 0's reason.
        assertEquals(true, v.visible.get("nopersoncontent"));
        assertEquals(false, v.visible.get("personsum"));
        assertEquals(false, v.enabled.get("applyreason#0"));
    }
}
