// Stand-in for the platform API, written from this project's calls.
package kd.bos.dataentity.entity;

public class OrmLocaleValue extends LocaleString {
    public OrmLocaleValue(String text) {
        super(text);
    }
}
