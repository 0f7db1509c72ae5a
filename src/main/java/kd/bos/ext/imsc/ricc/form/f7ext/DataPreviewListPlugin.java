/*
 * Shows a preview list for the entity named by the "entityNumber" custom parameter. The list shows
 * only its identifier, number, name and main-org columns, and a label gives the count of matching
 * records. beforeCreateListColumns uses getPreviewFields to choose these columns, and their
 * positions, before the list is built. setFilter counts primary keys under the list's current
 * filters and stores that count in the page cache under "dataCount". afterBindData then reads the
 * cached count to build a label and inserts it beside a toolbar. afterCreateNewData adds that
 * toolbar at the top of the root container, and onGetControl supplies the runtime Toolbar for its
 * key.
 */
package kd.bos.ext.imsc.ricc.form.f7ext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.Tips;
import kd.bos.entity.property.MainOrgProp;
import kd.bos.form.container.Container;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.metadata.form.control.ToolbarAp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 获取列表数据预览字段名
 */
public class DataPreviewListPlugin extends AbstractListPlugin {
    /**
     * 内码
     */
    public static final String FIELD_ID = "id";

    /**
     * 编码
     */
    public static final String FIELD_NUMBER = "number";

    /**
     * 名称
     */
    public static final String FIELD_NAME = "name";

    /**
     * 组织
     */
    public static final String FIELD_MAINORG = "mainorg";

    /**
     * Key and id of the inserted toolbar, reused by onGetControl and as the parent id of the count
     * label.
     */
    private static final String RICC_TOOLBARAP = "ricc_toolbarap";

    private static final String RICC_TOTALLABEL = "ricc_totallabel";

    /**
     * Custom style string passed unchanged to the count label through setCustomeStyles.
     */
    private static final String STYLE = "eyJ0eXBlIjowLCJjb250ZW50IjoiJHtcbiAgICBtYXJnaW4tbGVmdDogMjBweDtcbiAgICBtYXJnaW4tYm90dG9tOiAxMHB4O1xuICAgIG1hcmdpbi10b3A6IC04cHg7XG4gICAgbWluLXdpZHRoOiAxMTBweDtcbiAgXHR3aWR0aDo1MHB4O1xuICBcdGNvbG9yOiM4MDgwODA7XG59wqBcbi8qKiBcbiog5qC35L6LXG4qIOaUr+aMgeWOn+eUn2Nzc+agt+W8j+WGmeazlVxuKiDlvZPliY3lhYPntKDnmoRjbGFzc05hbWXkvb/nlKggXCIkXCIg5Luj5pu/77yM5LiN5pSv5oyB6Ieq5a6a5LmJ5YWD57SgY2xhc3NOYW1lXG4qIOebruWJjeaPkOS+m+S4ieS4quagt+adv++8jOaJk+W8gOazqOmHiuWNs+WPr+S9v+eUqFxuKiDms6jph4rlhoXlrrnkvJrooqvov4fmu6TkuI3lsZXnpLpcbiog5aaC6ZyA5L2/55So5bmz5Y+w5Li76aKY6Imy77yM5Y+v5Lul5L2/55SoJ3RoZW1lQ29sb3In5p2l5Luj5oyHXG4gKi9cbi8qKlxuKiDlvZPliY3lhYPntKDog4zmma/popzoibLot5/pmo/kuLvpopjoibJcbiovXG4vKipcbiQge1xuwqDCoGJhY2tncm91bmQ6J3RoZW1lQ29sb3InO1xuwqB9XG4qL1xuwqAvKipcbiog5L+u5pS55b2T5YmN5YWD57Sg6IOM5pmv6aKc6ImyXG4qL1xuLyoqXG4kIHtcbsKgwqBiYWNrZ3JvdW5kOnJlZDtcbsKgfVxuKi9cbsKgLyoqXG4qIOS/ruaUueW9k+WJjeWFg+e0oGhvdmVy5pWI5p6cXG7CoCAqL1xuLyoqXG4kOmhvdmVyIHtcbsKgwqBiYWNrZ3JvdW5kOnJlZDtcbsKgfVxuKi9cbi8qKlxuICog5L+u5pS55b2T5YmN5YWD57Sg5Li6ZGl25qCH562+5a2Q5YWD57SgXG4qL1xuLyoqXG4kID4gZGl2IHtcbsKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiAqL1xuIn0=";

