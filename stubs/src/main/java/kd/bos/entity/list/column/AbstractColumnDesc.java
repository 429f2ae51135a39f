// Stand-in for the host platform's class kd.bos.entity.list.column.AbstractColumnDesc.
package kd.bos.entity.list.column;

public abstract class AbstractColumnDesc {
    public abstract String getFieldKey();
}
