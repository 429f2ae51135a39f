// Stand-in for the host platform's class kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicSimpleProperty {
    private String name;

    public DynamicSimpleProperty() {
    }

    public DynamicSimpleProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