    @Override
    public void afterCreateNewData(EventObject e) {
        //创建工具栏控件
        ToolbarAp toolBar = createToolBar();
        //父级挂载
        Container rootContainer = (Container) this.getView().getRootControl();
        // The container is bound to this view before inserting, and index 0 makes the toolbar the
        // first child of the root.
        rootContainer.setView(this.getView());
        rootContainer.insertControls(0, Collections.singletonList(toolBar.createControl()));
    }

    private ToolbarAp createToolBar() {
        ToolbarAp toolbarAp = new ToolbarAp();
        toolbarAp.setKey(RICC_TOOLBARAP);
        toolbarAp.setId(RICC_TOOLBARAP);
        return toolbarAp;
    }
    @Override
    public void onGetControl(OnGetControlArgs e) {
        // Only the dynamically inserted toolbar's key gets a Toolbar built here, with this plugin
        // registered for its item clicks; other keys keep the default lookup.
        if (RICC_TOOLBARAP.equals(e.getKey())){
            Toolbar toolbar = new Toolbar();
            toolbar.setKey(RICC_TOOLBARAP);
            toolbar.setView(this.getView());
            toolbar.addItemClickListener(this);
            e.setControl(toolbar);
        }
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        List<QFilter> qFilters = e.getQFilters();
        // 获取实体编码
        String entityNumber = (String) this.getView().getFormShowParameter().getCustomParam("entityNumber");
        //   查询主键字段
        List<Object> primaryKeys = QueryServiceHelper.queryPrimaryKeys(entityNumber,  qFilters.toArray(new QFilter[0]), null, -1);
        this.getView().getPageCache().put("dataCount", String.valueOf(primaryKeys.size()));
    }

    private void addLabel() {
        Container container = (Container) this.getView().getRootControl();
        LabelAp labelAp = new LabelAp();
        labelAp.setId(RICC_TOTALLABEL);
        labelAp.setKey(RICC_TOTALLABEL);
        // The label names the toolbar as its parent, but it is inserted into the root container at
        // index 1, directly after that toolbar.
        labelAp.setParentId(RICC_TOOLBARAP);
        String dataCount = this.getView().getPageCache().get("dataCount");
        // With 25 cached rows, %s becomes 25; if setFilter has cached nothing yet, the cache
        // returns null and the text shows "null".
        String totalText = String.format(ResManager.loadKDString("已选择共%s条","DataPreviewListPlugin_4", "bos-ext-imsc"),dataCount);
        labelAp.setName(new LocaleString(totalText));
        labelAp.setCustomeStyles(DataPreviewListPlugin.STYLE);
        Tips tips = new Tips();
        tips.setContent(new LocaleString(ResManager.loadKDString("统计为预览总数据量，不随列表过滤变化","DataPreviewListPlugin_5", "bos-ext-imsc")));
        tips.setType("text");
        labelAp.setCtlTips(tips);
        List<Map<String,Object>> items = new ArrayList<>();
        items.add(labelAp.createControl());
        container.insertControls(1, items);
    }
    @Override
    public void afterBindData(EventObject e){
        super.afterBindData(e);
        // Hides the OK button and the standard toolbar by key, so the preview offers no confirm
        // action.
        this.getView().setVisible(false, "btnok");
        this.getView().setVisible(false, "toolbarap");
        // Binding whose source is a BillList skips the label; other sources add it.
        if (!(e.getSource() instanceof BillList)) {
            addLabel();
        }
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        super.beforeCreateListColumns(args);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String entityNumber = (String) customParams.get("entityNumber");
        HashMap<String, String[]> keyFieldsMap = getPreviewFields(entityNumber);
        List<IListColumn> listColumns = args.getListColumns();

        // Every existing column is kept but is visible only if its field key is a preview field;
        // 1|2|4|8|16|32 sets all six visibility bits (63), while 0 hides it.
        List<String> columnKeys = listColumns.stream().map(o -> {
            if (keyFieldsMap.get(o.getListFieldKey()) != null){
                o.setVisible(1 | 2 | 4 | 8 | 16 | 32);
            }else {
                o.setVisible(0);
            }
            return o.getListFieldKey();
        }).collect(Collectors.toList());

        // Preview fields with no existing column get a new one, inserted at the index in the
        // second array element (0 to 3); an index above the current list size makes List.add
        // throw.
        for (Map.Entry<String, String[]> keyField : keyFieldsMap.entrySet()) {
            if (!columnKeys.contains(keyField.getKey())){
                listColumns.add(Integer.parseInt(keyField.getValue()[1]), createListColumn(keyField.getKey(), keyField.getValue()[0]));
            }
        }
    }

