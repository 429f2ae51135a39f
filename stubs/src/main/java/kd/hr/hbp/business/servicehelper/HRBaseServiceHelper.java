// Stand-in for the host platform's class kd.hr.hbp.business.servicehelper.HRBaseServiceHelper: the in-memory database.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.mvc.form.FormMeta;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    /**
     * Rows live only in this static map, shared by every instance of the class and emptied by
     * clearAll, and are lost when the process ends, unlike the platform helper, which reads and
     * writes the database.
     */
    private static final Map<String, List<DynamicObject>> TABLES = new HashMap<>();
    private static long seq = 1000L;
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public static HRBaseServiceHelper create(String entityName) {
        return new HRBaseServiceHelper(entityName);
    }

    public static long genLongId() {
        return ++seq;
    }

    public static void clearAll() {
        TABLES.clear();
    }

    private List<DynamicObject> table() {
        return TABLES.computeIfAbsent(entityName, k -> new ArrayList<>());
    }

    public DynamicObject generateEmptyDynamicObject() {
        FormMeta meta = FormMeta.get(entityName);
        return meta == null ? new DynamicObject(new DynamicObjectType(entityName)) : meta.newData(entityName);
    }

    public Object saveOne(DynamicObject row) {
        if (row.getLong("id") == 0L) {
            row.set("id", genLongId());
        }
        for (DynamicObjectCollection rows : entries(row)) {
            rows.stream().filter(r -> r.getLong("id") == 0L).forEach(r -> r.set("id", genLongId()));
        }
        row.getDataEntityState().setFromDatabase(true);
        List<DynamicObject> table = table();
        table.removeIf(r -> r.getLong("id") == row.getLong("id"));
        table.add(row.copy());
        return row.getPkValue();
    }

    private static List<DynamicObjectCollection> entries(DynamicObject row) {
        List<DynamicObjectCollection> list = new ArrayList<>();
        row.getDataEntityType().getProperties().forEach(p -> {
            if (row.get(p.getName()) instanceof DynamicObjectCollection) {
                list.add((DynamicObjectCollection) row.get(p.getName()));
            }
        });
        return list;
    }

    public Object[] save(DynamicObject[] rows) {
        return Arrays.stream(rows).map(this::saveOne).toArray();
    }

    public void deleteByFilter(QFilter[] filters) {
        table().removeIf(r -> match(r, filters));
    }

    private static boolean match(DynamicObject row, QFilter[] filters) {
        return filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(row));
    }

    // a read row's references to rows that a table holds read those rows as they now stand (one level); others keep what was saved
    private static DynamicObject current(DynamicObject row) {
        row.getDataEntityType().getProperties().forEach(p -> {
            Object v = row.get(p.getName());
            if (v instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) v).forEach(HRBaseServiceHelper::current);
            } else if (v instanceof DynamicObject) {
                long id = ((DynamicObject) v).getLong("id");
                TABLES.getOrDefault(((DynamicObject) v).getDataEntityType().getName(), List.of()).stream()
                        .filter(r -> r.getLong("id") == id).findFirst().ifPresent(r -> row.set(p.getName(), r.copy()));
            }
        });
        return row;
    }

    private Stream<DynamicObject> find(QFilter[] filters, String orderBy) {
        Stream<DynamicObject> rows = table().stream().map(r -> current(r.copy())).filter(r -> match(r, filters));
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<DynamicObject> order = null;
            for (String part : orderBy.split(",")) {
                String[] words = part.trim().split("\\s+");
                Comparator<DynamicObject> c = Comparator.comparing(r -> key(r.get(words[0])), Comparator.nullsFirst(Comparator.naturalOrder()));
                c = words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? c.reversed() : c;
                order = order == null ? c : order.thenComparing(c);
            }
            rows = rows.sorted(order);
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static Comparable<Object> key(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        return v instanceof Number ? (Comparable<Object>) (Object) ((Number) v).doubleValue() : (Comparable<Object>) v;
    }

    private static DynamicObject select(DynamicObject row, String selectFields) {
        if (selectFields == null || selectFields.trim().isEmpty() || "*".equals(selectFields.trim())) {
            return row;
        }
        DynamicObjectType type = new DynamicObjectType(row.getDataEntityType().getName());
        DynamicObject result = new DynamicObject(type);
        for (String field : selectFields.split(",")) {
            String name = field.trim();
            result.set(name, row.get(name));
        }
        return result;
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        return find(filters, null).findFirst().orElse(null);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return loadDynamicObjectArray(filters, null);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters, String orderBy) {
        return find(filters, orderBy).toArray(DynamicObject[]::new);
    }

    public DynamicObject queryOne(Object pk) {
        return loadDynamicObject(new QFilter[]{new QFilter("id", "=", pk)});
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        return find(filters, null).findFirst().map(r -> select(r, selectFields)).orElse(null);
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        return query(selectFields, filters, null);
    }

    public DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(entityName));
        rows.addAll(Arrays.asList(query(selectFields, filters, null)));
        return rows;
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        return find(filters, orderBy).map(r -> select(r, selectFields)).toArray(DynamicObject[]::new);
    }
}
