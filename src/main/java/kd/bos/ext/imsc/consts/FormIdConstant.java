/*
 * Form ids that the extension opens or refers to: conversion and write-back rule forms, operation
 * permission forms, voucher template, workflow and process management forms, the ricc pages and an
 * initialization page.
 */
package kd.bos.ext.imsc.consts;

/**
 *
 * 常量
 *
 */
public class FormIdConstant {
    /**
     * Private constructor; the class is only a holder of static constants.
     */
    private FormIdConstant() {}

    /**
     * 创建转化规则表单
     */
    public static final String FORM_NEW_BOTP = "botp_newconvertpath";
    /**
     * 批量下推
     */
    public static final String BOTP_CRLIST = "botp_crlist";

    /**
     * 单据转换
     */
    public static final String BOTP_CONVERTRULE = "botp_convertrule";

    /**
     * 数据包的回写规则
     */
    public static final String BOTP_WRITEBACKRULE = "botp_writebackrule";
    /**
     * 回写规则编辑界面
     */
    public static final String BOTP_WRITEBACKRULE_EDIT = "botp_writebackruleedit";

    /**
     * 数据包的业务操作
     */
    public static final String PERM_OPERATIONRULE = "perm_operationruleassign";

    /**
     * 业务操作编辑
     */
    public static final String PERM_OPERATIONRULE_EDIT = "perm_operationrule_edit";
    /**
     * 凭证模板业务表单
     */
    public static final String AI_VCHTEMPLATE_CONFIGS = "ai_vchtemplate_configs";

    /**
     * 工作流方案
     */
    public static final String WF_PORCESS_SCHEME = "wf_processconfig_scheme";

    /**
     * 工作流设计器
     */
    public static final String WF_PORCESS_DEFINITION = "wf_processdefinition";

    /**
     * 流程管理
     */
    public static final String BPM_PROCESSMANAGE = "bpm_processmanage";

    /**
     * 导入k3
     */
    public static final String RICC_VCHIMPORTPARAM = "ricc_vchimportparam";

    /**
     * Form ids under the ricc prefix without descriptions; each value is the form id itself and
     * must be passed exactly as spelled, including ricc_addtansfer.
     */
    public static final String RICC_BDSYNC_CONFIRM = "ricc_bdsync_confirm";

    public static final String RICC_BDSYNC_PROGRESS = "ricc_bdsync_progress";

    public static final String RICC_ADDTANSFER = "ricc_addtansfer";

    public static final String RICC_FASTADDPACKET = "ricc_fastaddpacket";

    /**
     * 初始化页面
     */
    public static final String INITCONFIG_FORM = "ricc_initconfig";

    /**
     * 基础资料复制方案执行表单
     */
    public static final String ISC_DATA_COPY_EXECUTION = "isc_data_copy_execution";

    /**
     * 流水码表单
     */
    public static final String BOS_CODERULE = "bos_coderule";
}
