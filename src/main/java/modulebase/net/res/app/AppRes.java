/*
 * Holds an app update answer; forceUpdate is a Boolean, so it stays null when the reply leaves it
 * out, and unknown keys are ignored.
 */
package modulebase.net.res.app;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppRes {
    public String appVersion;
    public String appUrl;
    public String releaseNotes;
    public Boolean forceUpdate;
    public String appSize;
}
