/*
 * Holds the common request fields, each starting empty except channel, which starts as android;
 * subclasses set service in their constructors.
 */
package modulebase.net.req;

/**
 * The fields every request sends.
 */
public class MBaseReq {
    public String service = "";
    public String version = "";
    public String spid = "";
    public String oper = "";
    /**
     * Sent as android unless a caller overwrites it.
     */
    public String channel = "android";
    public String random = "";

    public void setVersion(String version) {
        this.version = version;
    }
}
