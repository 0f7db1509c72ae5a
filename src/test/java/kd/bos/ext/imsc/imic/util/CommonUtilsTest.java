/*
 * Tests CommonUtils helpers: per-bill messages and error detail from an OperationResult, cutting
 * bills down to those without errors while merging results, the operate options' validation
 * variables, the SQL IN placeholder string, and typed reads of form custom params. failed() builds
 * a result with a message, success pk 1 and one error for pk 2, and the first test reuses it.
 */
package kd.bos.ext.imsc.imic.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.DataStore;

class CommonUtilsTest {
    @BeforeEach
    void setUp() {
        DataStore.clear();
    }

    private OperationResult failed(String message) {
        OperationResult result = new OperationResult();
        result.setSuccess(false);
        result.setMessage(message);
        result.getSuccessPkIds().add(1L);
        result.getAllErrorOrValidateInfo().add(new OperateErrorInfo(2L, "bad"));
        return result;
    }

    @Test
    void operationResultsGivePerBillMessagesDetailAndSurvivors() {
        DynamicObject[] bills = {DataStore.add("hb_cu_bill", "id", 1L), DataStore.add("hb_cu_bill", "id", 2L),
            DataStore.add("hb_cu_bill", "id", 3L)};
        OperationResult result = failed("failed");
        // Messages come per bill in order: pk 1 succeeded so its message is empty, pk 2 lists its
        // numbered error, and pk 3, with neither a success nor an error of its own, gets the
        // result message.
        assertEquals(List.of("", "1. bad", "failed"), CommonUtils.buildOperationResultMessage(result, bills));
        // An error with no pk is added to every bill that did not succeed: pk 2 gets it as a
        // second line, and pk 3 gets "1. all" in place of the result message.
        result.getAllErrorOrValidateInfo().add(new OperateErrorInfo(null, "all"));
        assertEquals(List.of("", "1. bad;2. all", "1. all"), CommonUtils.buildOperationResultMessage(result, bills));
        // The detail joins the result message and every error message with no separator.
        assertEquals("failedbadall", CommonUtils.getErrDetail(result));

        OperationResult total = new OperationResult();
        // Bills 1 and 3 survive because only pk 2 has an error; the failing result's state,
        // success pks and errors are merged into total.
        List<DynamicObject> survivors = CommonUtils.getOperateSuccessDynObjList(total, failed(null), List.of(bills));
        assertEquals(List.of(bills[0], bills[2]), survivors);
        assertFalse(total.isSuccess());
        assertEquals(List.of(1L), total.getSuccessPkIds());
        assertEquals("bad", total.getAllErrorOrValidateInfo().get(0).getMessage());
        List<DynamicObject> all = List.of(bills);
        // A null result returns the given list itself.
        assertSame(all, CommonUtils.getOperateSuccessDynObjList(total, null, all));
    }

    @Test
    void optionsPlaceholdersAndCustomParams() {
        // The mutex option built with true and the plain one built with false carry opposite
        // validation variables, stored as strings.
        OperateOption mutex = CommonUtils.getMutexOperateOption(true);
        OperateOption plain = CommonUtils.getOperateOption(false);
        assertEquals("false", mutex.getVariableValue("ignoreValidation"));
        assertEquals("true", mutex.getVariableValue("strictvalidation"));
        assertEquals("true", plain.getVariableValue("ignoreValidation"));
        assertEquals("false", plain.getVariableValue("strictvalidation"));
        // The placeholder string starts with a space and holds one "?" per count.
        assertEquals(" (?,?,?)", CommonUtils.getSqlInStr(3));
        assertEquals(" (?)", CommonUtils.getSqlInStr(1));

        FormShowParameter fsp = new FormShowParameter();
        Map<String, Object> params = new HashMap<>(Map.of("real", Boolean.TRUE, "text", "true", "num", "42",
            "ids", "[3,4]", "name", "x", "blank", ""));
        fsp.setCustomParams(params);
        FormView view = new FormView(fsp);
        assertTrue(CommonUtils.getBooleanCustomParamValue(view, "real"));
        // Only an actual Boolean reads as true, so the string "true" gives false. Numeric strings
        // parse to long and a blank string gives 0. A JSON array string becomes a list of
        // Integers, and a missing key gives an empty list or "".
        assertFalse(CommonUtils.getBooleanCustomParamValue(view, "text"));
        assertEquals(42L, CommonUtils.getLongCustomParamValue(view, "num"));
        assertEquals(0L, CommonUtils.getLongCustomParamValue(view, "blank"));
        assertEquals(List.of(3, 4), CommonUtils.getListCustomParamValue(view, "ids"));
        assertTrue(CommonUtils.getListCustomParamValue(view, "none").isEmpty());
        assertEquals("x", CommonUtils.getStringCustomParamValue(view, "name"));
        assertEquals("", CommonUtils.getStringCustomParamValue(view, "none"));
    }
}
