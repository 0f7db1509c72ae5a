/*
 * Static helpers that read and write fields of DynamicObject business entities without repeating
 * null and property checks. They also set single and multi-select base data references by primary
 * key, and flatten entities, entry rows and ExtendedDataEntity arrays into lists or id lists. Most
 * readers share one guard: the entity is non-null, its type declares the key, and the stored value
 * is non-null; otherwise they return a type-specific default. The primary-key readers build on get
 * and fall back to the "<key>_id" companion field, and setMultiF7Value builds each selected row
 * through setF7Value. The class also wraps code-rule numbering and splits comma-separated
 * multi-select combo values.
 */
package kd.bos.ext.imsc.imic.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.coderule.api.CodeRuleInfo;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.earlywarn.kit.StringUtil;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;

/**
 * 业务单据实体处理工具类
 *
 */
public class DynamicObjectUtils {
    /**
     * Key of the base data reference inside each row of a multi-select base data collection; its
     * id companion field is "fbasedataid_id".
     */
    private static final String F_BASEDATAID = "fbasedataid";

    private DynamicObjectUtils() { }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getBaseDataIds(DynamicObjectCollection dys) {
        List<T> ids = new ArrayList<>(20);
        if (dys != null) {
            for (DynamicObject dy : dys) {
                // Each row must hold a non-null fbasedataid reference, or getPkValue is called on
                // null. The cast to T is unchecked, so the caller's element type must match the
                // stored pk type.
                ids.add((T)dy.getDynamicObject(F_BASEDATAID).getPkValue());
            }
        }
        return ids;
    }

    /**
     * 设置DynamicObject类型的ID,数据类型为Long
     * @param data
     * @param name
     * @return void
     */
    public static void setDynamicObjectLPkValue(DynamicObject data, String name, long pkValue) {
        // Writes the companion id field rather than a reference object. For example, name "org"
        // sets "org_id".
        data.set(String.join("_", name, "id"), pkValue);
    }

    /**
     * 设置DynamicObject类型的ID,数据类型为String
     * @param data
     * @param name
     * @return void
     */
    public static void setDynamicObjectSPkValue(DynamicObject data, String name, String pkValue) {
        // Writes the same "<name>_id" field as the long variant, for string keys.
        data.set(String.join("_", name, "id"), pkValue);
    }

    /**
     * 页面字段属性:复杂多选基础资料表单赋值
     * @param dObject 业务单据数据实体
     * @param multiF7Property 多选基础资料字段名称
     * @param multiF7EntityName 多选基础资料实体名称
     * @param multiF7PKIds 多选基础资料主键ID数组
     */
    public static void setMultiF7Value(DynamicObject dObject, String multiF7Property, String multiF7EntityName,
        Object[] multiF7PKIds) {
        // 设置多选基础资料单据字段值
        DynamicObjectCollection dObjectCollection = null;
        // A null id array leaves the field untouched, while an empty array replaces it with an
        // empty collection.
        if (multiF7PKIds != null) {
            MulBasedataProp mulBaseDataProp =
                (MulBasedataProp)dObject.getDynamicObjectType().getProperty(multiF7Property);
            // 构造多选基础资料字段对象集合值
            List<DynamicObject> dObjectList = new ArrayList<>(multiF7PKIds.length);
            // 遍历多选基础资料,构造其DynamicObject实体对象,并将其主键ID以及单据模型标识赋值
            for (Object pkId : multiF7PKIds) {
                // Each row is created from the field's collection item type, so it has the same
                // properties as the field's other rows.
                DynamicObject basedata = new DynamicObject(mulBaseDataProp.getDynamicCollectionItemPropertyType());
                // Sets both the id companion and the reference object. With no default id passed,
                // setF7Value skips the reference when the id is not above 0, so such rows hold
                // only the id companion.
                basedata.set(F_BASEDATAID + "_id", pkId);
                setF7Value(basedata, F_BASEDATAID, multiF7EntityName, pkId, null);
                dObjectList.add(basedata);
            }
            // 根据多选基础资料单据字段构造基础资料集合属性类型、父级DynamicObject以及多选基础资料DynamicObject列表,创建多选基础资料集合项属性
            dObjectCollection = new DynamicObjectCollection(mulBaseDataProp.getDynamicCollectionItemPropertyType(),
                mulBaseDataProp.getParent(), dObjectList);
            // 给关联的基础资料字段属性赋值
            dObject.set(multiF7Property, dObjectCollection);
        }
    }

