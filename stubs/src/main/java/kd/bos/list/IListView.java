// Stand-in for the host platform's interface kd.bos.list.IListView.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    void refresh();

    String getBillFormId();

    ListSelectedRowCollection getSelectedRows();

    void clearSelection();
}
