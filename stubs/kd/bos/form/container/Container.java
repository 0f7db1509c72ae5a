// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Control;

/** A container: keeps the controls added to it, in order. */
public class Container extends Control {
    private final List<Map<String, Object>> controls = new ArrayList<>();

    public Container() {
    }

    public Container(String key) {
        super(key);
    }

    public List<Map<String, Object>> getControls() {
        return controls;
    }

    public void addControls(List<Map<String, Object>> items) {
        controls.addAll(items);
    }

    public void insertControls(int index, List<Map<String, Object>> items) {
        controls.addAll(index, items);
    }
}