    /**
     * Key, list field key and field name all use the same field key; the caption comes from
     * getPreviewFields, and the width is fixed at 8%.
     */
    private ListColumn createListColumn(String key, String caption){
        ListColumn col = new ListColumn();
        col.setCaption(new LocaleString(caption));
        col.setKey(key);
        col.setListFieldKey(key);
        col.setFieldName(key);
        col.setWidth(new LocaleString("8%"));
        return col;
    }


    /**
     *获取数据预览字段信息
     * @param entityNumber 实体编码
     * @return 字段集合 {"字段名":"字段标题"} 固定字段返回格式 {内码:{内码,0},编码:{编码,1},名称:{名称,2},主业务组织:{主业务组织,3}}
     */
    private HashMap<String, String[]> getPreviewFields(String entityNumber) {
        // 获取实体类型
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityNumber);
        // Builds up to four entries mapping a field key to {caption, position}. The primary key
        // name is always read, but it is added only if it is not blank. Number, name and main org
        // come only from basedata or bill metadata, so any other entity type yields at most the id
        // entry.
        String id = entityType.getPrimaryKey().getName();
        String number = null;
        String name = null;
        String mainorg = null;

        if (entityType instanceof BasedataEntityType) {
            // 基础资料
            BasedataEntityType basedataEntityType = (BasedataEntityType) entityType;
            number = basedataEntityType.getNumberProperty();
            name = basedataEntityType.getNameProperty();
            mainorg = basedataEntityType.getMainOrg();
        } else if (entityType instanceof BillEntityType) {
            // 单据
            BillEntityType billEntityType = (BillEntityType) entityType;
            number = billEntityType.getBillNo();
            // Bills use the bill number for both number and name, so the name entry replaces the
            // number entry under the same key, and that column takes position 2.
            name = billEntityType.getBillNo();
            MainOrgProp mainOrgProperty = billEntityType.getMainOrgProperty();
            // A bill without a main-org property leaves mainorg null, so no org column is added.
            if (mainOrgProperty != null)
                mainorg = mainOrgProperty.getName();
        }

        HashMap<String, String[]> keyFieldsMap = new HashMap<>(4);

        if (StringUtils.isNotBlank(id)) {
            // The caption is the property's localized display name, falling back to a resource
            // string when the display name is blank.
            String idName = StringUtils.isNotBlank(entityType.getProperty(id).getDisplayName()) ?  entityType.getProperty(id).getDisplayName().getLocaleValue(): ResManager.loadKDString("内码", "DataPreviewListPlugin_0", "bos-ext-imsc");
            keyFieldsMap.put(id, new String[]{idName, "0"});
        }
        if (StringUtils.isNotBlank(number)) {
            String numberName = StringUtils.isNotBlank(entityType.getProperty(number).getDisplayName()) ?  entityType.getProperty(number).getDisplayName().getLocaleValue(): ResManager.loadKDString("编码", "DataPreviewListPlugin_1", "bos-ext-imsc");
            keyFieldsMap.put(number, new String []{ numberName, "1"});
        }
        if (StringUtils.isNotBlank(name)) {
            String nameValue = StringUtils.isNotBlank(entityType.getProperty(name).getDisplayName()) ?  entityType.getProperty(name).getDisplayName().getLocaleValue(): ResManager.loadKDString("名称", "DataPreviewListPlugin_2", "bos-ext-imsc");
            keyFieldsMap.put(name, new String []{ nameValue, "2"});
        }
        if (StringUtils.isNotBlank(mainorg)) {
            String mainOrgName = StringUtils.isNotBlank(entityType.getProperty(mainorg).getDisplayName()) ?  entityType.getProperty(mainorg).getDisplayName().getLocaleValue(): ResManager.loadKDString("主业务组织", "DataPreviewListPlugin_3", "bos-ext-imsc");
            // The key gets a ".name" suffix, so a main-org property "org" maps to the column key
            // "org.name", while its caption comes from the "org" property itself.
            keyFieldsMap.put(mainorg+".name", new String []{ mainOrgName, "3"});
        }

        return keyFieldsMap;
    }
}
