// Stand-in for the platform API, written from this project's calls.
package kd.bos.dataentity.entity;

import java.util.Map;

public class LocaleString {
    private String text;

    public LocaleString(String text) {
        this.text = text;
    }

    /** Takes the zh_CN text of a locale-to-text map, else its first text. */
    public static LocaleString fromMap(Map<String, String> map) {
        String text = map.get("zh_CN");
        return new LocaleString(text != null || map.isEmpty() ? text : map.values().iterator().next());
    }

    public String getLocaleValue() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
