// Stand-in for the host platform's class kd.bos.mvc.bill.MobileBillView.
package kd.bos.mvc.bill;

import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormMeta;
import kd.bos.mvc.form.FormView;

public class MobileBillView extends FormView {
    public MobileBillView(FormShowParameter parameter, FormMeta meta) {
        super(parameter, meta);
    }
}
