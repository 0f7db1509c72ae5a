// Stand-in for the platform API, written from this project's calls.
package kd.bos.metadata.form;

import java.util.HashMap;
import java.util.Map;

public class Padding {
    private String left;

    public void setLeft(String left) {
        this.left = left;
    }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new HashMap<>();
        control.put("left", left);
        return control;
    }
}
