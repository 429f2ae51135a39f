// Stand-in for the host platform's class kd.bos.mvc.list.ListView: a bill list with its plugins, page of rows and selection.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterQueryOfExportEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeQueryOfExportEvent;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.ChatEvent;
import kd.bos.list.events.EnableCustomSumEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormMeta;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ListView extends FormView implements IListView {
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private Object focusRowPkId;
    private List<QFilter> filters = new ArrayList<>();
    private final List<QFilter> searchFilters = new ArrayList<>();
    private String orderBy;
    private List<IListColumn> columns = new ArrayList<>();
    private ListDataProvider provider;
    // Stand-in state: the current page and each cell's shown value.
    public DynamicObjectCollection rows = new DynamicObjectCollection();
    public final List<Map<String, Object>> cells = new ArrayList<>();
    public boolean enableCustomSum;

    public ListView(ListShowParameter parameter) {
        super(parameter, FormMeta.get(parameter.getBillFormId()));
    }

    @Override
    protected List<String> pluginClassNames() {
        List<String> names = new ArrayList<>(meta == null ? List.of() : meta.getListPlugins());
        names.addAll(parameter.getPlugins());
        return names;
    }

    private void fireList(java.util.function.Consumer<AbstractListPlugin> event) {
        fire(p -> event.accept((AbstractListPlugin) p));
    }

    @Override
    protected void loadData() {
        SetFilterEvent setFilter = new SetFilterEvent(this, new ArrayList<>(((ListShowParameter) parameter).getListFilterParameter().getQFilters()));
        fireList(p -> p.setFilter(setFilter));
        filters = new ArrayList<>(setFilter.getQFilters());
        filters.addAll(setFilter.getCustomQFilters());
        orderBy = setFilter.getOrderBy();
        columns = meta == null ? new ArrayList<>() : meta.getListColumns().stream().map(ListColumn::new).collect(Collectors.toList());
        BeforeCreateListColumnsArgs columnsArgs = new BeforeCreateListColumnsArgs(this, columns);
        fireList(p -> p.beforeCreateListColumns(columnsArgs));
        EnableCustomSumEvent sum = new EnableCustomSumEvent(this);
        fireList(p -> p.setEnableCustomSum(sum));
        enableCustomSum = sum.isEnableCustomSum();
        BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs(this);
        fireList(p -> p.beforeCreateListDataProvider(providerArgs));
        provider = providerArgs.getListDataProvider() == null ? new ListDataProvider() : providerArgs.getListDataProvider();
        provider.setQuery(getBillFormId(), new ArrayList<>(filters), orderBy);
        List<ListField> fields = new ArrayList<>();
        columns.forEach(c -> {
            ListField field = new ListField(c.getListFieldKey());
            field.setFieldName(c instanceof ListColumn && ((ListColumn) c).getFieldName() != null ? ((ListColumn) c).getFieldName() : c.getListFieldKey());
            fields.add(field);
        });
        provider.setListFields(fields);
        refresh();
    }

    @Override
    protected kd.bos.form.control.Control createControl(String key) {
        return "billlistap".equals(key) ? new BillList(key, this) : super.createControl(key);
    }

    @Override
    public String getBillFormId() {
        return ((ListShowParameter) parameter).getBillFormId();
    }

    @Override
    public String getEntityId() {
        return getBillFormId();
    }

    public List<IListColumn> getColumns() {
        return columns;
    }

    @Override
    public void refresh() {
        List<QFilter> all = new ArrayList<>(filters);
        all.addAll(searchFilters);
        provider.setQuery(getBillFormId(), all, provider.getOrderByExpr());
        BillList billList = getControl("billlistap");
        int pageRows = billList == null ? 20 : billList.getEntryState().getPageRows();
        // Only the page that starts at row 0 is ever fetched, and nothing here moves to a later
        // page, whereas the platform list lets the user page through the rows.
        rows = provider.getData(0, pageRows);
        fireList(p -> p.beforePackageData(new BeforePackageDataEvent(this, rows)));
        cells.clear();
        for (DynamicObject row : rows) {
            Map<String, Object> shown = new HashMap<>();
            for (IListColumn column : columns) {
                PackageDataEvent event = new PackageDataEvent((ListColumn) column, row, row.get(column.getListFieldKey()));
                fireList(p -> p.packageData(event));
                shown.put(column.getListFieldKey(), event.getFormatValue());
            }
            cells.add(shown);
        }
    }

    // The shown value of a cell of the current page.
    public Object cell(int row, String column) {
        return cells.get(row).get(column);
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    @Override
    public void clearSelection() {
        selectedRows.clear();
    }

    public Object getFocusRowPkId() {
        return focusRowPkId;
    }

    // A user action: selects rows by id; the first becomes the focused row.
    public void selectRows(Object... pks) {
        selectedRows.clear();
        for (Object pk : pks) {
            selectedRows.add(new ListSelectedRow(pk));
        }
        focusRowPkId = pks.length == 0 ? null : pks[0];
    }

    @Override
    protected OperationResult execute(FormOperate operate) {
        if ("refresh".equals(operate.getOperateKey())) {
            refresh();
        }
        if (!OperationServiceHelper.isStoreOperation(operate.getOperateKey())) {
            return new OperationResult();
        }
        List<Object> ids = selectedRows.stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList());
        DynamicObject[] bills = new HRBaseServiceHelper(getBillFormId()).loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", ids)});
        OperationResult result = OperationServiceHelper.executeOperate(operate.getOperateKey(), getBillFormId(), bills, operate.getOption());
        refresh();
        return result;
    }

    // A user action: clicks a hyperlink cell; the bill opens unless a plugin cancels.
    public void hyperLinkClick(String fieldName, int rowIndex) {
        ListSelectedRow row = new ListSelectedRow(rows.get(rowIndex).getPkValue());
        HyperLinkClickArgs args = new HyperLinkClickArgs(new BillListHyperLinkClickEvent(this, fieldName, row));
        fireList(p -> p.billListHyperLinkClick(args));
        if (args.isCancel()) {
            return;
        }
        BillShowParameter bill = new BillShowParameter();
        bill.setFormId(getBillFormId());
        bill.setPkId(row.getPrimaryKeyValue());
        bill.setBillStatus(BillOperationStatus.EDIT);
        bill.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        BeforeShowBillFormEvent event = new BeforeShowBillFormEvent(this, bill);
        fireList(p -> p.beforeShowBill(event));
        if (!event.isCancel()) {
            showForm(bill);
        }
    }

    // A user action: exports the list; returns the exported rows.
    public DynamicObject[] exportList() {
        String fields = "id," + columns.stream().map(IListColumn::getListFieldKey).collect(Collectors.joining(","));
        BeforeQueryOfExportEvent before = new BeforeQueryOfExportEvent(this, fields);
        fireList(p -> p.beforeQueryOfExport(before));
        DynamicObject[] values = new HRBaseServiceHelper(getBillFormId()).query(before.getSelectFields(), filters.toArray(new QFilter[0]), orderBy);
        AfterQueryOfExportEvent after = new AfterQueryOfExportEvent(this, values);
        fireList(p -> p.afterQueryOfExport(after));
        return after.getQueryValues();
    }

    // A user action: searches with field ranges ([from, to] per field).
    public void search(Map<String, List<Object>> filterValues) {
        FilterContainerSearchClickArgs args = new FilterContainerSearchClickArgs(this, filterValues);
        fireList(p -> p.filterContainerSearchClick(args));
        searchFilters.clear();
        args.getFilterValues().forEach((field, range) -> {
            if (range != null && range.size() == 2) {
                searchFilters.add(new QFilter(field, ">=", range.get(0)).and(field, "<=", range.get(1)));
            }
        });
        refresh();
    }

    // A user action: sorts the list on a column ("field" or "field desc").
    public void sort(String orderBy) {
        provider.setOrderByExpr(orderBy);
        refresh();
    }

    // A user action: opens chat on a cell; returns the event.
    public ChatEvent chat(String fieldKey) {
        ChatEvent event = new ChatEvent(this, fieldKey);
        fireList(p -> p.chat(event));
        return event;
    }
}
