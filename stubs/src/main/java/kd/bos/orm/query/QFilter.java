// Stand-in for the host platform's class kd.bos.orm.query.QFilter.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new QFilterNest("and", filter));
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new QFilterNest("or", filter));
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public List<QFilterNest> getNests(boolean includeChildren) {
        List<QFilterNest> all = new ArrayList<>(nests);
        if (includeChildren) {
            nests.forEach(nest -> all.addAll(nest.getFilter().getNests(true)));
        }
        return all;
    }

    public boolean test(DynamicObject row) {
        boolean result = matches(row.get(property));
        for (QFilterNest nest : nests) {
            result = "and".equals(nest.op) ? result && nest.filter.test(row) : result || nest.filter.test(row);
        }
        return result;
    }

    private boolean matches(Object actual) {
        switch (cp) {
            case "=":
                return same(actual, value);
            case "!=":
            case "<>":
                return !same(actual, value);
            case "in":
                return values().stream().anyMatch(v -> same(actual, v));
            case "not in":
                return values().stream().noneMatch(v -> same(actual, v));
            case "like":
                // Only % is turned into a wildcard, and the pattern must match the whole value as
                // a regular expression, while SQL LIKE, which the platform turns this filter into,
                // also takes _ as any single character.
                return actual != null && actual.toString().matches(value.toString().replace("%", ".*"));
            default:
                Comparable<Object> left = norm(actual);
                Object right = norm(value);
                if (left == null || right == null || left.getClass() != right.getClass()) {
                    return false;
                }
                int c = left.compareTo(right);
                return ">".equals(cp) ? c > 0 : ">=".equals(cp) ? c >= 0 : "<".equals(cp) ? c < 0 : c <= 0;
        }
    }

    private Collection<?> values() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        return value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
    }

    private static boolean same(Object a, Object b) {
        Object x = norm(a);
        Object y = norm(b);
        return x == null ? y == null || "".equals(y) : x.equals(y) || y == null && "".equals(x);
    }

    @SuppressWarnings("unchecked")
    private static Comparable<Object> norm(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Boolean) {
            v = (Boolean) v ? 1 : 0;
        }
        if (v instanceof Number) {
            return (Comparable<Object>) (Object) new BigDecimal(v.toString()).stripTrailingZeros();
        }
        if (v instanceof String && ((String) v).matches("-?\\d+(\\.\\d+)?")) {
            return (Comparable<Object>) (Object) new BigDecimal((String) v).stripTrailingZeros();
        }
        if (v instanceof Date) {
            return (Comparable<Object>) (Object) ((Date) v).getTime();
        }
        return (Comparable<Object>) v;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(property + " " + cp + " " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
        nests.forEach(nest -> sb.append(" ").append(nest.op).append(" (").append(nest.filter).append(")"));
        return sb.toString();
    }

    public static class QFilterNest {
        private final String op;
        private final QFilter filter;

        QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
