// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.control;

public class Button extends Control {
    public Button(String key) {
        super(key);
    }
}
