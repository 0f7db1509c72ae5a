// Stand-in for the platform API, written from this project's calls.
package kd.bos.form;

import kd.bos.form.plugin.AbstractFormPlugin;

public class CloseCallBack {
    private final String className;
    private final AbstractFormPlugin plugin;
    private final String actionId;

    public CloseCallBack(String className, String actionId) {
        this.className = className;
        this.plugin = null;
        this.actionId = actionId;
    }

    public CloseCallBack(AbstractFormPlugin plugin, String actionId) {
        this.className = plugin.getPluginName();
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public String getClassName() {
        return className;
    }

    public AbstractFormPlugin getPlugin() {
        return plugin;
    }

    public String getActionId() {
        return actionId;
    }
}
