// Stand-in for the platform API, written from this project's calls.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;

/**
 * A page: its show parameter, page cache, model, controls and plugins, registered by page id. What
 * it shows the user (notifications, confirms, forms, visibility...) is recorded in its public lists.
 */
public class FormView implements IFormView {
    private static final Map<String, FormView> PAGES = new HashMap<>();

    private final FormShowParameter parameter;
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Container root = new Container("root");
    private final Model model = new Model();

    public final List<String> notifications = new ArrayList<>();
    public final List<Confirm> confirms = new ArrayList<>();
    public final List<FormShowParameter> shownForms = new ArrayList<>();
    public final Map<String, Boolean> visible = new HashMap<>();
    public final Map<String, Boolean> enabled = new HashMap<>();
    public final List<String> sentActions = new ArrayList<>();
    public final List<String> updatedViews = new ArrayList<>();
    public boolean activated;
    public boolean closed;

    /** A confirm the page showed. */
    public record Confirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener, String customValue) {
    }

    public FormView(FormShowParameter parameter) {
        this.parameter = parameter;
        if (parameter.getPageId() == null) {
            parameter.setPageId(UUID.randomUUID().toString().replace("-", ""));
        }
        root.setView(this);
        PAGES.put(parameter.getPageId(), this);
    }

    public void addControl(Control control) {
        control.setView(this);
        controls.put(control.getKey(), control);
    }

    public void addPlugin(AbstractFormPlugin plugin) {
        plugin.setView(this);
        plugins.add(plugin);
    }

    /** Opens the page: initialize, registerListener, afterCreateNewData and afterBindData on each plugin. */
    public void open() {
        EventObject e = new EventObject(this);
        plugins.forEach(AbstractFormPlugin::initialize);
        plugins.forEach(p -> p.registerListener(e));
        plugins.forEach(p -> p.afterCreateNewData(e));
        plugins.forEach(p -> p.afterBindData(e));
    }

    /** The user answers the last confirm shown: its plugin's confirmCallBack gets the result. */
    public void answerConfirm(MessageBoxResult result) {
        Confirm confirm = confirms.get(confirms.size() - 1);
        confirm.listener().getPlugin().confirmCallBack(
                new MessageBoxClosedEvent(this, confirm.listener().getCallBackId(), result, confirm.customValue()));
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public String getEntityId() {
        return parameter.getFormId();
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return cache.get(key);
            }

            @Override
            public void put(String key, String value) {
                cache.put(key, value);
            }
        };
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    /** The control put there, else the one a plugin gives in onGetControl, else null. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        for (int i = 0; control == null && i < plugins.size(); i++) {
            OnGetControlArgs args = new OnGetControlArgs(key);
            plugins.get(i).onGetControl(args);
            control = args.getControl();
        }
        return (T) control;
    }

    @Override
    public Control getRootControl() {
        return root;
    }

    @Override
    public IFormView getView(String pageId) {
        return PAGES.get(pageId);
    }

    @Override
    public IFormView getViewNoPlugin(String pageId) {
        return PAGES.get(pageId);
    }

    @Override
    public IFormView getParentView() {
        return PAGES.get(parameter.getParentPageId());
    }

    @Override
    public IFormView getMainView() {
        return PAGES.get(parameter.getRootPageId());
    }

    /** Creates and registers the child page, a list page for a list parameter. */
    @Override
    public void showForm(FormShowParameter p) {
        // The platform asks the client to open the page with its plugins; here the child page is
        // only built and registered, so it has no plugins and open is never called on it.
        if (p instanceof ListShowParameter) {
            new ListView(p);
        } else {
            new FormView(p);
        }
        shownForms.add(p);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    /**
     * The delay is ignored, where the platform keeps the notification up for that time.
     */
    @Override
    public void showTipNotification(String message, int delay) {
        showTipNotification(message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add("success: " + message);
    }

    /**
     * The delay is ignored here too.
     */
    @Override
    public void showSuccessNotification(String message, int delay) {
        showSuccessNotification(message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.add(new Confirm(message, options, listener, null));
    }

    /**
     * Detail, confirm type and button names are dropped, while the platform shows the detail text
     * and uses the button names on the box.
     */
    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, Object confirmType,
                            ConfirmCallBackListener listener, Map<Integer, String> buttonNames, String customValue) {
        confirms.add(new Confirm(message, options, listener, customValue));
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enabled.put(key, value);
        }
    }

    @Override
    public void activate() {
        activated = true;
    }

    @Override
    public void sendFormAction(IFormView view) {
        sentActions.add(view.getPageId());
    }

    @Override
    public void updateView(String key) {
        updatedViews.add(key);
    }

    /** Fires beforeClosed on the plugins and closes unless one cancelled. */
    @Override
    public void close() {
        BeforeClosedEvent e = new BeforeClosedEvent(this);
        plugins.forEach(p -> p.beforeClosed(e));
        if (!e.isCancel()) {
            closed = true;
            PAGES.remove(getPageId());
        }
    }

    /**
     * Only the close key does anything here; the platform runs whatever operation the key names,
     * with its before and after operation events.
     */
    @Override
    public void invokeOperation(String operateKey) {
        if ("close".equals(operateKey)) {
            close();
        }
    }

    /** Values by field key, entry values by field and row; setValue fires propertyChanged outside init. */
    private final class Model implements IDataModel {
        private final Map<String, Object> values = new HashMap<>();
        private final Map<String, Map<Integer, Object>> entryValues = new HashMap<>();
        private boolean initializing;

        @Override
        public Object getValue(String key) {
            return values.get(key);
        }

        @Override
        public Object getValue(String key, int row) {
            return entryValues.getOrDefault(key, new HashMap<>()).get(row);
        }

        @Override
        public void setValue(String key, Object value) {
            changed(key, values.put(key, value), value);
        }

        @Override
        public void setValue(String key, Object value, int row) {
            changed(key, entryValues.computeIfAbsent(key, k -> new HashMap<>()).put(row, value), value);
        }

        private void changed(String key, Object oldValue, Object newValue) {
            if (!initializing) {
                PropertyChangedArgs args = new PropertyChangedArgs(new DynamicProperty(key),
                        new ChangeData[]{new ChangeData(oldValue, newValue)});
                plugins.forEach(p -> p.propertyChanged(args));
            }
        }

        @Override
        public void beginInit() {
            initializing = true;
        }

        @Override
        public void endInit() {
            initializing = false;
        }
    }
}
