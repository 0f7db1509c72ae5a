// Stand-in for the platform API, written from this project's calls.
package kd.bos.list;

public interface IListColumn {
    String getListFieldKey();

    void setVisible(int visible);
}
