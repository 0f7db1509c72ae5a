/*
 * Opens a target form from a parameter map, either in the calling view or in the application page
 * held under the main view. openConfigPage checks the view and form number, then takes the
 * show-parameter type given by the caller or derives it from the form's model type.
 * createFormShowParameter turns the inner "parameter" map into a FormShowParameter, and
 * openConfigPage then gives it a unique page id and shows it. On the way the map is changed: a
 * list filter becomes a serialized QFilter, "status" becomes "Status", and keys that match
 * show-parameter field names (ignoring case) are copied onto those fields by reflection, walking
 * up the class hierarchy. The same map is then attached as the custom parameters.
 */
package kd.bos.ext.imsc.imic.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListFilterParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.orm.query.QFilter;

public class OpenPageUtil {

    private static final Log logger = LogFactory.getLog(OpenPageUtil.class);
    /**
     * Show-parameter type names and form model types; the model types are compared with the
     * runtime form metadata in getParameterType.
     */
    private static final String LIST_SHOW_PARAMETER = "ListShowParameter";
    private static final String FORM_SHOW_PARAMETER = "FormShowParameter";
    private static final String BASE_FORM_MODEL = "BaseFormModel";
    private static final String BILL_FORM_MODEL = "BillFormModel";
    private static final String MODAL = "Modal";
    private static final String REPORT_SHOW_PARAMETER = "ReportShowParameter";
    private static final String REPORT_FORM_MODEL = "ReportFormModel";
    private static final String BASE_SHOW_PARAMETER = "BaseShowParameter";
    private static final String BILL_SHOW_PARAMETER = "BillShowParameter";
    /**
     * 列表动态联查某个单据详细信息所用到的动态单据formId
     */
    private static final String BILL_FORM_ID = "billFormId";
    private static final String FORM_NUMBER = "formnumber";


    private OpenPageUtil(){}

    /**
     * 联查，动态联查 或跳转
     * @param appId  应用
     * @param params 约束参数
     * {
     *         parametertype:showtype       //类型
     *         opentype: opentype           //show type
     *         formnumber:formNumber        //目标表单的编码
     *         view:parentview              //父页面
     *         customparameters:param       //新页面参数
     *         parameter：{
     *         }
     * }
     */
    public static void openConfigPage(String appId, Map<String,Object> params){
        // A missing appId or view ends the call with only a log entry, and no exception is thrown.
        IFormView view = (IFormView) params.get("view");
        if(appId == null || view == null){
            logger.info("OpenPageUtil----appID or parameter in map is error");
            return;
        }
        // The value is cast to String, so a non-String form number throws ClassCastException here.
        String formNumber = (String)params.get(FORM_NUMBER);
        if(StringUtils.isBlank(formNumber)){
            logger.info("OpenPageUtil--------formnumber is null");
            return;
        }
        String parameterType = getParameterType(params);
        Map<String,Object> parameter = (Map<String,Object>)params.get("parameter");

        // Throws KDException when neither the main view nor the root page can be found, so this
        // failure is not just logged.
        IFormView mainPageView = getMainPageView(view);
        // The application page is looked up by the id appId + main page id; if that page is not
        // open, nothing is shown.
        IFormView appPageView = mainPageView.getViewNoPlugin(appId+mainPageView.getPageId());
        if(appPageView == null) {
            return;
        }
        // When the caller is itself the application page, its own instance is used, so the branch
        // further down shows the form directly from it.
        if(appPageView.getPageId().equalsIgnoreCase(view.getPageId())) {
            appPageView = view;
        }
        String openType = (String)params.get("opentype");
        FormShowParameter fsp = createFormShowParameter(formNumber,parameterType,parameter,openType);
        fsp.setAppId(appId);
        Map<String,Object> customParams = (Map<String,Object>)params.get("customparameters");
        if(customParams != null) {
            // Applied after createFormShowParameter has already set the inner parameter map as
            // custom parameters.
            fsp.setCustomParams(customParams);
        }
        fsp.setCustomParam("appid",appId);
        //用随机字符串生成PageId，保证唯一性
        String pageId = formNumber+"_"+kd.bos.login.utils.StringUtils.randomNumber(16)+mainPageView.getPageId();
        fsp.setPageId(pageId);
        // When the target view is another page, the form is shown from that page, and
        // sendFormAction carries that page's queued actions back through the calling view.
        if(view.getPageId().equals(appPageView.getPageId())){
            view.showForm(fsp);
        }else{
            appPageView.showForm(fsp);
            view.sendFormAction(appPageView);
        }
    }