    /**
     * 页面字段属性:单选基础资料表单赋值
     * @param dObject 业务单据数据实体
     * @param f7Property 单选基础资料字段名称
     * @param f7EntityName 单选基础资料实体名称
     * @param pkId 单选基础资料主键ID
     * @param defaultPkId 主键ID不大于0时使用的默认主键ID
     */
    public static void setF7Value(DynamicObject dObject, String f7Property, String f7EntityName, Object pkId,
        Object defaultPkId) {
        if (pkId != null) {
            // Every non-null pkId must parse as a long, such as 12 or "12", or
            // NumberFormatException is thrown.
            long pkIdValue = Long.parseLong(pkId.toString());
            // The reference entity is new and only its id is filled, so no other base data field
            // is loaded here.
            DynamicObject f7 = BusinessDataServiceHelper.newDynamicObject(f7EntityName);
            // 构造基础资料属性字段值
            if (pkIdValue > 0) {
                // A positive id is set directly. pkId 0 with defaultPkId 100 sets id 100 instead,
                // and pkId 0 with no default leaves the field unchanged.
                f7.set("id", pkId);
                dObject.set(f7Property, f7);
            } else if (defaultPkId != null) {
                f7.set("id", defaultPkId);
                dObject.set(f7Property, f7);
            }
        }
    }

    public static Object getPkId(DynamicObject data, String name) {
        if (data == null) {
            return null;
        }
        Object idobject = data.get(name);
        if (idobject == null) {
            return null;
        } else {
            // Only a value whose class is exactly DynamicObject is unwrapped to its pk. Any other
            // value, such as an id already stored as a Long, is returned as is.
            return idobject.getClass().equals(DynamicObject.class) ? ((DynamicObject)idobject).getPkValue() : idobject;
        }
    }

    public static List<Object> getIdFromDynamicObjectEntry(DynamicObject data, String name) {
        List<Object> ids = new ArrayList<>();
        DynamicObjectCollection dynamicObjectCollection = data.getDynamicObjectCollection(name);
        if (CollectionUtils.isEmpty(dynamicObjectCollection)) {
            return ids;
        }
        // Returns each row's "id" in row order; a null or empty collection gives an empty list.
        return dynamicObjectCollection.stream().map(m -> m.get("id")).collect(Collectors.toList());
    }

    /**
     * @param item
     * @param key
     * @return int
     */
    public static int getInt(DynamicObject item, String key) {
        // This is the shared guard. A null entity, a key the entity type does not declare, or a
        // null value each give the default 0 instead of reaching the typed getter.
        if (item != null && item.getDynamicObjectType().getProperties().containsKey(key)
            && item.get(key) != null) {
            return item.getInt(key);
        }
        return 0;
    }

    /**
     * @param item
     * @param key
     * @return long
     */
    public static long getLong(DynamicObject item, String key) {
        if (item != null && item.getDynamicObjectType().getProperties().containsKey(key)
            && item.get(key) != null) {
            return item.getLong(key);
        }
        return 0L;
    }

    public static Object getObjectLong(DynamicObject item, String key) {
        if (item != null && item.getDynamicObjectType().getProperties().containsKey(key)
            && item.get(key) != null) {
            // Delegates to getPkValue, so a reference, a Long, a String or the "<key>_id"
            // companion all resolve. Ids that are not above 0 become null.
            long id = getPkValue(item, key);
            return id > 0 ? id : null;
        }
        return null;
    }

    /**
     * @param item
     * @param key
     * @return long
     */
    public static long getPkValue(DynamicObject item, String key) {
        // 先取如果是Long转换，如果不是按系统逻辑取
        Object o = get(item, key);
        // Resolution order: a reference gives its "id", and a Long or String is parsed, so a
        // non-numeric String throws. Any other value or null falls back to the "<key>_id"
        // companion when the type declares the key, and otherwise the result is 0. For example,
        // key "org" with a null value reads "org_id".
        if (o instanceof DynamicObject) {
            return ((DynamicObject)o).getLong("id");
        } else if (o instanceof Long || o instanceof String) {
            return Long.parseLong(o.toString());
        } else if (item != null && item.getDynamicObjectType().getProperties().containsKey(key)) {
            return item.getLong(String.join("_", key, "id"));
        }
        return 0L;
    }

    /**
     * @param item
     * @return long
     */
    public static long getPkValue(DynamicObject item) {
        // Uses the guarded getLong, so a null entity or a type without "id" gives 0.
        return getLong(item, "id");
    }

    /**
     * @param item
     * @return String
     */
    public static String getStrPkValue(DynamicObject item, String key) {
        // 先取如果是String直接返回，如果不是按系统逻辑取
        Object o = get(item, key);
        // Follows the same order as getPkValue, for strings. A reference gives its "id" text and a
        // String is returned as is; otherwise the "<key>_id" companion is read, and "" is returned
        // when the key is not declared.
        if (o instanceof DynamicObject) {
            return getStrPkValue(getDynamicObject(item, key));
        } else if (o instanceof String) {
            return o.toString();
        } else if (item != null && item.getDynamicObjectType().getProperties().containsKey(key)) {
            return item.getString(String.join("_", key, "id"));
        }
        return "";
    }

