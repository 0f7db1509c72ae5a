// Stand-in for the platform API, written from this project's calls.
package kd.bos.metadata.form.control;

import java.util.Map;

import kd.bos.metadata.form.ControlAp;

public class BarItemAp extends ControlAp {
    private int operationStyle;

    public void setOperationStyle(int operationStyle) {
        this.operationStyle = operationStyle;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("operationStyle", operationStyle);
        return control;
    }
}
