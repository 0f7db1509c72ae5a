/*
 * Adds initialization-progress columns to an org list and fills each cell with a percentage.
 * initialize registers the plugin for column creation and for packageData on the billlistap list;
 * createListColumns picks which columns to insert from the defaultcaliber custom parameter, and
 * packageData renders every template-text cell. Progress is computed on the first cell that finds
 * no cached map: it queries progress units and the scheme's enabled items, getProgressMap turns
 * them into per-org percentage pairs, and the map's JSON plus the must-item count go into the page
 * cache for later cells.
 */
package kd.bos.ext.imsc.imic;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.ext.imsc.consts.CommonConsts;
import kd.bos.ext.imsc.imic.util.CommonUtils;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.list.BillList;
import kd.bos.list.ListColumnContext;
import kd.bos.list.TemplateTextListColumn;
import kd.bos.list.column.ListTemplateTextColumnDesc;
import kd.bos.list.column.TemplateTextItem;
import kd.bos.list.events.CreateListColumnsListener;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgSchemeList extends AbstractListPlugin implements CreateListColumnsListener {

	/**
	 * Custom parameter choosing the columns: C adds separate all-items and must-items columns; any
	 * other value adds one initialization column, showing all-items progress for A and must-items
	 * progress otherwise.
	 */
	private static final String DEFAULTCALIBER = "defaultcaliber";

	// 初始化进度
	private static final String INITPERCENT = "org_initpercent";

	private static final String PERCENT = "org_percent";
	private static final String MUSTPERCENT = "org_mustpercent";

	private static final String USEDIMENSION = "usedimension";

	private static final String F_ORGIDS = "orgids";

	private static final String INITSCHEMEID = "initSchemeId";

	private static final String IMIC_INITIALSCHEME = "imic_initialscheme";
	/**
	 * Entity and field names of the scheme's item entries; the EF_initentry_ paths join itemgroup,
	 * imic_initentry_items and a field with dots for querying imic_initialscheme.
	 */
	private static final String E_itemgroup = "itemgroup";
	private static final String E_imic_initentry_items = "imic_initentry_items";
	private static final String EF_initentry_items_id = String.join(".", E_itemgroup, E_imic_initentry_items, "id");
	private static final String EF_initconfigmustset = "initconfigmustset";
	private static final String EF_initentry_initconfigmustset = String.join(".", E_itemgroup, E_imic_initentry_items,
			EF_initconfigmustset);
	private static final String EF_itemenabled = "itemenabled";
	private static final String EF_initentry_itemenabled = String.join(".", E_itemgroup, E_imic_initentry_items,
			EF_itemenabled);

	/**
	 * Used both as the queried entity and as the page-cache key of the serialized progress map.
	 */
	private static final String IMIC_PROGRESSUNIT = "imic_progressunit";

	private static final String F_initialschemeentryid = "initialschemeentryid";
	private static final String F_org = "org";

	private static final String F_initialscheme = "initialscheme";
	/**
	 * isBatch makes the number column render without links; mustItemCount is the cache key of the
	 * scheme's must-item count.
	 */
	private static final String ISBATCH = "isBatch";
	private static final String MUSTITEMCOUNT = "mustItemCount";

	@Override
	public void initialize() {
		super.initialize();
		BillList billList = this.getView().getControl("billlistap");
		billList.addCreateListColumnsListener(this);

		// packageData is called per cell of the list and ignores sources other than template-text
		// columns.
		billList.addPackageDataListener(this::packageData);
	}
	
	
	@Override
    public void createListColumns(BeforeCreateListColumnsArgs e) { 
		String defaultcaliber = CommonUtils.getStringCustomParamValue(this.getView(), DEFAULTCALIBER);
		if("C".equals(defaultcaliber)) {
			TemplateTextListColumn allColumn = new TemplateTextListColumn();
			allColumn.setListFieldKey(PERCENT);
			allColumn.setKey(PERCENT);
			allColumn.setCaption(new LocaleString(ResManager.loadKDString("全部任务项完成进度","OrgSchemeList_0",CommonConsts.BOS_EXT_IMSC)));
			allColumn.setContext(new ListColumnContext(null, false));
			
			TemplateTextListColumn mustColumn = new TemplateTextListColumn();
			mustColumn.setListFieldKey(MUSTPERCENT);
			mustColumn.setKey(MUSTPERCENT);
			mustColumn.setCaption(new LocaleString(ResManager.loadKDString("必须配置项完成进度","OrgSchemeList_1",CommonConsts.BOS_EXT_IMSC)));
			mustColumn.setContext(new ListColumnContext(null, false));
			
			// Inserted at indexes 2 and 3, so the list must already hold at least two columns
			// ahead of them.
			e.getListColumns().add(2, allColumn);
			e.getListColumns().add(3, mustColumn);
		}else {
			TemplateTextListColumn column = new TemplateTextListColumn();
			column.setListFieldKey(INITPERCENT);
			column.setKey(INITPERCENT);
			column.setCaption(new LocaleString(ResManager.loadKDString("初始化进度","OrgSchemeList_2",CommonConsts.BOS_EXT_IMSC)));
			column.setContext(new ListColumnContext(null, false));
			e.getListColumns().add(2, column);
		}
	}

	public void packageData(PackageDataEvent e) {
		if (e.getSource() instanceof ListTemplateTextColumnDesc) {
			// Done for every template-text cell while isBatch is true.
			if(CommonUtils.getBooleanCustomParamValue(this.getView(), ISBATCH))
				e.getNoLinkKey().add(CommonConsts.NUMBER);
			String fieldkey = ((ListTemplateTextColumnDesc) e.getSource()).getFieldKey();

			boolean useDimension = CommonUtils.getBooleanCustomParamValue(this.getView(), USEDIMENSION);
			List<Long> orgIds = CommonUtils.getListCustomParamValue(this.getView(), F_ORGIDS);

			if (useDimension) {
				// Defaults used when the dimension is on but no org ids are given or no progress
				// is found for the row.
				String completeProgressStr = "0%";

				String completeMustProgressStr = "0%";

				if(!orgIds.isEmpty()) {
					// Queries run only while the cache holds no progress map; if isNull reports
					// either query result as null nothing is cached, so the next cell queries
					// again.
					if(CommonUtils.isNull(this.getPageCache().get(IMIC_PROGRESSUNIT))) {
						long initSchemeId = CommonUtils.getLongCustomParamValue(this.getView(), INITSCHEMEID);

						QFilter filter = new QFilter(F_initialscheme, "=", initSchemeId);
						filter.and(new QFilter(F_org, "in", orgIds));

						DynamicObjectCollection progressColl = QueryServiceHelper.query(IMIC_PROGRESSUNIT,
								String.join(",", F_org, F_initialschemeentryid), filter.toArray());
						if(!CommonUtils.isNull(progressColl)) {
							QFilter qFilter = new QFilter(CommonConsts.ID, "=", initSchemeId);
							// Only enabled items count; getProgressMap treats each returned row as
							// one item.
							qFilter.and(new QFilter(EF_initentry_itemenabled, "=", Boolean.TRUE));

							DynamicObjectCollection schemeColl = QueryServiceHelper.query(IMIC_INITIALSCHEME,
									String.join(",", EF_initentry_items_id, EF_initentry_initconfigmustset),
									qFilter.toArray());
							if(!CommonUtils.isNull(schemeColl)) {
								// The must-item count is cached beside the progress, so later rows
								// see it too.
								this.getView().getPageCache().put(MUSTITEMCOUNT, String.valueOf(
										schemeColl.stream().filter(o -> o.getBoolean(EF_initentry_initconfigmustset)).count()));
								this.getView().getPageCache().put(IMIC_PROGRESSUNIT,
										SerializationUtils.toJsonString(getProgressMap(schemeColl, progressColl)));
							}
						}
					}
					if(!CommonUtils.isNull(this.getPageCache().get(IMIC_PROGRESSUNIT))) {
						// 反序列化后的键为字符串形式的组织id
						@SuppressWarnings("unchecked")
						Map<String, List<String>> progressMap = SerializationUtils.fromJsonString(this.getPageCache().get(IMIC_PROGRESSUNIT), Map.class);

						// The row's primary key is used as the org id; orgs with no progress units
						// have no entry.
						List<String> progressList = progressMap.get(e.getRowData().getPkValue().toString());

						if(!CommonUtils.isNull(progressList)) {
							completeProgressStr = progressList.get(0);
							completeMustProgressStr = progressList.get(1);
						}else {
							// An org without progress shows 100% for must items when the scheme
							// has none, since nothing required is left to complete.
							if("0".equals(this.getPageCache().get(MUSTITEMCOUNT))) {
								completeMustProgressStr = "100%";
							}
						}
					}

				}

				if (INITPERCENT.equals(fieldkey)) {
					String defaultcaliber = CommonUtils.getStringCustomParamValue(this.getView(), DEFAULTCALIBER);
					if("A".equals(defaultcaliber)) {
						setFormatValue(e, completeProgressStr);
					}else {
						setFormatValue(e, completeMustProgressStr);
					}
				} else if (PERCENT.equals(fieldkey)) {
					setFormatValue(e, completeProgressStr);
				} else if (MUSTPERCENT.equals(fieldkey)) {
					setFormatValue(e, completeMustProgressStr);
				}

			}
		}
	}

	private Map<Long, List<String>> getProgressMap(DynamicObjectCollection schemeColl, DynamicObjectCollection progressColl){
		// Groups progress rows by org, so each org gets its own set of completed entry ids.
		Map<Long, List<DynamicObject>> map = progressColl.stream().collect(Collectors.groupingBy(o -> o.getLong(F_org)));

		Map<Long, List<String>> progressMap = new HashMap<>(16);
		for(Map.Entry<Long, List<DynamicObject>> mapEntry : map.entrySet()) {
			Set<Long> initEntryIdSet = mapEntry.getValue().stream().map(o -> o.getLong(F_initialschemeentryid))
					.collect(Collectors.toSet());

			int completeAllSize = 0;
			int completeMustSize = 0;
			for(DynamicObject initEntryDynObj : schemeColl) {
				// An item counts as complete when any progress row of the org names its entry id;
				// duplicate rows for one entry count once through the set.
				if(initEntryIdSet.contains(initEntryDynObj.getLong(EF_initentry_items_id))) {
					if(initEntryDynObj.getBoolean(EF_initentry_initconfigmustset)) {
						completeMustSize++;
					}
					completeAllSize++;
				}
			}
			int allSize = schemeColl.size();
			long mustSize = schemeColl.stream().filter(o -> o.getBoolean(EF_initentry_initconfigmustset)).count();

			BigDecimal total = new BigDecimal(allSize);
			BigDecimal complete = new BigDecimal(completeAllSize);
			// The ratio is rounded to two decimals before scaling: 2 of 3 gives 0.67, then 67.00,
			// shown as 67%; 1 of 6 gives 0.17 and 17%.
			BigDecimal completeProgress = complete.divide(total, 2, RoundingMode.HALF_UP)
					.multiply(BigDecimal.valueOf(100));

			total = new BigDecimal(mustSize);
			complete = new BigDecimal(completeMustSize);
			// A scheme with no must items reports 100% instead of dividing by zero.
			BigDecimal completeMustProgress = total.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.valueOf(100) :
					complete.divide(total, 2, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100));

			List<String> progressList = new ArrayList<>(2);
			// Index 0 holds all-items progress and index 1 must-items progress, the order
			// packageData reads them in.
			progressList.add(completeProgress.intValue() + "%");
			progressList.add(completeMustProgress.intValue() + "%");

			progressMap.put(mapEntry.getKey(), progressList);
		}
		return progressMap;
	}

	/**
	 * Wraps the percentage text as the template of a TemplateTextItem with one data entry (key r,
	 * id rid, empty text) and sets it as the cell's formatted value.
	 */
	private void setFormatValue(PackageDataEvent e, String tem) {
		List<Map<String, Object>> data = new ArrayList<>(16);
		Map<String, Object> map = new HashMap<>();
		map.put("key", "r");
		map.put("id", "rid");
		map.put("text", "");
		data.add(map);

		TemplateTextItem templateTextItem = new TemplateTextItem();
		templateTextItem.setTem(tem);
		templateTextItem.setData(data);
		e.setFormatValue(templateTextItem);
	}
}