    /**
     * A blank "parametertype" is derived from the runtime metadata of "formnumber". Base and bill
     * models give ListShowParameter, a report model gives ReportShowParameter, and any other model
     * gives FormShowParameter. For example, a form whose model type is BillFormModel opens as a
     * list.
     */
    private static String getParameterType(Map<String,Object>params){
        String parameterType = "";
        Object objParamType = params.get("parametertype");
        if(StringUtils.isBlank(objParamType)) {
            String formNumber = (String)params.get(FORM_NUMBER);
            String formId = MetadataDao.getIdByNumber(formNumber, MetaCategory.Form);
            FormMetadata formMetadata = (FormMetadata)MetadataDao.readRuntimeMeta(formId, MetaCategory.Form);
            String modelType = formMetadata.getModelType();
            if (StringUtils.equals(modelType, BASE_FORM_MODEL) || StringUtils.equals(modelType, BILL_FORM_MODEL)) {
                parameterType = LIST_SHOW_PARAMETER;
            } else if (REPORT_FORM_MODEL.equals(modelType)) {
                parameterType = REPORT_SHOW_PARAMETER;
            } else {
                parameterType = FORM_SHOW_PARAMETER;
            }
        } else {
            parameterType = objParamType.toString();
        }
        return parameterType;
    }

    /**
     * 获取主view
     *
     * @param myAppView 当前view
     * @return kd.bos.form.IFormView
     */
    private static IFormView getMainPageView(IFormView myAppView) {
        // Falls back to the page whose id is the root page id in the caller's show parameter.
        IFormView mainPageView = myAppView.getMainView();
        if (mainPageView == null) {
            String rootPageId = myAppView.getFormShowParameter().getRootPageId();
            mainPageView = myAppView.getView(rootPageId);
            if (mainPageView == null) {
                throw new KDException(new ErrorCode("mainView is null", "mainView is null"));
            }
        }

        return mainPageView;
    }

    /**
     * 生成构造showPage对象
     * @param formId         formId
     * @param parameterType  parameterType
     * @param parameter      parameter
     * @param openType       openType
     * @return kd.bos.form.FormShowParameter
     */
    private static FormShowParameter createFormShowParameter(String formId, String parameterType, Map<String, Object> parameter, String openType) {
        FormShowParameter sp;
        // A null map is replaced by an empty one, so the steps below can always write into it.
        if (null == parameter) {
            parameter = new HashMap<>(8);
        }
        // List types get their list keys from setListParam; other types get "formId" only when the
        // caller has not given one.
        if (parameterType.equalsIgnoreCase(LIST_SHOW_PARAMETER)) {
            setListParam(formId, parameter);
        } else {
            parameter.putIfAbsent("formId", formId);
        }
        //将status键统一改为Status，由setStatusField转换
        Object status = parameter.remove("status");
        if (status != null) {
            parameter.put("Status",status);
        }
        sp = FormShowParameter.createFormShowParameter(parameter);
        // Reflection runs on the runtime class of the returned object, so fields of that subclass
        // are filled as well as inherited ones.
        setParameterValue(sp, parameter);
        // The open style is set after the reflection copy. An "isModal" entry or the openType
        // argument decides it here.
        setOpenType(sp, parameter, openType);
        // The whole map, including keys already copied onto fields, becomes the custom parameters.
        sp.setCustomParams(parameter);
        return sp;
    }

