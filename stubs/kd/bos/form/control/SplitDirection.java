// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.control;

public enum SplitDirection {
    left, right
}
