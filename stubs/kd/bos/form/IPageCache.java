// Stand-in for the platform API, written from this project's calls.
package kd.bos.form;

public interface IPageCache {
    String get(String key);

    void put(String key, String value);
}
