// Stand-in for the platform API, written from this project's calls.
package kd.bos.metadata.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.metadata.form.ControlAp;

public class ToolbarAp extends ControlAp {
    private final List<BarItemAp> items = new ArrayList<>();
    private String backColor;

    public List<BarItemAp> getItems() {
        return items;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("items", items.stream().map(BarItemAp::createControl).collect(Collectors.toList()));
        if (backColor != null) {
            control.put("backColor", backColor);
        }
        return control;
    }
}
