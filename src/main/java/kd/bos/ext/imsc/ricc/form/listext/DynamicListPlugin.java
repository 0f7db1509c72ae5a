/*
 * Reads a JSON string from the "pageenterparam" custom parameter before the list opens, and
 * applies its "params" groups to the form's show parameter: custom parameters, app id, caption and
 * extra plugins. When a bill is opened from the list, it copies "ServiceAppId" to the bill. For
 * app ids other than "ricc", it also activates the view whose page id is the app id joined to the
 * main or root page id. Before the import and export details operations it sets the app id to
 * "ricc".
 */
package kd.bos.ext.imsc.ricc.form.listext;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Objects;

import kd.bos.bill.BillShowParameter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;

/**
 * @description 通用url路由增加自定义参数的插件类，配置入参如下
 * {
 *     "params": {
 *         "setCustomParam": {
 *             "customAttributeAsKey": "customAttributeAsValue"
 *         },
 *         "setCaption": {
 *             "parameter":"stringsmall"
 *         },
 *         "setAppId": {
 *             "appId":"ricc"
 *         },
 *         "addCustPlugin": {
 *             "_":"DynamicListPlugin"
 *         }
 *     }
 * }
 * 
 */
public class DynamicListPlugin extends AbstractListPlugin {

	private static final String SETCUSTOMPARAM = "setCustomParam";
	private static final String SETAPPID = "setAppId";
	private static final String SETCAPTION = "setCaption";
	private static final String ADDCUSTPLUGIN = "addCustPlugin";

	@Override
	public void preOpenForm(PreOpenFormEventArgs e) {
		super.preOpenForm(e);
		FormShowParameter formShowParameter = (FormShowParameter) e.getSource();
		String pageenterparam = (String)formShowParameter.getCustomParam("pageenterparam");
		if(pageenterparam == null || pageenterparam.isEmpty()){
			return;
		}
		// Each key under "params" picks an action, and each entry of its nested object is one
		// name/value pair to apply. For setAppId or setCaption with several entries, the last one
		// iterated wins.
		Map<String,Map<String,Object>> map = (Map) JSONObject.parseObject(pageenterparam).getJSONObject("params");

		for(Map.Entry<String,Map<String,Object>> entry : map.entrySet()){
			String key = entry.getKey();
			Map<String,Object> tempMap =  entry.getValue();
			for (Map.Entry<String,Object> paramEntry : tempMap.entrySet()){
				String name = paramEntry.getKey();
				// Values become strings and null stays null, so a JSON true becomes "true" here
				// and then Boolean.TRUE below.
				String value = Objects.toString(paramEntry.getValue(), null);
				switch(key){
					case SETCUSTOMPARAM:
						// Only the exact strings "true" and "false" become Booleans; any other
						// value, such as the number 5, is stored as the string "5".
						if(String.valueOf(Boolean.TRUE).equals(value)){
							formShowParameter.setCustomParam(name, Boolean.TRUE);
							break;
						}
						if(String.valueOf(Boolean.FALSE).equals(value)){
							formShowParameter.setCustomParam(name, Boolean.FALSE);
							break;
						}
						formShowParameter.setCustomParam(name, value);
						break;
					case SETAPPID:
						formShowParameter.setAppId(value);
						break;
					case SETCAPTION:
						formShowParameter.setCaption(value);
						break;
					// Only the value is used; the key, such as "_" in the sample configuration, is
					// ignored.
					case ADDCUSTPLUGIN:
						formShowParameter.addCustPlugin(value);
						break;
					default:
						break;
				}
			}
		}

	}


	@Override
	public void beforeShowBill(BeforeShowBillFormEvent e) {
	    // 获得参数
	    BillShowParameter billShowParam = e.getParameter();
	    // 将自定义参数设置给弹出的单据表单
	    billShowParam.setCustomParam("ServiceAppId", this.getView().getFormShowParameter().getCustomParam("ServiceAppId"));

	    // This app id may have been set from setAppId in preOpenForm, or set to "ricc" by
	    // beforeDoOperation, which makes this method stop here.
	    String appId = this.getView().getFormShowParameter().getAppId();
	    if (appId == null || "ricc".equals(appId)) {
	        return;
	    }
	    String mainViewPageId = this.getMainViewPageId();
	    if (mainViewPageId == null || mainViewPageId.trim().length() == 0)  {
	        return;
	    }
	    // The target page id is the app id put in front of the page id, e.g. app "abc" and page
	    // "p1" give "abcp1"; nothing happens if no view is found under it.
	    String appPageId = appId + mainViewPageId;
	    IFormView baseview = this.getView().getViewNoPlugin(appPageId);
	    if (baseview != null) {
	        baseview.activate();
	        this.getView().sendFormAction(baseview);
	    }
	}

	/**
	 * Prefers the main view's page id and falls back to the root page id of this view's show
	 * parameter when there is no main view.
	 */
	private String getMainViewPageId() {
	    IFormView mainView = this.getView().getMainView();
	    if (mainView != null) {
	        return mainView.getPageId();
	    }
	    return this.getView().getFormShowParameter().getRootPageId();
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate op = (FormOperate) args.getSource();
		String opKey = op.getOperateKey();
		// Any other operation leaves the app id unchanged; the change stays on the show parameter
		// for later events.
		if ("importdetails".equals(opKey) || "exportdetails".equals(opKey)) {
			// 导入导出明细时使用ricc作为AppID
			getView().getFormShowParameter().setAppId("ricc");
		}
	}

}
