// Stand-in for the platform API, written from this project's calls.
package kd.bos.coderule.api;

public class CodeRuleInfo {
    private final String prefix;
    private String number;

    public CodeRuleInfo(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
