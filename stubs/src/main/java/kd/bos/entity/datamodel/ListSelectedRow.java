// Stand-in for the host platform's class kd.bos.entity.datamodel.ListSelectedRow.
package kd.bos.entity.datamodel;

import java.util.Objects;

public class ListSelectedRow {
    private final Object primaryKeyValue;

    public ListSelectedRow(Object primaryKeyValue) {
        this.primaryKeyValue = primaryKeyValue;
    }

    public Object getPrimaryKeyValue() {
        return primaryKeyValue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListSelectedRow && Objects.equals(primaryKeyValue, ((ListSelectedRow) o).primaryKeyValue);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(primaryKeyValue);
    }
}
