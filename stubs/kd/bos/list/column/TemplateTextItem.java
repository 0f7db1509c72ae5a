// Stand-in for the platform API, written from this project's calls.
package kd.bos.list.column;

import java.util.List;
import java.util.Map;

public class TemplateTextItem {
    private String tem;
    private List<Map<String, Object>> data;

    public String getTem() {
        return tem;
    }

    public void setTem(String tem) {
        this.tem = tem;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }
}
