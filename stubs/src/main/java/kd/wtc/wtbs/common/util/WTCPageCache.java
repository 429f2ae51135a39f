// Stand-in for the host platform's class kd.wtc.wtbs.common.util.WTCPageCache.
package kd.wtc.wtbs.common.util;

import com.alibaba.fastjson.JSON;

import kd.bos.form.IFormView;

public class WTCPageCache {

    private final IFormView view;

    public WTCPageCache(IFormView view) {
        this.view = view;
    }

    public String get(String key) {
        return view.getPageCache().get(key);
    }

    public <T> T get(String key, Class<T> type) {
        String json = get(key);
        return json == null || json.isEmpty() ? null : JSON.parseObject(json, type);
    }
}
