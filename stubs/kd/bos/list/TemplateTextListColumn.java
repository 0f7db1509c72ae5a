// Stand-in for the platform API, written from this project's calls.
package kd.bos.list;

public class TemplateTextListColumn extends ListColumn {
    private ListColumnContext context;

    public void setContext(ListColumnContext context) {
        this.context = context;
    }
}
