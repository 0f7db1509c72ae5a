// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class FieldEdit extends Control {
}
