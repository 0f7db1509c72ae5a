/*
 * Tests DynamicObjectUtils against a bill type with plain fields plus a multi-basedata field "mul"
 * whose rows hold fbasedataid, and an org basedata type. The first test writes basedata references
 * in several ways, reads their pks back and draws numbers from a code rule. The second reads typed
 * values, collects ids from collections, arrays and entries, and splits a multi-select combo
 * value. setUp clears the store and registers both types before each test.
 */
package kd.bos.ext.imsc.imic.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.coderule.api.CodeRuleInfo;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;

class DynamicObjectUtilsTest {
    private BillEntityType billType;

    @BeforeEach
    void setUp() {
        DataStore.clear();
        billType = new BillEntityType("hb_dou_bill", "id", "org", "unit", "grp", "qty", "flag");
        billType.addProperty(new MulBasedataProp("mul", new DynamicObjectType("hb_dou_mul", "fbasedataid"), billType));
        EntityMetadataCache.register(billType);
        EntityMetadataCache.register(new BasedataEntityType("hb_dou_org", "id", "number"));
    }

    @Test
    void pkReadsBasedataValuesAndAutoNumber() {
        DynamicObject bill = DynamicObjectUtils.buildDynamicObject("hb_dou_bill");
        // The id is a string here; autoNumber falls back to it below.
        bill.set("id", "B1");
        bill.set("org", DataStore.add("hb_dou_org", "id", "O1"));
        assertEquals("O1", DynamicObjectUtils.getStrPkValue(bill, "org"));

        // Given id 5 and null, the org pk reads back as 5; further down, id 0 with 8 reads back as
        // 8.
        DynamicObjectUtils.setF7Value(bill, "org", "hb_dou_org", 5L, null);
        // A raw long stored in the field reads back as a pk, the same as a stored reference.
        bill.set("unit", 7L);
        DynamicObjectUtils.setDynamicObjectLPkValue(bill, "grp", 9L);
        assertEquals(5L, DynamicObjectUtils.getPkValue(bill, "org"));
        assertEquals(7L, DynamicObjectUtils.getPkValue(bill, "unit"));
        assertEquals(9L, DynamicObjectUtils.getPkValue(bill, "grp"));
        assertEquals("9", DynamicObjectUtils.getStrPkValue(bill, "grp"));
        DynamicObjectUtils.setF7Value(bill, "org", "hb_dou_org", 0L, 8L);
        assertEquals(8L, DynamicObjectUtils.getPkId(bill, "org"));

        DynamicObjectUtils.setMultiF7Value(bill, "mul", "hb_dou_org", new Object[]{3L, 4L});
        assertEquals(List.of(3L, 4L), DynamicObjectUtils.getBaseDataIds(bill.getDynamicObjectCollection("mul")));

        // The rule adds the prefix "HB-" and each call takes the next number, so two calls give
        // HB-1 and then HB-2. An entity with no rule returns the bill's id, B1.
        CodeRuleServiceHelper.register("hb_dou_bill", new CodeRuleInfo("HB-"));
        assertEquals("HB-1", DynamicObjectUtils.autoNumber(bill, "hb_dou_bill", null));
        assertEquals("HB-2", DynamicObjectUtils.autoNumber(bill, "hb_dou_bill", null));
        assertEquals("B1", DynamicObjectUtils.autoNumber(bill, "hb_dou_norule", null));
    }

    @Test
    void typedReadsIdListsConversionsAndMulcombo() {
        // "extra" is not a property of the type, so every typed read of it below gives the default
        // despite the stored 5. qty is stored as the string "12" and still reads as a number.
        DynamicObject bill = DataStore.add("hb_dou_bill", "id", 11L, "qty", "12", "flag", true, "extra", 5);
        DynamicObject other = DataStore.add("hb_dou_bill", "id", 0L);
        assertEquals(12, DynamicObjectUtils.getInt(bill, "qty"));
        assertEquals(12L, DynamicObjectUtils.getLong(bill, "qty"));
        assertTrue(DynamicObjectUtils.getBoolean(bill, "flag"));
        assertEquals(0, DynamicObjectUtils.getInt(bill, "extra"));
        assertEquals(0L, DynamicObjectUtils.getLong(bill, "extra"));
        assertEquals("", DynamicObjectUtils.getString(bill, "extra"));
        assertFalse(DynamicObjectUtils.getBoolean(bill, "extra"));
        // An id of 0 reads as null, while the id lists below keep the 0.
        assertNull(DynamicObjectUtils.getObjectLong(other, "id"));
        assertEquals(11L, DynamicObjectUtils.getObjectLong(bill, "id"));

        // other's "mul" entry holds both rows, so reading that entry, or flattening it from an
        // array holding only other, gives bill and then other.
        DynamicObjectCollection rows = new DynamicObjectCollection(billType, null, List.of(bill, other));
        other.set("mul", rows);
        assertEquals(List.of(11L, 0L), DynamicObjectUtils.getIdList(rows));
        assertEquals(List.of(11L, 0L), DynamicObjectUtils.getIdList(new DynamicObject[]{bill, other}));
        assertEquals(List.of(11L, 0L), DynamicObjectUtils.getIdFromDynamicObjectEntry(other, "mul"));
        assertEquals(List.of(bill, other), DynamicObjectUtils.convertEntryDynObjList(new DynamicObject[]{other}, "mul"));
        ExtendedDataEntity[] extended = {new ExtendedDataEntity(bill), new ExtendedDataEntity(other)};
        assertEquals(List.of(bill, other), List.of(DynamicObjectUtils.convertArrays(extended)));

        // Duplicates collapse, and an empty string gives an empty set.
        assertEquals(Set.of("a", "b"), DynamicObjectUtils.getMulcomboSet("a,b,a"));
        assertTrue(DynamicObjectUtils.getMulcomboSet("").isEmpty());
    }
}
