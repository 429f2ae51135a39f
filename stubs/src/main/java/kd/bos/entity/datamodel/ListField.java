// Stand-in for the host platform's class kd.bos.entity.datamodel.ListField.
package kd.bos.entity.datamodel;

public class ListField {

    private final String listFieldKey;

    private String fieldName;

    private String entityName;

    public ListField(String listFieldKey) {
        this.listFieldKey = listFieldKey;
        this.fieldName = listFieldKey;
    }

    public String getListFieldKey() {
        return listFieldKey;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
