// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.container.Container;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;

public class Toolbar extends Container {
    private final List<ItemClickListener> itemClickListeners = new ArrayList<>();

    public Toolbar() {
    }

    public Toolbar(String key) {
        super(key);
    }

    public void addItemClickListener(ItemClickListener listener) {
        if (!itemClickListeners.contains(listener)) {
            itemClickListeners.add(listener);
        }
    }

    /** The user clicks an item: beforeItemClick on each listener, then itemClick unless one cancelled. */
    public void itemClick(String itemKey) {
        BeforeItemClickEvent before = new BeforeItemClickEvent(this, itemKey);
        itemClickListeners.forEach(l -> l.beforeItemClick(before));
        if (!before.isCancel()) {
            itemClickListeners.forEach(l -> l.itemClick(new ItemClickEvent(this, itemKey)));
        }
    }
}
