// Stand-in for the platform API, written from this project's calls.
package kd.bos.formula;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormulaEngine {
    private static final Pattern NAME = Pattern.compile("([A-Za-z_\\p{IsHan}][\\w.\\p{IsHan}]*)\\s*(\\()?");
    private static final Set<String> WORDS = Set.of("and", "or", "not", "true", "false", "null", "if", "else");

    private FormulaEngine() {
    }

    /** The variable names of an expression: names that are not functions, words or inside quotes. */
    public static String[] extractVariables(String expression) {
        Matcher m = NAME.matcher(expression.replaceAll("\"[^\"]*\"|'[^']*'", " "));
        Set<String> vars = new LinkedHashSet<>();
        while (m.find()) {
            if (m.group(2) == null && !WORDS.contains(m.group(1).toLowerCase())) {
                vars.add(m.group(1));
            }
        }
        return vars.toArray(new String[0]);
    }
}
