// Stand-in for the platform API, written from this project's calls.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW;

    public static OperationStatus forValue(int value) {
        return values()[value];
    }
}
