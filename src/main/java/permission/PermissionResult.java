/*
 * Holds one permission's name, whether it was granted, and whether a denial should show a
 * rationale; toString prints only the name and the granted flag.
 */
package permission;

/**
 * The answer for one permission.
 */
public class PermissionResult {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public PermissionResult(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "PermissionResult{" + name + ", granted=" + granted + "}";
    }
}
