/*
 * Builds show parameters for opening a filtered list and for two modal packet dialogs, one that
 * creates a data packet and one that adds to a transfer package. The two dialog methods pack the
 * selected rows in serialized form together with the calling view's own custom parameters and open
 * the form on that view. They also register a close callback, so the named plugin receives
 * addPacketClose or addTransferClose when the dialog closes.
 */
package kd.bos.ext.imsc.ricc.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.StringUtils;

public class FormOpenUtil {

    private FormOpenUtil() {
    }

    /**
     * Sets formId as the bill form and templateId as the form of the list. Caption, custom plugin,
     * filters and custom params are applied only when non-empty, so null or empty arguments leave
     * the defaults in place.
     */
    public static ListShowParameter listShowParameter(String formId,
                                                      String templateId,
                                                      ShowType showType,
                                                      Map<String, Object> customParams,
                                                      List<QFilter> qFilterList,
                                                      String caption,
                                                      String custPlugin) {
        final ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.getOpenStyle().setShowType(showType);
        listShowParameter.setFormId(templateId);
        listShowParameter.setBillFormId(formId);
        listShowParameter.setSendToClient(true);
        if(!StringUtils.isEmpty(caption)){
            listShowParameter.setCaption(caption);
        }
        if (qFilterList != null && !qFilterList.isEmpty()) {
            listShowParameter.getListFilterParameter().setQFilters(qFilterList);
        }
        if(!StringUtils.isEmpty(custPlugin)){
            listShowParameter.addCustPlugin(custPlugin);
        }
        if (customParams != null && !customParams.isEmpty()) {
            listShowParameter.setCustomParams(customParams);
        }
        return listShowParameter;
    }

    /**
     * 打开新建数据包界面
     */
    public static void openAddPacketForm(ListSelectedRowCollection listSelectedRows, String dataListPageId, Map<String, Object> custParam, IFormView view, String callBackPluginName) {
        final Map<String, Object> customParams = new HashMap<>(8);
        customParams.put("dataPacketOpenFrom", "openFromGuide");
        customParams.put("selectedData", listSelectedRows.serialize());
        // Copied after selectedData and the open-from marker, so same-named keys from the calling
        // view replace them. ServiceAppId, parentPageId and custParam are put afterwards and
        // always keep the values set here.
        customParams.putAll(view.getFormShowParameter().getCustomParams());
        customParams.put("ServiceAppId", "ricc");
        customParams.put("parentPageId", dataListPageId);
        customParams.put("custParam", custParam);
        FormShowParameter formShowParameter =
                new FormShowParameter();
        formShowParameter.setFormId("ricc_fastaddpacket");
        formShowParameter.setCustomParams(customParams);
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        // The first argument names the plugin that handles the callback, and addPacketClose is the
        // action id that plugin receives.
        formShowParameter.setCloseCallBack(new CloseCallBack(callBackPluginName, "addPacketClose"));
        view.showForm(formShowParameter);
    }

    /**
     * 打开添加到传输包界面
     */
    public static void openAddTransferForm(ListSelectedRowCollection selectedRows, String dataListPageId, Map<String, Object> custParam, IFormView view, String callBackPluginName) {
        final Map<String, Object> customParams = new HashMap<>(8);
        customParams.put("dataPacketOpenFrom", "openFromGuide");
        customParams.put("selectedData", selectedRows.serialize());
        // Same ordering as in openAddPacketForm: keys from the calling view may overwrite the
        // first two entries but not the last three.
        customParams.putAll(view.getFormShowParameter().getCustomParams());
        customParams.put("ServiceAppId", "ricc");
        customParams.put("parentPageId", dataListPageId);
        customParams.put("custParam", custParam);
        FormShowParameter formShowParameter =
                new FormShowParameter();
        formShowParameter.setFormId("ricc_addtansfer");
        formShowParameter.setSendToClient(true);
        formShowParameter.setCustomParams(customParams);
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setCloseCallBack(new CloseCallBack(callBackPluginName, "addTransferClose"));
        String transTips = (String) view.getFormShowParameter().getCustomParam("transtips");
        String relyItemName = (String) view.getFormShowParameter().getCustomParam("relyitemname");
        // A fixed 610 by 450 pixel size is applied only when the calling view passed neither a
        // transtips nor a relyitemname parameter; otherwise the form keeps its default size.
        if (StringUtils.isEmpty(transTips) && StringUtils.isEmpty(relyItemName)) {
            StyleCss styleCss = new StyleCss();
            styleCss.setWidth("610px");
            styleCss.setHeight("450px");
            formShowParameter.getOpenStyle().setInlineStyleCss(styleCss);
        }
        view.showForm(formShowParameter);
    }
}
