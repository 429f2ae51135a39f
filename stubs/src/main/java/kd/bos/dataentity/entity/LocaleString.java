// Stand-in for the host platform's class kd.bos.dataentity.entity.LocaleString.
package kd.bos.dataentity.entity;

import java.util.Map;

public class LocaleString {
    /**
     * This stub holds one text, whereas the platform class keeps one per language.
     */
    private final String value;

    public LocaleString(String value) {
        this.value = value;
    }

    public static LocaleString fromMap(Map<String, String> map) {
        return new LocaleString(map == null ? null : map.getOrDefault("zh_CN", map.values().stream().findFirst().orElse(null)));
    }

    public String getLocaleValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
