/*
 * Reads settings that govern import templates and transfer packages. These are the public
 * parameter for including internal ids in import templates, the pack data limit stored on the
 * ricc_initconfig record, and the lock tip shown on the add-to-packet toolbar button.
 */
package kd.bos.ext.imsc.ricc.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.Tips;
import kd.bos.metadata.form.control.BarItemAp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class SysParamHelper {

    /**
     * Primary key of the ricc_initconfig record that getPackDataLimit loads from cache.
     */
    public static final long INIT_CONFIG_PK_ID = 1367275628033736704L;

    private SysParamHelper() {
    }

    public static String getImportTemplateTips() {
        return ResManager.loadKDString("没有打开全量引入模板包含内码开关，请先到公共设置->参数配置->系统参数->公共参数 打开全量引入模板包含内码开关", "SysParamHelper_0", "bos-ext-imsc");

    }

    /**
     * 引入模板选项是否包含内码
     *
     * @return 包含内码为true
     */
    public static boolean isOpenImportTemplateId() {
        Object importTemplateHasId = SystemParamServiceHelper.loadPublicParameterFromCache("importtrmplatehasid");
        // A missing cached parameter counts as switched off and yields false.
        if (importTemplateHasId != null) {
            return (boolean) importTemplateHasId;
        }
        return false;
    }

    public static int getPackDataLimit() {
        DynamicObject initConfig = BusinessDataServiceHelper.loadSingleFromCache(INIT_CONFIG_PK_ID, "ricc_initconfig");

        int limit = initConfig.getInt("packdatalimit");
        if (limit > 1000000) {
            limit = 100000;
        }

        return limit;
    }

    /**
     * Does nothing when both flags are true; otherwise attaches a text tip, shown on hover, to the
     * button.
     */
    public static void setBtnLockTips(BarItemAp addDataPacket, boolean canAddPacket, boolean supportAddToPacket){
        //当前环境不支持添加传输包，按钮锁定
        if(!canAddPacket || !supportAddToPacket){
            //在不支持按钮设置说明
            Tips tips = new Tips();
            tips.setType("text");
            tips.setShowIcon(false);
            tips.setTriggerType("hover");
            if(!supportAddToPacket){
                tips.setContent(new LocaleString(ResManager.loadKDString("当前配置项暂不支持打包传输，如需支持添加到传输包请联系实施服务云产品团队评估和支持。", "SysParamHelper_1", "bos-ext-imsc")));
            }
            // Set after the unsupported-item text, so when both flags are false the environment
            // lock message is the one shown.
            if(!canAddPacket) {
                tips.setContent(new LocaleString(ResManager.loadKDString("当前环境不支持添加到传输包，按钮被锁定，如需添加到传输包请到实施配置中心【基础设置】->【参数设置】修改环境管控配置策略。", "SysParamHelper_2", "bos-ext-imsc")));
            }
            addDataPacket.setCtlTips(tips);
        }
    }

}
