// Stand-in for the host platform's class kd.bos.entity.EntityMetadataCache.
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.FormMetadataCache;

public class EntityMetadataCache {
    public static Map<String, Object> getDataEntityOperate(String entityId, String opKey) {
        Map<String, Object> operate = new HashMap<>();
        operate.put("key", opKey);
        operate.put("name", Map.of("zh_CN", FormMetadataCache.getOperationName(entityId, opKey)));
        return operate;
    }
}
