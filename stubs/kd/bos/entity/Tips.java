// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public class Tips {
    private final Map<String, Object> control = new HashMap<>();

    public void setType(String type) {
        control.put("type", type);
    }

    public void setShowIcon(boolean showIcon) {
        control.put("showIcon", showIcon);
    }

    public void setTriggerType(String triggerType) {
        control.put("triggerType", triggerType);
    }

    public void setContent(LocaleString content) {
        control.put("content", content.getLocaleValue());
    }

    public Map<String, Object> createControl() {
        return new HashMap<>(control);
    }
}