    /**
     * @param item
     * @return String
     */
    public static String getStrPkValue(DynamicObject item) {
        // Guarded like getString, so a missing entity or id gives "".
        return getString(item, "id");
    }

    /**
     * @param item
     * @param key
     * @return String
     */
    public static String getString(DynamicObject item, String key) {
        if (item != null && item.getDynamicObjectType().getProperties().containsKey(key)
            && item.get(key) != null) {
            return item.getString(key);
        }
        return "";
    }

    /**
     * @param item
     * @param key
     * @return {@link DynamicObject}
     */
    public static DynamicObject getDynamicObject(DynamicObject item, String key) {
        if (item != null && item.getDynamicObjectType().getProperties().containsKey(key)
            && item.get(key) != null) {
            return item.getDynamicObject(key);
        }
        return null;
    }

    /**
     * 精度数字 功能:
     * @param item
     * @param key
     * @return {@link BigDecimal}
     */
    public static BigDecimal getBigDecimal(DynamicObject item, String key) {
        if (item != null && item.getDynamicObjectType().getProperties().containsKey(key)
            && item.get(key) != null) {
            return item.getBigDecimal(key);
        }
        // An absent value gives BigDecimal.ZERO, not null.
        return BigDecimal.ZERO;
    }

    /**
     * 根据属性名取相应类型的对象 功能:
     * @param item
     * @param key
     * @return {@link Object}
     */
    public static Object get(DynamicObject item, String key) {
        if (item != null && item.getDynamicObjectType().getProperties().containsKey(key)
            && item.get(key) != null) {
            return item.get(key);
        }
        // get is the base of the pk readers, and it returns null for an undeclared key instead of
        // calling item.get with it.
        return null;
    }

    /**
     * 功能:
     * @param item
     * @param key
     * @return {@link Boolean}
     */
    public static boolean getBoolean(DynamicObject item, String key) {
        if (item != null && item.getDynamicObjectType().getProperties().containsKey(key)
            && item.get(key) != null) {
            return item.getBoolean(key);
        }
        return false;
    }

    /**
     * 功能:
     * @param item
     * @param key
     * @return {@link DynamicObjectCollection}
     */
    public static DynamicObjectCollection getDynamicObjectCollection(DynamicObject item, String key) {
        if (item != null && item.getDynamicObjectType().getProperties().containsKey(key)
            && item.get(key) != null) {
            return item.getDynamicObjectCollection(key);
        }
        return null;
    }

    /**
     * 功能:
     * @param item
     * @return {@link Date}
     * @param key
     */
    public static Date getDate(DynamicObject item, String key) {
        // This guard tests getDate rather than get, and returns null, not a default date, when the
        // value is absent.
        if (item != null && item.getDynamicObjectType().getProperties().containsKey(key)
            && item.getDate(key) != null) {
            return item.getDate(key);
        }
        return null;
    }

