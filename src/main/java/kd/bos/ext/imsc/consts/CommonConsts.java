/*
 * String constants shared across the integration extension: form type and field keys, permission
 * item ids, operation keys, custom-parameter and cache keys passed between forms, and app
 * identifiers. The class holds no state or logic. BOS_EXT_IMSC is the project name the plugins
 * pass to ResManager.loadKDString when loading their localized messages, so changing it changes
 * where those texts are looked up.
 */
package kd.bos.ext.imsc.consts;

/**
 *
 *常量
 *
 *
 */
public class CommonConsts {
    /**
     * Private so the class cannot be instantiated; every member is accessed statically.
     */
    private CommonConsts() {
    }

    /**
     * Form type identifiers; each value is a platform form type key and is used verbatim.
     */
    public static final String FORM_TYPE_FORM = "bos_dynamicform";
    public static final String FORM_TYPE_STANDLIST = "bos_list";
    public static final String FORM_TYPE_TEMPLATETREELIST = "bos_templatetreelist";
    public static final String FORM_TYPE_TREELIST = "bos_treelist";

    /**
     * 单据常用的字段id
     */
    public static final String ID = "id";
    /**
     * 单据常用的字段name
     */
    public static final String NAME = "name";

    /**
     * Bill number field key, distinct from NUMBER below; OrgSchemeList adds NUMBER, not this key,
     * to its no-link keys.
     */
    public static final String BILL_NO = "billno";
    /**
     * 单据常用的字段number
     */
    public static final String NUMBER = "number";

    /**
     * Two separate status keys, billstatus and status; use the one whose field the entity actually
     * has.
     */
    public static final String BILL_STATUS = "billstatus";

    public static final String BASE_STATUS = "status";
    /**
     * 单据常用的字段enable
     */
    public static final String BILL_ENABLE = "enable";

    /**
     * Keys for the group, parent and long-number fields, used verbatim as property names.
     */
    public static final String BILL_GROUP = "group";

    public static final String BILL_PARENT = "parent";

    public static final String BILL_LONGNUMBER = "longnumber";
    /**
     * 集成中台app id
     */
    public static final String APP_RICC = "ricc";
    /**
     * 集成中台标识
     */
    public static final String BOS_EXT_IMSC = "bos-ext-imsc";
    /**
     * 默认权限id
     */
    public static final String QUERY_PERM = "47150e89000000ac";

    //------------按钮权限-----------------
    public static final String ADD_PERM = "47156aff000000ac";

    /**
     * Permission item ids are opaque strings; use them exactly as given, without parsing.
     */
    public static final String EDIT_PERM = "4715a0df000000ac";

    public static final String DELETE_PERM = "4715e1f1000000ac";

    public static final String DISABLE_PERM = "47160c2b000000ac";

    public static final String ENABLE_PERM = "4730fc5d000000ac";

    public static final String COPY_PERM = "4730fc9f000020ae";

    /**
     * SAVE_PERM has a different shape from the ids above; keep the value exactly as written.
     */
    public static final String SAVE_PERM = "0=KX5+QVF5+R";

    //------------按钮opkey-----------------
    public static final String NEW_OPKEY = "new";

    /**
     * Operation keys are lowercase; ENABLE_OPKEY and BILL_ENABLE share the value enable but name
     * an operation and a field respectively.
     */
    public static final String SAVE_OPKEY = "save";

    public static final String DELETE_OPKEY = "delete";

    public static final String MODIFY_OPKEY = "modify";

    public static final String COPY_OPKEY = "copy";

    public static final String ADDNEW_OPKEY = "addnew";

    public static final String REFRESH_OPKEY = "refresh";

    public static final String DISABLE_OPKEY = "disable";

    public static final String ENABLE_OPKEY = "enable";

    /**
     * 导出
     */
    public static final String EXPORT_OPKEY = "exportlist";

    /**
     * 导入
     */
    public static final String IMPORT_OPKEY = "importdata";

    /**
     * 打开包入口子参数，区分向导、高级、快速包
     */
    public static final String DATAPACKET_OPEN_FROM = "dataPacketOpenFrom";
    /**
     * 打开包参数值，来自向导。
     */
    public static final String DATAPACKET_OPEN_FROM_GUIDE = "openFromGuide";

    /**
     * 已选择的对象
     */
    public static final String SELECTED_DATA = "selectedData";
    /**
     * 集成中台描述页面
     */
    public static final String RICC_FORM_ID = "riccFormId";
    /**
     * 向导id
     */
    public static final String GUIDE_ID = "guideId";
    /**
     * 定制页面
     */
    public static final String CUST_PARAM_PAGE = "custParamPage";
    /**
     * 选择参照时，选择记录id
     */
    public static final String RICC_SELECTEDID = "riccSelectedId";
    /**
     * 选择参照时，选择记录名称
     */
    public static final String RICC_SELECTEDNAME = "riccSelectedName";
    /**
     * 选择参照时，选择记录编码
     */
    public static final String RICC_SELECTEDNUMBER = "riccSelectedNumber";
    /**
     * 新增转储关闭
     */
    public static final String ADDPACKET_CLOSE = "addPacketClose";
    /**
     * 新增传输关闭
     */
    public static final String ADDTRANSFER_CLOSE = "addTransferClose";

    /**
     * 集成中台 应用号
     */
    public static final String RICC_APPID = "1KBEY0C69Q92";

    /**
     * 往excle 导入文件上加的两个字段
     */
    public static final String PACKET_TYPE = "packettype";

    /**
     * Second of the two fields added to the Excel import file, alongside PACKET_TYPE.
     */
    public static final String IMPORT_TEMPLATEID = "importtemplateid";

}
