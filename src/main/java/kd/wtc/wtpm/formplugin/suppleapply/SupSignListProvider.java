/*
 * Supplies supplementary-sign list rows through a full-SQL KSQL query. In both the field list and
 * the sort expression, the displayed reason-type field is replaced by its query field. Each fetch
 * also adds an ischange field and reuses the barcode column to show an expand label on changed
 * bills.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListField;
import kd.bos.form.IFormView;
import kd.hr.hbp.business.service.query.ksql.KsqlConfig;
import kd.hr.hbp.business.service.query.ksql.KsqlListDataProvider;

/**
 * 补签列表数据提供者.
 *
 */
public class SupSignListProvider extends KsqlListDataProvider {
    private String reasonTypeField;
    private String queryReasonTypeField;


    public SupSignListProvider(String reasonTypeField, String queryReasonTypeField, IFormView formView) {
        super(formView, new KsqlConfig(), "FULLSQL", Boolean.FALSE, Boolean.TRUE);
        this.reasonTypeField = reasonTypeField;
        this.queryReasonTypeField = queryReasonTypeField;
    }

    @Override
    public void setListFields(List<ListField> listFields) {
        // Only a field whose list key equals reasonTypeField is switched to query
        // queryReasonTypeField; its list key stays as it was.
        Optional<ListField> any = listFields.stream().filter(item -> reasonTypeField.equals(item.getListFieldKey())).findAny();
        any.ifPresent(item -> item.setFieldName(queryReasonTypeField));
        super.setListFields(listFields);
    }



    @Override
    public DynamicObjectCollection getData(int start, int limit) {
        String orderByExpr = getOrderByExpr();
        // This is a plain text replace across the whole sort expression, so sorting on the reason
        // column sorts on the query field.
        setOrderByExpr(orderByExpr.replace(reasonTypeField,queryReasonTypeField));
        List<ListField> listFields = getListFields();
        ListField isChangeField = new ListField("ischange");
        isChangeField.setFieldName("ischange");
        isChangeField.setEntityName(getEntityType().getName());
        // ischange is added to the list that getListFields returns before the query runs, so the
        // fetched rows carry it.
        listFields.add(isChangeField);
        DynamicObjectCollection rows = super.getData(start, limit);
        if(rows.isEmpty()){
            return rows;
        }
        rows.forEach(row ->{
            // Rows missing either column are left as they are. A bill that is not changed gets an
            // empty barcode.
            if(row.containsProperty("ischange")&&row.containsProperty("barcode")){
                boolean isChange = row.getBoolean("ischange");
                // 借用 barcode 列 显示 展开文案
                row.set("barcode", isChange ? ResManager.loadKDString("展开","SupSignListProvider_0","wtc-wtpm-formplugin") : "");
            }
        });
        return rows;
    }
}
