// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.field;

public class ComboEdit extends FieldEdit {
    private ComboItem selected;
    private boolean visible = true;

    public ComboEdit(String key) {
        setKey(key);
    }

    public void selectedStore(ComboItem item) {
        selected = item;
    }

    public ComboItem getSelected() {
        return selected;
    }

    public void setVisible(String type, boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
