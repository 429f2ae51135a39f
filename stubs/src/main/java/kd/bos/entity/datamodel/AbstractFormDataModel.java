// Stand-in for the host platform's class kd.bos.entity.datamodel.AbstractFormDataModel: the form's data model.
package kd.bos.entity.datamodel;

import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormMeta;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public abstract class AbstractFormDataModel implements IDataModel {
    private final FormMeta meta;
    private final List<AbstractFormPlugin> plugins;
    private DynamicObject data;
    private boolean init;
    private boolean dataChanged;

    protected AbstractFormDataModel(FormMeta meta, List<AbstractFormPlugin> plugins, DynamicObject data) {
        this.meta = meta;
        this.plugins = plugins;
        this.data = data;
    }

    public void setData(DynamicObject data) {
        this.data = data;
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    /**
     * includeEntry is ignored in this stub, which always returns the same held object, unlike the
     * platform, where passing true makes the returned entity carry its entry rows.
     */
    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return data;
    }

    private String entryOf(String key) {
        return meta == null ? null : meta.entryOf(key);
    }

    @Override
    public Object getValue(String key) {
        String entry = entryOf(key);
        return entry == null ? data.get(key) : getValue(key, 0);
    }

    @Override
    public Object getValue(String key, int row) {
        String entry = entryOf(key);
        if (entry == null) {
            return data.get(key);
        }
        DynamicObjectCollection rows = data.getDynamicObjectCollection(entry);
        return row < rows.size() ? rows.get(row).get(key) : null;
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, entryOf(key) == null ? -1 : 0);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        String entry = entryOf(key);
        DynamicObject target = entry == null ? data : data.getDynamicObjectCollection(entry).get(row);
        Object newValue = convert(key, value);
        Object oldValue = target.get(key);
        target.set(key, newValue);
        dataChanged = true;
        if (!init && !same(oldValue, newValue)) {
            PropertyChangedArgs args = new PropertyChangedArgs(new FieldProp(key), new ChangeData[]{new ChangeData(entry == null ? 0 : row, oldValue, newValue, target)});
            plugins.forEach(p -> p.propertyChanged(args));
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof DynamicObject && b instanceof DynamicObject) {
            return Objects.equals(((DynamicObject) a).getPkValue(), ((DynamicObject) b).getPkValue());
        }
        return Objects.equals(a, b);
    }

    private Object convert(String key, Object value) {
        String type = meta == null ? null : meta.fieldType(key);
        if (type == null || !type.startsWith("basedata:") || value == null || value instanceof DynamicObject) {
            return value;
        }
        long id = Long.parseLong(value.toString());
        if (id == 0L) {
            return null;
        }
        DynamicObject row = new HRBaseServiceHelper(type.substring(9)).queryOne(id);
        if (row == null) {
            row = new HRBaseServiceHelper(type.substring(9)).generateEmptyDynamicObject();
            row.set("id", id);
        }
        return row;
    }

    @Override
    public void setItemValueByNumber(String key, String number, int row) {
        String type = meta.fieldType(key);
        DynamicObject item = new HRBaseServiceHelper(type.substring(9)).loadDynamicObject(new QFilter[]{new QFilter("number", "=", number)});
        setValue(key, item, row);
    }

    @Override
    public void beginInit() {
        init = true;
    }

    @Override
    public void endInit() {
        init = false;
    }

    @Override
    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        data.getDynamicObjectCollection(entryKey).clear();
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = data.getDynamicObjectCollection(entryKey);
        rows.addNew().set("id", 0L);
        return rows.size() - 1;
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return data.getDynamicObjectCollection(entryKey).size();
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }
}
