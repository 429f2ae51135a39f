// Stand-in for the host platform's class kd.bos.entity.property.EntryProp.
package kd.bos.entity.property;

public class EntryProp extends FieldProp {
    public EntryProp(String name) {
        super(name);
    }
}