    /**
     * 设置列表动态联查的formId——billFormId，和动态filter
     */
    private static void setListParam(String formId, Map<String, Object> parameter){

        parameter.put("type", "list");
        // The entity type id "empty" means the form has no entity, so neither billFormId nor the
        // filter is set.
        String entityId = FormMetadataCache.getFormConfig(formId).getEntityTypeId();
        if(!"empty".equalsIgnoreCase(entityId)){
            MainEntityType dt = EntityMetadataCache.getDataEntityType(entityId);
            //针对单据,如果没传billFormId则设置为当前动态form
            String billFormId = (String)parameter.get(BILL_FORM_ID);
            // Only bill entity types get billFormId, and it defaults to the form being opened.
            if (dt instanceof BillEntityType && StringUtils.isBlank(billFormId)) {
                parameter.put(BILL_FORM_ID, formId);
            }
            String filterConditionStr = (String)parameter.get("filtercondition");
            FilterCondition filterCondition = null;
            if (StringUtils.isNotBlank(filterConditionStr)) {
                filterCondition = SerializationUtils.fromJsonString(filterConditionStr, FilterCondition.class);
            }
            if (filterCondition != null) {
                // The condition is resolved against the form's main entity type before it is
                // turned into a QFilter.
                FilterBuilder filterBuilder = new FilterBuilder(dt, filterCondition);
                filterBuilder.buildFilter();
                // Put as its serialized string, which the reflection copy turns into the list's
                // ListFilterParameter.
                parameter.put("listFilterParameter", filterBuilder.getQFilter().toSerializedString());
            }
        }
    }

    /**
     * 设置open类型
     * @param sp kd.bos.form.FormShowParameter
     * @param parameter 参数
     * @param openType  openType
     */
    private static void setOpenType(FormShowParameter sp, Map<String, Object> parameter, String openType) {
        // String.valueOf turns a missing value into "null", so only the values "1" and "0" (string
        // or number) take the first two branches. For example, isModal=1 gives a modal without a
        // title, and with no isModal an openType of "Modal" gives a modal. Anything else opens a
        // new tab in "_submaintab_".
        String isModal = String.valueOf(parameter.get("isModal"));
        //先读取isModal（1为true），再读取openType，缺省为新tab页
        if("1".equals(isModal)) {
            sp.getOpenStyle().setShowType(ShowType.Modal);
            sp.setShowTitle(false);
        } else if("0".equals(isModal)) {
            sp.getOpenStyle().setShowType(ShowType.NewTabPage);
            sp.getOpenStyle().setTargetKey("_submaintab_");
        } else {
            if(MODAL.equals(openType)) {
                sp.getOpenStyle().setShowType(ShowType.Modal);
            } else {
                sp.getOpenStyle().setShowType(ShowType.NewTabPage);
                sp.getOpenStyle().setTargetKey("_submaintab_");
            }
        }
    }


    /**
     * 按参数设置showParameter的同名字段
     *
     * @param showParameter kd.bos.form.FormShowParameter
     * @param params  参数
     */
    private static void setParameterValue(FormShowParameter showParameter, Map<String, Object> params) {

        //params为null的情况
        if(params == null){
            return;
        }
        // The runtime class is used, so subclass fields are covered.
        Class<? extends FormShowParameter> clazz = showParameter.getClass();
        try {
            // Any reflection or parse exception is logged here and stops the copy, and fields
            // already set keep their values.
            setClassFields(showParameter, params, clazz);
        } catch (Exception e) {
            logger.error(e);
        }
    }

