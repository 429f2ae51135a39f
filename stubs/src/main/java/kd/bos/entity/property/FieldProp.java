// Stand-in for the host platform's class kd.bos.entity.property.FieldProp.
package kd.bos.entity.property;

public class FieldProp {
    private final String name;

    public FieldProp(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
