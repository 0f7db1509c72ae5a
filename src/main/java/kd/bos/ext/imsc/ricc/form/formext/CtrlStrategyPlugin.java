/*
 * Supplies the button key, caption "配置传输" and target form id ricc_bdctrlsty_transfer to the
 * inherited dynamic-form plugin behaviour for control-strategy pages.
 */
package kd.bos.ext.imsc.ricc.form.formext;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.ext.imsc.consts.CommonConsts;
import kd.bos.ext.imsc.ricc.form.AbstractDynamicFormPlugin;

public class CtrlStrategyPlugin extends AbstractDynamicFormPlugin {
    private static final String CONFIG_PARAMETER = "config_transfer";

    @Override
    public String getBtKey() {
        return CONFIG_PARAMETER;
    }

    @Override
    public LocaleString getBtName() {
        return new LocaleString(ResManager.loadKDString("配置传输", "CtrlStrategyPlugin_0", CommonConsts.BOS_EXT_IMSC));
    }

    @Override
    public String getBtClickShowFormId() {
        return "ricc_bdctrlsty_transfer";
    }

}