    private static void setClassFields(FormShowParameter showParameter, Map<String, Object> params,
                                       Class<?> clazz) throws IllegalArgumentException, IllegalAccessException {
        // The recursion ends at Object, after every class level has been processed.
        if (clazz == Object.class) {
            return;
        }
        Field[] fields = clazz.getDeclaredFields();
        // 遍历属性，只取第一个同名参数
        Map.Entry<String, Object> entry;
        Iterator<Map.Entry<String,Object>> iterator;
        outer:
        for (Field field : fields) {
            // Final fields are skipped, so only non-final fields can be set from the map.
            if (Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            // Needed because show-parameter fields are usually private.
            field.setAccessible(true);
            String paramName = field.getName();
            String type = field.getGenericType().getTypeName();
            // The scan restarts for each field. The first key that equals the field name (ignoring
            // case) wins, and "continue outer" moves on to the next field. For example, either
            // "formId" or "FORMID" fills a field named formId.
            iterator = params.entrySet().iterator();
            while(iterator.hasNext()) {
                entry = iterator.next();
                String pName = entry.getKey();
                if(!paramName.equalsIgnoreCase(pName)) {
                    continue;
                }
                // 处理Status字段,优先处理状态
                if (pName.equalsIgnoreCase("status")) {
                    setStatusField(showParameter,field,entry);
                    continue outer;
                } else if (pName.equalsIgnoreCase("listFilterParameter")){
                    String paramValue = (String) params.get(pName);
                    setListFilterParameterField(showParameter, field, paramValue);
                    continue outer;
                }
                // A null value stays an empty string, which numeric parsing rejects; the resulting
                // NumberFormatException ends the copy in setParameterValue.
                String paramValue = "";
                // A LinkedHashMap value is treated as a multilingual string and reduced to the
                // current locale's text; other non-null values, such as numbers and booleans, are
                // taken as their text.
                if (params.get(pName) instanceof LinkedHashMap){
                    LinkedHashMap<String, String> paramLinkedHashMap =(LinkedHashMap) params.get(pName);
                    LocaleString captionName = LocaleString.fromMap(paramLinkedHashMap);
                    paramValue = captionName.getLocaleValue();
                }else if (params.get(pName) != null){
                    paramValue = String.valueOf(params.get(pName));
                }
                setOtherField(showParameter, field, type, paramValue);
                continue outer;
            }
        }
        // Superclass fields are handled after the subclass fields, so one key can fill a
        // same-named field at each level.
        Class<?> superclass = clazz.getSuperclass();
        // 递归赋值
        setClassFields(showParameter, params, superclass);
    }

    /**
     * The field's generic type name decides the conversion by its suffix. For example,
     * "java.util.Map<java.lang.String, java.lang.Object>" ends in "Object>" rather than "Object",
     * so it reaches the JSON branch. A type that matches none of the branches leaves the field
     * unchanged.
     */
    private static void setOtherField(FormShowParameter showParameter, Field field, String type, String paramValue) throws IllegalAccessException {

        // 按字段类型转换参数值
        if (type.endsWith("Object")) {
            field.set(showParameter, paramValue);
        } else if (type.endsWith("String")) {
            field.set(showParameter, paramValue);
        } else if (type.endsWith("int") || type.endsWith("Integer")) {
            field.set(showParameter, Integer.parseInt(paramValue));
        } else if (type.endsWith("double") || type.endsWith("Double")) {
            field.set(showParameter, Double.parseDouble(paramValue));
        } else if (type.endsWith("boolean") || type.endsWith("Boolean")) {
            // Boolean.parseBoolean never throws: any text other than "true" (ignoring case) gives
            // false.
            field.set(showParameter, Boolean.parseBoolean(paramValue));
        } else if (type.endsWith("float") || type.endsWith("Float")) {
            field.set(showParameter, Float.parseFloat(paramValue));
        } else if (type.endsWith("short") || type.endsWith("Short")) {
            field.set(showParameter, Short.parseShort(paramValue));
        } else if (type.endsWith("long") || type.endsWith("Long")) {
            field.set(showParameter, Long.parseLong(paramValue));
        } else if (type.endsWith("byte") || type.endsWith("Byte")) {
            field.set(showParameter, Byte.parseByte(paramValue));
        } else if (type.endsWith("Map<java.lang.String, java.lang.Object>")) {
            // The value is expected to be a JSON object string.
            field.set(showParameter, SerializationUtils.fromJsonString(paramValue, Map.class));
        }
    }


    private static void setListFilterParameterField(FormShowParameter showParameter, Field field, String paramValue) throws IllegalAccessException {
        // Rebuilds the filter from the serialized string that setListParam stored, and replaces
        // whatever the field held.
        ListFilterParameter filterParameter = new ListFilterParameter();
        filterParameter.setFilter(QFilter.fromSerializedString(paramValue));
        field.set(showParameter, filterParameter);
    }

    private static void setStatusField(FormShowParameter showParameter, Field field, Map.Entry<String,Object> entry) throws IllegalAccessException {
        String statusStr = String.valueOf(entry.getValue());
        // Status must be a number or numeric string such as "0"; it is mapped through
        // OperationStatus.forValue.
        int paramValue  = Integer.parseInt(statusStr);
        // A value that is not numeric throws NumberFormatException, which is logged by
        // setParameterValue.
        field.set(showParameter, OperationStatus.forValue(paramValue));
    }
}
