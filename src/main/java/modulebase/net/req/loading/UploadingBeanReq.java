/*
 * An upload service request that adds a module and a file type, both empty until set.
 */
package modulebase.net.req.loading;

import modulebase.net.req.MBaseReq;

public class UploadingBeanReq extends MBaseReq {
    public String module = "";
    public String fileType = "";

    public UploadingBeanReq() {
        service = "upload";
    }
}
