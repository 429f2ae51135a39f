// Stand-in for the host platform's class kd.bos.mvc.list.ListDataProvider: fetches a list page from the store.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.ListField;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ListDataProvider {
    private DynamicObjectType entityType;
    private List<ListField> listFields = new ArrayList<>();
    private List<QFilter> filters = new ArrayList<>();
    private String orderByExpr = "";

    // Stand-in only: the list view hands over its entity and filters.
    public void setQuery(String entityName, List<QFilter> filters, String orderByExpr) {
        this.entityType = new DynamicObjectType(entityName);
        this.filters = filters;
        this.orderByExpr = orderByExpr == null ? "" : orderByExpr;
    }

    public DynamicObjectType getEntityType() {
        return entityType;
    }

    public void setListFields(List<ListField> listFields) {
        this.listFields = listFields;
    }

    public List<ListField> getListFields() {
        return listFields;
    }

    public String getOrderByExpr() {
        return orderByExpr;
    }

    public void setOrderByExpr(String orderByExpr) {
        this.orderByExpr = orderByExpr;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        // Every matching row is loaded and the page is cut out in memory with skip and limit,
        // instead of being paged in the query as on the platform.
        DynamicObject[] rows = new HRBaseServiceHelper(entityType.getName()).loadDynamicObjectArray(filters.toArray(new QFilter[0]), orderByExpr);
        DynamicObjectCollection page = new DynamicObjectCollection(entityType);
        Arrays.stream(rows).skip(start).limit(limit).forEach(row -> {
            // Each row also gets its list field keys set to the values of the mapped field names,
            // so later reads by list key find them on the row itself.
            listFields.forEach(f -> row.set(f.getListFieldKey(), row.get(f.getFieldName())));
            page.add(row);
        });
        return page;
    }
}
