/*
 * Checks that filling a new self-service supplementary-sign bill shows the rule's policy text and
 * the reason's monthly use against its limit.
 */
package kd.wtc.wtpm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.bos.form.control.Label;
import kd.bos.form.control.RichTextEditor;
import kd.bos.mvc.form.FormView;

class NewSelfBillTest {
    @Test
    void fillingANewSelfBillShowsThePolicyAndTheMonthlyCount() {
        // The seeded rule sets a limit of 3; with this one row dated yesterday, the test expects
        // the label to read 1/3.
        Seed s = Seed.standard(3);
        FormView view = Seed.bill("wtpm_supsignself", null);
        view.getModel().setValue("attfile", s.file.getPkValue());
        // The trailing 0 addresses the first detail row.
        view.getModel().setValue("signdate", Seed.day(-1), 0);
        view.getModel().setValue("applyreason", s.reason.getPkValue(), 0);

        RichTextEditor policy = view.getControl("richtexteditorap");
        assertEquals("<p>忘记打卡：每月限补签</p>", policy.getText());
        Label count = view.getControl("countexplain");
        assertEquals("补签原因“忘记打卡”本月已用次数/上限次数：1/3", count.getText());
    }
}
