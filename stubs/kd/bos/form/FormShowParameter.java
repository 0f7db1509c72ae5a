// Stand-in for the platform API, written from this project's calls.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.list.ListShowParameter;

/** How a page is to be shown; plain fields named after their accessors. */
public class FormShowParameter {
    private String formId;
    private String pageId;
    private String appId;
    private String caption;
    private OperationStatus status;
    private String parentPageId;
    private String rootPageId;
    private boolean showTitle = true;
    private boolean sendToClient;
    private Map<String, Object> customParams = new HashMap<>();
    private Map<String, Object> clientParams = new HashMap<>();
    private List<String> custPlugins = new ArrayList<>();
    private OpenStyle openStyle = new OpenStyle();
    private CloseCallBack closeCallBack;

    /** A list parameter when the map's "type" is "list", else a form parameter, with the map's formId. */
    public static FormShowParameter createFormShowParameter(Map<String, Object> map) {
        // Only "type" and "formId" are read here; the platform's version also restores the map's
        // other entries.
        FormShowParameter parameter = "list".equals(map.get("type")) ? new ListShowParameter() : new FormShowParameter();
        parameter.setFormId((String) map.get("formId"));
        return parameter;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** The app the page serves, as its "ServiceAppId" custom param says. */
    public String getServiceAppId() {
        return (String) getCustomParam("ServiceAppId");
    }

    /** The app whose rights are checked, as its "checkRightAppId" custom param says. */
    public String getCheckRightAppId() {
        return (String) getCustomParam("checkRightAppId");
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public String getParentPageId() {
        return parentPageId;
    }

    public void setParentPageId(String parentPageId) {
        this.parentPageId = parentPageId;
    }

    public String getRootPageId() {
        return rootPageId;
    }

    public void setRootPageId(String rootPageId) {
        this.rootPageId = rootPageId;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isSendToClient() {
        return sendToClient;
    }

    public void setSendToClient(boolean sendToClient) {
        this.sendToClient = sendToClient;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public void setClientParam(String key, Object value) {
        clientParams.put(key, value);
    }

    public List<String> getCustPlugins() {
        return custPlugins;
    }

    public void addCustPlugin(String className) {
        custPlugins.add(className);
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public FormConfig getFormConfig() {
        return FormMetadataCache.getFormConfig(formId);
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }
}
