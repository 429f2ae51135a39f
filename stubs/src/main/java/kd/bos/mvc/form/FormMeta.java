// Stand-in for the host platform's form metadata: a form's fields, entries, controls, operations and plugins, read once from /metadata/<formId>.json.
package kd.bos.mvc.form;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class FormMeta {
    private static final Map<String, FormMeta> CACHE = new HashMap<>();
    private final JSONObject json;
    private final Map<String, String> fields;
    private final Map<String, Map<String, String>> entries = new LinkedHashMap<>();
    private final Map<String, String> controls;
    private final Map<String, String> operations;
    private final Map<String, String> baseOperations;

    private FormMeta(JSONObject json) {
        this.json = json;
        fields = map(json, "fields");
        JSONObject e = json.getJSONObject("entries");
        if (e != null) {
            e.keySet().forEach(k -> entries.put(k, map(e, k)));
        }
        controls = map(json, "controls");
        operations = map(json, "operations");
        baseOperations = map(json, "baseoperations");
    }

    // a form id without a metadata file is cached as null too, so its file is looked for once
    public static FormMeta get(String formId) {
        if (formId == null) {
            return null;
        }
        if (!CACHE.containsKey(formId)) {
            try (InputStream in = FormMeta.class.getResourceAsStream("/metadata/" + formId + ".json")) {
                CACHE.put(formId, in == null ? null : new FormMeta(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return CACHE.get(formId);
    }

    public String getType() {
        return json.getString("type");
    }

    public String getEntity() {
        return json.getString("entity");
    }

    public String getCaption() {
        return json.getString("caption");
    }

    public List<String> getPlugins() {
        return list(json, "plugins");
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public Map<String, Map<String, String>> getEntries() {
        return entries;
    }

    public Map<String, String> getControls() {
        return controls;
    }

    public Map<String, String> getOperations() {
        return operations;
    }

    // the base operation (save, submit, audit, ...) that an operation key runs as; the key itself when the form names none
    public String baseOperation(String opKey) {
        return baseOperations.getOrDefault(opKey, opKey);
    }

    public List<String> getMustInputs() {
        return list(json, "mustinput");
    }

    public List<String> getListPlugins() {
        return json.containsKey("list") ? list(json.getJSONObject("list"), "plugins") : new ArrayList<>();
    }

    public List<String> getListColumns() {
        return json.containsKey("list") ? list(json.getJSONObject("list"), "columns") : new ArrayList<>();
    }

    // The field type ("text", "date", "basedata:<entity>", ...) of a header or entry field, or null.
    public String fieldType(String key) {
        if (getFields().containsKey(key)) {
            return getFields().get(key);
        }
        return getEntries().values().stream().filter(f -> f.containsKey(key)).map(f -> f.get(key)).findFirst().orElse(null);
    }

    // The entry holding the field, or null for a header field.
    public String entryOf(String key) {
        return getEntries().entrySet().stream().filter(e -> e.getValue().containsKey(key)).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public DynamicObject newData(String entityName) {
        DynamicObjectType type = new DynamicObjectType(entityName);
        DynamicObject data = new DynamicObject(type);
        data.set("id", 0L);
        getFields().forEach((f, t) -> data.set(f, "long".equals(t) ? (Object) 0L : "int".equals(t) ? (Object) 0 : "boolean".equals(t) ? Boolean.FALSE : null));
        JSONObject defaults = json.getJSONObject("defaults");
        if (defaults != null) {
            defaults.forEach(data::set);
        }
        // a field's default of the signed-in user's own enabled row, found by the named person field; the user id stands for the person id
        JSONObject userDefaults = json.getJSONObject("userdefaults");
        if (userDefaults != null) {
            userDefaults.forEach((f, person) -> data.set(f, new HRBaseServiceHelper(fieldType(f).substring(9)).loadDynamicObject(new QFilter[]{
                    new QFilter(person + ".id", "=", RequestContext.get().getCurrUserId()), new QFilter("enable", "=", "1")})));
        }
        getEntries().forEach((entry, fields) -> {
            DynamicObjectType rowType = new DynamicObjectType(entry);
            fields.keySet().forEach(f -> rowType.getProperties().add(new DynamicSimpleProperty(f)));
            data.set(entry, new DynamicObjectCollection(rowType));
        });
        return data;
    }

    private static List<String> list(JSONObject o, String key) {
        return o.containsKey(key) ? o.getJSONArray(key).toJavaList(String.class) : new ArrayList<>();
    }

    private static Map<String, String> map(JSONObject o, String key) {
        Map<String, String> m = new LinkedHashMap<>();
        JSONObject v = o.getJSONObject(key);
        if (v != null) {
            v.forEach((k, t) -> m.put(k, String.valueOf(t)));
        }
        return m;
    }
}
