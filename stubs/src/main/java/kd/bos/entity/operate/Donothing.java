// Stand-in for the host platform's class kd.bos.entity.operate.Donothing.
package kd.bos.entity.operate;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.operate.FormOperate;

public class Donothing extends FormOperate {
    private ListSelectedRowCollection listSelectedData;

    public Donothing(String operateKey, String operateName) {
        super(operateKey, operateName);
    }

    public ListSelectedRowCollection getListSelectedData() {
        return listSelectedData;
    }

    public void setListSelectedData(ListSelectedRowCollection listSelectedData) {
        this.listSelectedData = listSelectedData;
    }
}
