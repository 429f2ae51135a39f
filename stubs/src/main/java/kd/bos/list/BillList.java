// Stand-in for the host platform's class kd.bos.list.BillList.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

public class BillList extends Control {
    private final EntryState entryState = new EntryState();
    private List<CellStyle> cellStyles = new ArrayList<>();

    public BillList(String key, IFormView view) {
        super(key, view);
    }

    private IListView list() {
        return (IListView) view;
    }

    public ListSelectedRowCollection getSelectedRows() {
        return list().getSelectedRows();
    }

    public EntryState getEntryState() {
        return entryState;
    }

    public List<CellStyle> getCellStyles() {
        return cellStyles;
    }

    public void setCellStyle(List<CellStyle> cellStyles) {
        this.cellStyles = cellStyles;
    }

    public void clearSelection() {
        list().clearSelection();
    }

    public void refresh() {
        list().refresh();
    }

    public static class EntryState {
        private int currentPageIndex = 1;
        private int pageRows = 20;

        public int getCurrentPageIndex() {
            return currentPageIndex;
        }

        public void setCurrentPageIndex(int currentPageIndex) {
            this.currentPageIndex = currentPageIndex;
        }

        public int getPageRows() {
            return pageRows;
        }
    }
}
