/*
 * A request with no fields of its own, whose service is appUpdate.
 */
package modulebase.net.req.app;

import modulebase.net.req.MBaseReq;

public class AppUpdateReq extends MBaseReq {
    public AppUpdateReq() {
        service = "appUpdate";
    }
}
