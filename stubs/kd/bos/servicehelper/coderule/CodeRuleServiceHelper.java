// Stand-in for the platform API, written from this project's calls.
package kd.bos.servicehelper.coderule;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import kd.bos.coderule.api.CodeRuleInfo;
import kd.bos.dataentity.entity.DynamicObject;

/** The code rules the host registered, by bill type; each numbers with its prefix and its own serial. */
public class CodeRuleServiceHelper {
    private static final Map<String, CodeRuleInfo> RULES = new HashMap<>();
    private static final Map<CodeRuleInfo, Integer> SERIALS = new IdentityHashMap<>();

    private CodeRuleServiceHelper() {
    }

    public static void register(String billType, CodeRuleInfo rule) {
        RULES.put(billType, rule);
    }

    public static CodeRuleInfo getCodeRule(String billType, DynamicObject dataEntity, String orgId) {
        // The data entity and org are ignored here; the platform can pick a rule by them.
        return RULES.get(billType);
    }

    public static String getNumber(CodeRuleInfo rule, DynamicObject dataEntity) {
        rule.setNumber(rule.getPrefix() + SERIALS.merge(rule, 1, Integer::sum));
        return rule.getNumber();
    }
}
