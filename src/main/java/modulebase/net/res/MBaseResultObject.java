/*
 * A reply's code and message, with either one obj or a list of T; unknown JSON keys are ignored.
 */
package modulebase.net.res;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MBaseResultObject<T> {
    public String code;
    public String msg;
    public T obj;
    public List<T> list;
}
