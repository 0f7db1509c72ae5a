/*
 * Static helpers for form and operation code. They read custom parameters from a form view's show
 * parameter as typed values, build preset OperateOption instances and SQL IN placeholder lists,
 * and turn an OperationResult into error text or filtered entity lists. Each typed parameter
 * reader goes through getCustomParamValue and uses isNull to decide when to fall back to a
 * default. The message builders form a chain: the per-array overload calls the per-entity one,
 * which calls the per-pk one that matches error infos by primary key.
 */
package kd.bos.ext.imsc.imic.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.util.CollectionUtils;

public class CommonUtils {
    private CommonUtils() { }

    /**
     * sql in获取
     * @param size
     * @return
     */
    public static String getSqlInStr(int size) {
        // Emits one placeholder per bound value after a leading space. For example, size 3 gives "
        // (?,?,?)", because the last pass closes the parenthesis instead of adding a comma.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(" (");
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                strBuilder.append("?)");
            } else {
                strBuilder.append("?,");
            }
        }
        return strBuilder.toString();
    }

    public static boolean getBooleanCustomParamValue(IFormView formView, String key) {
        Object obj = getCustomParamValue(formView, key);
        // Only a real Boolean value counts. A String "true" stored under the key yields false, as
        // does an absent key.
        if (obj instanceof Boolean) {
            return Boolean.parseBoolean(obj.toString());
        }
        return false;
    }

    public static long getLongCustomParamValue(IFormView formView, String key) {
        Object obj = getCustomParamValue(formView, key);
        // Absent or empty-string values map to 0. Any other value must parse as a long, or
        // Long.parseLong throws NumberFormatException.
        if (isNull(obj)) {
            return 0;
        }
        return Long.parseLong(obj.toString());
    }

    public static List<Long> getListCustomParamValue(IFormView formView, String key) {
        Object obj = getCustomParamValue(formView, key);
        if (!isNull(obj)) {
            // The value's text is parsed as a JSON array. An absent or empty value gives a new
            // empty list instead.
            return SerializationUtils.fromJsonString(obj.toString(), List.class);
        }
        return new ArrayList<>(0);
    }

    public static String getStringCustomParamValue(IFormView formView, String key) {
        Object obj = getCustomParamValue(formView, key);
        if (isNull(obj)) {
            return "";
        }
        return obj.toString();
    }

    public static Object getCustomParamValue(IFormView formView, String key) {
        // Returns null when the parameter map is null or empty, when the key is absent, or when
        // the stored value itself is null.
        Map<String, Object> customParams = formView.getFormShowParameter().getCustomParams();
        if (!isNull(customParams) && customParams.containsKey(key)) {
            return customParams.get(key);
        }
        return null;
    }

    /**
     * Sets the same presets as getOperateOption except that ignoreValidation is false here; that
     * one variable is the only difference between the two.
     */
    public static OperateOption getMutexOperateOption(boolean strictValidation) {
        OperateOption saveOption = OperateOption.create();
        saveOption.setVariableValue("ignorewarn", String.valueOf(true));
        saveOption.setVariableValue("ignoreinteraction", String.valueOf(true));
        saveOption.setVariableValue("strictvalidation", String.valueOf(strictValidation));
        saveOption.setVariableValue("ignoreValidation", String.valueOf(false));
        saveOption.setVariableValue("ishasright", String.valueOf(true));
        saveOption.setVariableValue("WF", "false");
        return saveOption;
    }

    public static OperateOption getOperateOption(boolean strictValidation) {
        OperateOption saveOption = OperateOption.create();
        saveOption.setVariableValue("ignorewarn", String.valueOf(true));
        saveOption.setVariableValue("ignoreinteraction", String.valueOf(true));
        saveOption.setVariableValue("strictvalidation", String.valueOf(strictValidation));
        saveOption.setVariableValue("ignoreValidation", String.valueOf(true));
        saveOption.setVariableValue("ishasright", String.valueOf(true));
        saveOption.setVariableValue("WF", "false");
        return saveOption;
    }

    public static String getErrDetail(OperationResult optResult) {
        StringBuilder errDetail = new StringBuilder();
        // Concatenates the overall message and then each error or validation message, with no
        // separator. Null or empty messages are skipped.
        if (!isNull(optResult.getMessage())) {
            errDetail.append(optResult.getMessage());
        }
        for (IOperateInfo errInfo : optResult.getAllErrorOrValidateInfo()) {
            if (!isNull(errInfo.getMessage())) {
                errDetail.append(errInfo.getMessage());
            }
        }
        return errDetail.toString();
    }

    public static List<DynamicObject> getOperateSuccessDynObjList(OperationResult operationResult,
        OperationResult optResult, List<DynamicObject> billDynObjList) {
        // isNull counts an empty list as null, so the caller's own list instance comes back
        // unchanged in that case, just as it does when optResult is null.
        if (isNull(billDynObjList) || optResult == null) {
            return billDynObjList;
        }
        // Merges the batch result into the caller's accumulating result before filtering, so
        // operationResult collects errors across calls.
        operationResult.mergeOperateResult(optResult);
        // Drops each entity whose primary key appears on any error or validation info. For
        // example, entities with pk 1, 2 and 3 and an error on pk 2 leave 1 and 3. Matching uses
        // equals, so the pk types must agree.
        List<Object> failedBillIdList = optResult.getAllErrorOrValidateInfo().stream().map(IOperateInfo::getPkValue)
            .collect(Collectors.toList());
        return billDynObjList.stream().filter(obj -> !failedBillIdList.contains(obj.getPkValue()))
            .collect(Collectors.toList());
    }

    /**
     * 判空
     * @param o 判断对象
     * @return 是否为空
     */
    public static boolean isNull(Object o) {
        // Treats null, and zero-length strings, StringBuffers, collections, maps and arrays, as
        // empty. Any other object, such as a whitespace-only String or the number 0, is not empty
        // here.
        return ((o == null) || (o instanceof String && ((String) o).length() == 0) || (o instanceof StringBuffer
            && ((StringBuffer) o).length() == 0) || (o instanceof List && ((List<?>) o).isEmpty()) || (o instanceof
            Collection && ((Collection<?>) o).isEmpty()) || (o instanceof Object[] && ((Object[]) o).length == 0) || (o
            instanceof int[] && ((int[]) o).length == 0) || (o instanceof Map && ((Map<?, ?>) o).size() == 0) || (o
            instanceof DynamicObjectCollection && ((DynamicObjectCollection) o).isEmpty()) || (o instanceof
            DynamicObject[] && ((DynamicObject[]) o).length == 0));
    }

    /**
     * 从OperationResult中提取出每个单据的错信息
     * @param result OperationResult
     * @param dataEntities 单据数据实体数组
     * @return 按单据顺序排列的提示信息列表，成功的单据为空字符串
     */
    public static List<String> buildOperationResultMessage(OperationResult result, DynamicObject[] dataEntities) {
        List<String> opMessages = new ArrayList<>(0);
        if (result == null || dataEntities == null || dataEntities.length <= 0) {
            return opMessages;
        }
        int batchSize = dataEntities.length;
        opMessages = new ArrayList<>(batchSize);
        List<Object> successPkIds = result.getSuccessPkIds();

        // 如果操作结果是成功则处理成功的业务数据
        if (result.isSuccess() && successPkIds.size() >= batchSize) {
            for (int i = 0; i < batchSize; i++) {
                opMessages.add("");
            }
        } else {
            // Keeps the list parallel to dataEntities. For example, pks 1, 2 and 3 with success
            // pks [1, 3] give ["", message for 2, ""].
            for (DynamicObject dataEntity : dataEntities) {
                if (successPkIds.contains(dataEntity.getPkValue())) {
                    opMessages.add("");
                } else {
                    opMessages.add(buildOperationResultMessage(result, dataEntity));
                }
            }
        }
        return opMessages;
    }

    /**
     * 根据当前业务数据,从OperationResult中提取出提示信息
     * @param result OperationResult
     * @param entity 业务数据实体
     * @return 根据单据内码匹配错误提示信息
     */
    public static String buildOperationResultMessage(OperationResult result, DynamicObject entity) {
        return buildOperationResultMessage(result, entity.getPkValue());
    }

    /**
     * 根据当前业务数据,从OperationResult中提取出提示信息
     * @param result OperationResult
     * @param pkValue 单据内码
     * @return 根据单据内码匹配错误提示信息
     */
    public static String buildOperationResultMessage(OperationResult result, Object pkValue) {
        List<String> errorMessages = null;
        // Returns null when result or pkValue is null; otherwise it returns a non-null joined
        // string.
        if (result != null && pkValue != null) {
            errorMessages = new ArrayList<>(5);
            // 获取提示信息
            int seq = 1;
            for (IOperateInfo operateInfo : result.getAllErrorOrValidateInfo()) {

                // Infos with no pk count for every entity, so they appear in each entity's message
                // along with the infos whose pk equals pkValue.
                if ((operateInfo.getPkValue() == null || operateInfo.getPkValue().equals(pkValue))) {
                    // Numbers the matches from 1, so two matches become "1. msgA;2. msgB" after
                    // the join below.
                    errorMessages.add(seq++ + ". " + operateInfo.getMessage());
                }
            }

            // When no info matched, the overall result message becomes the only entry.
            if (CollectionUtils.isEmpty(errorMessages)) {
                errorMessages.add(result.getMessage());
            }
        }
        return (errorMessages == null) ? null : String.join(";", errorMessages);
    }
}
