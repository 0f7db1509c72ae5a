// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.control;

public class EntryGrid extends Control {
    private int[] selectRows = new int[0];

    public EntryGrid(String key) {
        super(key);
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    /** The user selects these rows. */
    public void selectRows(int... rows) {
        this.selectRows = rows;
    }
}
