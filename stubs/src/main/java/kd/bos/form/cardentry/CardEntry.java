// Stand-in for the host platform's class kd.bos.form.cardentry.CardEntry.
package kd.bos.form.cardentry;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;

public class CardEntry extends EntryGrid {
    private final Map<String, Boolean> childVisible = new HashMap<>();

    public CardEntry(String key, IFormView view) {
        super(key, view);
    }

    public void setChildVisible(boolean visible, int row, String... keys) {
        for (String key : keys) {
            childVisible.put(key + "#" + row, visible);
        }
    }

    public Boolean getChildVisible(String key, int row) {
        return childVisible.get(key + "#" + row);
    }
}
