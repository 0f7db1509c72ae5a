// Stand-in for the platform API, written from this project's calls.
package kd.bos.metadata.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.Tips;

/** The design of a control; createControl gives a map of what was set. */
public class ControlAp {
    private String id;
    private String key;
    private String parentId;
    private LocaleString name;
    private Tips ctlTips;
    private Style style;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public void setCtlTips(Tips ctlTips) {
        this.ctlTips = ctlTips;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    /**
     * Writes only these few properties, where the platform's control design writes many more.
     */
    public Map<String, Object> createControl() {
        Map<String, Object> control = new HashMap<>();
        control.put("id", id);
        control.put("key", key);
        if (parentId != null) {
            control.put("parentId", parentId);
        }
        if (name != null) {
            control.put("name", name.getLocaleValue());
        }
        if (ctlTips != null) {
            control.put("tips", ctlTips.createControl());
        }
        if (style != null) {
            control.put("style", style.createControl());
        }
        return control;
    }
}
