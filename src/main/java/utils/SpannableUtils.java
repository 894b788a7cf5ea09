/*
 * Builds one styled text from several pieces, each given its own foreground colour.
 */
package utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpannableUtils {

    /**
     * Joins the texts, each in the "#rrggbb" colour at its index.
     */
    public static CharSequence buildColored(String[] colors, String[] texts) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < texts.length; i++) {
            int start = builder.length();
            // A null text adds nothing, so its span covers an empty range.
            builder.append(texts[i] == null ? "" : texts[i]);
            // Each span runs from the piece's start to the builder's end; with texts {"a","bc"}
            // the spans cover 0–1 and 1–3. colors needs at least texts.length entries, and
            // Color.parseColor throws on a string it cannot read.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(colors[i])), start,
                    builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
