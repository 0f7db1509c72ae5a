// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity.datamodel;

public interface IDataModel {
    Object getValue(String key);

    Object getValue(String key, int row);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int row);

    void beginInit();

    void endInit();
}
