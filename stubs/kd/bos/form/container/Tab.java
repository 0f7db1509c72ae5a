// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;

public class Tab extends Container {
    private final List<TabSelectListener> listeners = new ArrayList<>();

    public Tab(String key) {
        super(key);
    }

    public void addTabSelectListener(TabSelectListener listener) {
        listeners.add(listener);
    }

    /** The user selects a tab page. */
    public void select(String tabKey) {
        listeners.forEach(l -> l.tabSelected(new TabSelectEvent(this, tabKey)));
    }
}
