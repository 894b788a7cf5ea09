/*
 * A plain Button that adds only the constructor layout inflation needs, and passes context and
 * attributes up unchanged.
 */
package modulebase.ui.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CommonButton extends Button {

    public CommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
