// Stand-in for the host platform's class kd.bos.entity.datamodel.events.PropertyChangedArgs.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.entity.property.FieldProp;

public class PropertyChangedArgs extends EventObject {
    private final ChangeData[] changeSet;

    public PropertyChangedArgs(FieldProp property, ChangeData[] changeSet) {
        super(property);
        this.changeSet = changeSet;
    }

    public FieldProp getProperty() {
        return (FieldProp) getSource();
    }

    public ChangeData[] getChangeSet() {
        return changeSet;
    }
}
