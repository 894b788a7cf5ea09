package modulebase.ui.bean;

import java.io.Serializable;

/**
 * What the web page screen shows: type 1 loads url; 2 shows htmlCode under webTitle and webMsg
 * without the bar, 3 the same with the bar.
 */
public class MBaseWeb implements Serializable {
    public int type;
    public String title;
    public String url;
    public String webTitle;
    public String webMsg;
    public String htmlCode;
}