    /**
     * 获取实体集合的Id列表
     * @param collection
     * @return
     */
    public static List<Long> getIdList(DynamicObjectCollection collection) {
        List<Long> idList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(collection)) {
            // Each pk is cast to Long, so the entities must use Long primary keys or a
            // ClassCastException is thrown.
            return collection.stream().map(s -> (Long)s.getPkValue()).collect(Collectors.toList());
        }
        return idList;
    }

    /**
     * 取出单据ID并放入LIST对象中
     * @param dynObjs DynamicObject[]单据实体数组
     * @return 返回单据ID列表
     */
    public static List<Long> getIdList(DynamicObject[] dynObjs) {

        // isNull treats both a null and a zero-length array as empty.
        if (!CommonUtils.isNull(dynObjs)) {

            List<Long> idList = new ArrayList<>(dynObjs.length);
            for (DynamicObject dynObj : dynObjs) {
                // Reads "id" directly, without the property guard, so each entity in the array
                // must be non-null.
                idList.add(dynObj.getLong("id"));
            }

            return idList;
        }

        return new ArrayList<>(0);
    }

    /**
     * 将ExtendedDataEntity[]转换成List<DynamicObject>
     * @param datas ExtendedDataEntity[] 数据数组
     * @return List<DynamicObject> 返回列表对象
     */
    public static List<DynamicObject> convertDynamicObjList(ExtendedDataEntity[] datas) {
        if (datas == null || datas.length == 0) {
            return new ArrayList<>(0);
        }

        List<DynamicObject> list = new ArrayList<>(datas.length);
        for (ExtendedDataEntity data : datas) {
            list.add(data.getDataEntity());
        }

        return list;
    }

    /**
     * 将ExtendedDataEntity[]转换成DynamicObject[]
     * @param datas ExtendedDataEntity[] 数据数组
     * @return DynamicObject[] 返回数据对象
     */
    public static DynamicObject[] convertArrays(ExtendedDataEntity[] datas) {

        if (datas == null || datas.length == 0) {
            return new DynamicObject[0];
        }

        // Delegates to the list conversion and copies the result into an array of the same length.
        List<DynamicObject> list = convertDynamicObjList(datas);
        return list.toArray(new DynamicObject[list.size()]);
    }

    /**
     * 将DynamicObjectCollection转换成List<DynamicObject>
     * @param dynObjColl DynamicObjectCollection集合
     * @return List<DynamicObject> 返回列表
     */
    public static List<DynamicObject> convertDynamicObjList(DynamicObjectCollection dynObjColl) {

        if (CommonUtils.isNull(dynObjColl)) {
            return new ArrayList<>(0);
        }

        List<DynamicObject> list = new ArrayList<>(dynObjColl.size());
        for (DynamicObject dynObj : dynObjColl) {
            list.add(dynObj);
        }

        return list;
    }

    /**
     * 将DynamicObjectCollection转换成List<EntityList>
     * @param dynObjColl DynamicObjectCollection集合
     * @return List<DynamicObject> 返回列表
     */
    public static List<DynamicObject> convertSubDynObjList(DynamicObjectCollection dynObjColl, String subEntityKey) {

        if (CommonUtils.isNull(dynObjColl)) {
            return new ArrayList<>(0);
        }

        // The capacity of 20 rows per parent only sets the initial size; the list grows as needed.
        List<DynamicObject> list = new ArrayList<>(dynObjColl.size() * 20);
        for (DynamicObject dynObj : dynObjColl) {
            DynamicObjectCollection subDynObjColl = dynObj.getDynamicObjectCollection(subEntityKey);
            // Appends each parent's entry rows in parent order, flattening all entry rows into one
            // list.
            list.addAll(subDynObjColl);
        }

        return list;
    }

    /**
     * 将DynamicObject转换成List<EntityList>
     * @param dynObjs DynamicObject[]单据实体数组
     * @return List<DynamicObject> 返回列表
     */
    public static List<DynamicObject> convertEntryDynObjList(DynamicObject[] dynObjs, String entityKey) {

        if (CommonUtils.isNull(dynObjs)) {
            return new ArrayList<>(0);
        }

        // Flattens the same way as convertSubDynObjList, but over an array of entities and with a
        // larger initial capacity.
        List<DynamicObject> list = new ArrayList<>(dynObjs.length * 50);
        for (DynamicObject dynObj : dynObjs) {

            DynamicObjectCollection subDynObjColl = dynObj.getDynamicObjectCollection(entityKey);
            list.addAll(subDynObjColl);
        }

        return list;
    }

    /**
     * 根据单据类型构造DynamicObject实体对象
     * @param billType String 单据类型
     * @return DynamicObject 返回单据数据实体
     */
    public static DynamicObject buildDynamicObject(String billType) {

        // A null or empty bill type gives null rather than an exception.
        if (billType == null || billType.isEmpty()) {
            return null;
        }
        return BusinessDataServiceHelper.newDynamicObject(billType);
    }

    /**
     * 功能:
     * @param dynamicObject
     * @param billType
     * @return {@link String}
     */
    public static String autoNumber(DynamicObject dynamicObject, String billType, String orgId) {
        if (dynamicObject == null || billType == null || billType.isEmpty()) {
            return null;
        }
        // 获取编码实体
        CodeRuleInfo codeRuleInfo = CodeRuleServiceHelper.getCodeRule(billType, dynamicObject, orgId);
        // When a code rule exists for the bill type, entity and org, getNumber is called with it
        // and the rule info's number is returned. Without a rule, the entity's "id" text is
        // returned instead.
        if (codeRuleInfo != null) {
            CodeRuleServiceHelper.getNumber(codeRuleInfo, dynamicObject);
            return codeRuleInfo.getNumber();
        }
        return dynamicObject.getString("id");
    }

    public static String getDynamicObjectStringValue(DynamicObject srcObject, String itemKey, String itemProp) {
        if (srcObject == null) {
            return "";
        }
        Object item = srcObject.get(itemKey);
        // Only a reference value is read; a plain or absent value gives "".
        return item instanceof DynamicObject ? ((DynamicObject)item).getString(itemProp) : "";
    }

    /**
     * 转化复杂下拉
     *
     * @param model
     * @return 复杂下拉
     */
    public static Set<String> getMulcomboSet(String model) {
        if (StringUtil.isEmpty(model)) {
            return new HashSet<>(4);
        }
        // Splits on commas without trimming. String.split drops trailing empty tokens but keeps
        // leading ones, so ",a,b," gives {"", "a", "b"}, and duplicates collapse in the set.
        String[] split = model.split(",");
        return new HashSet<>(Arrays.asList(split));
    }
}
