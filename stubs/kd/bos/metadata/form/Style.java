// Stand-in for the platform API, written from this project's calls.
package kd.bos.metadata.form;

import java.util.HashMap;
import java.util.Map;

public class Style {
    private Padding padding;

    public void setPadding(Padding padding) {
        this.padding = padding;
    }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new HashMap<>();
        if (padding != null) {
            control.put("padding", padding.createControl());
        }
        return control;
    }
}
