// Stand-in for the platform API, written from this project's calls.
package kd.bos.orm.query;

/**
 * Only three of the platform's compare constants are defined here.
 */
public class QCP {
    public static final String equals = "=";
    public static final String in = "in";
    public static final String like = "like";

    private QCP() {
    }
}
