// Stand-in for the platform API, written from this project's calls.
package kd.bos.form;

public enum MessageBoxResult {
    Yes, No, Cancel
}
