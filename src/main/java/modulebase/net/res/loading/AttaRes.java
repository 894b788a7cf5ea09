package modulebase.net.res.loading;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An uploaded file as the server stored it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AttaRes {
    public String id;
    public String url;
    public String fileName;
}
