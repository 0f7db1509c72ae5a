/*
 * Supplies the primary keys for an export in one of two ways: it queries every record that matches
 * the serialized list filter, or it takes the rows selected in the bill list. It can then re-query
 * those keys in a requested sort order, and it rejects the batch when it exceeds the pack data
 * limit read from SysParamHelper.
 */
package kd.bos.ext.imsc.ricc.task;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.ext.imsc.ricc.util.SysParamHelper;
import kd.bos.list.BillList;
import kd.bos.mvc.export.ExportDataTask;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 导出任务 实现类
 */
public class RiccExportDataTask extends ExportDataTask {

	@Override
	protected List<Object> getAllPkIds() {
		super.getAllPkIds();
		// The isExportAll parameter must be present, since unboxing a missing value throws
		// NullPointerException.
		boolean isExportAll = (Boolean) getParams().get("isExportAll");
		List<Object> listPkIds;
		if (isExportAll) {
			QFilter qFilter = null;
			String filters = (String) this.getParams().get("filters");
			if (filters != null) {
				qFilter = QFilter.fromSerializedString(filters);
			}
			listPkIds = QueryServiceHelper.queryPrimaryKeys("ricc_exportall", this.getEntityNumber(),
					qFilter == null ? new QFilter[]{} : qFilter.toArray(), null, -1);
			// Drops duplicate keys, keeping the first occurrence of each.
			listPkIds = listPkIds.stream().distinct().collect(Collectors.toList());
		} else {
			BillList billList = this.getBillList();
			Object[] selectIds = billList.getSelectedRows().getPrimaryKeyValues();
			listPkIds = Arrays.asList(selectIds);
		}

		String sortField = (String) this.getParams().getOrDefault("sortfield", "");
		String sortWay = (String) this.getParams().getOrDefault("sortway", "");
		// 需要排序
		String entityNumber = (String) this.getParams().get("entitynumber");
		if (!StringUtils.isEmpty(sortField) && !StringUtils.isEmpty(sortWay)) {
			// Re-reads only the collected ids so the database applies the ordering; for example,
			// sortfield createtime with sortway desc gives the order clause "createtime desc".
			QFilter listPkIdsFilter = new QFilter("id", "in", listPkIds);
			listPkIds = QueryServiceHelper.queryPrimaryKeys(entityNumber, listPkIdsFilter.toArray(),
					sortField + " " + sortWay, -1);
		}

		// 是否超过打包数据数量上限
		int packDataLimit = SysParamHelper.getPackDataLimit();

		// With a limit of 5000, 5000 ids pass and 5001 raise the error, whose message carries the
		// limit.
		boolean isOverPackLimit = listPkIds.size() > packDataLimit;
		if (isOverPackLimit) {
			String msgTpl = ResManager.loadKDString(
					"添加到传输包失败，为保障系统稳定性，单次添加传输数据数量不得超过%d条，请分批添加或联系管理员在【参数设置】中调整限制",
					"RiccExportDataTask_0", "bos-ext-imsc");
			throw new KDBizException(String.format(msgTpl, packDataLimit));
		}

		return listPkIds;
	}

}
