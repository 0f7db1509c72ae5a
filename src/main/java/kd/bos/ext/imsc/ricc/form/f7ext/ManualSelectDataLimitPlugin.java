/*
 * Stops the OK click on a list when more rows are selected than the batchpackmanualcount value of
 * the ricc_initconfig record. It registers a click listener on btnok and cancels that click with a
 * tip.
 */
package kd.bos.ext.imsc.ricc.form.f7ext;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.ext.imsc.ricc.util.SysParamHelper;
import kd.bos.form.control.Button;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 限制手工选择数量
 */
public class ManualSelectDataLimitPlugin extends AbstractListPlugin {
    public static final String BTNOK = "btnok";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Button btnOk = this.getControl(BTNOK);
        // If the view has no OK button, no listener is added and no limit is enforced.
        if (btnOk != null){
            btnOk.addClickListener(this);
        }
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        if (evt.getSource() instanceof Button){
            Button btn = (Button) evt.getSource();
            String btnKey = btn.getKey();
            if (BTNOK.equals(btnKey)){
                int selectedCount = getSelectedRows().size();
                // The limit is reloaded from the cached config record on each click; with a limit
                // of 100, selecting 101 rows cancels the click, while exactly 100 passes.
                DynamicObject initConfig = BusinessDataServiceHelper.loadSingleFromCache(SysParamHelper.INIT_CONFIG_PK_ID, "ricc_initconfig");
                int limit = initConfig.getInt("batchpackmanualcount");
                if (selectedCount > limit){
                    this.getView().showTipNotification(String.format(ResManager.loadKDString("手工选择不允许超过%d条，请通过选择过滤条件进行查询","ManualSelectDataLimitPlugin_0", "bos-ext-imsc"),limit));
                    evt.setCancel(true);
                }
            }
        }
    }
}
