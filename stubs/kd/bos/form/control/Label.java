// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.control;

public class Label extends Control {
    public Label(String key) {
        super(key);
    }
}
