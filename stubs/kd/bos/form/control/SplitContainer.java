// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.control;

import java.util.HashMap;
import java.util.Map;

public class SplitContainer extends Control {
    private final Map<SplitDirection, Boolean> hiddenPanels = new HashMap<>();

    public SplitContainer(String key) {
        super(key);
    }

    public void hidePanel(SplitDirection direction, boolean flag) {
        hiddenPanels.put(direction, !flag);
    }

    public boolean isPanelHidden(SplitDirection direction) {
        return hiddenPanels.getOrDefault(direction, false);
    }
}
