/*
 * List plugin that presets the use-organization filter from an org id the opening guide passes as
 * a custom parameter.
 */
package kd.bos.ext.imsc.imic;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class ImicGuideOpenMaterialListDemo extends AbstractListPlugin {
    private static final Log logger = LogFactory.getLog(ImicGuideOpenMaterialListDemo.class);

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        // 控制通用方式打开的电子表单接收向导的控制参数
        FormShowParameter controlledShowParameter = getView().getFormShowParameter();
        // 使用场景维度的业务组织id
        String orgId = (String) controlledShowParameter.getCustomParam("imicdimension_bos_org");
        // Logged even when the value is blank.
        logger.info("初始化向导传递参数：imicdimension_bos_org：" + orgId);
        // When the parameter is blank or absent the filter keeps its own default.
        if (StringUtils.isNotBlank(orgId)) {
            FilterColumn filterColumn = args.getFilterColumn("useorg.id");
            filterColumn.setDefaultValue(orgId);
            // Read back only to log the defaults the column now holds.
            List<Object> defaultValues = filterColumn.getDefaultValues();
            logger.info("过滤控件已设置默认值：{}", Arrays.toString(defaultValues.toArray()));
        }
    }
}
