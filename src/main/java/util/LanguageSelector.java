/*
 * Returns the p() value of the entry with the highest o() value, or "und" when the input is empty
 * or no entry exceeds 0.
 */
package util;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.J5;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.l_2;

import java.util.Iterator;

public abstract class LanguageSelector {

    public static String pickTopLanguage(J5 languages) {
        float topLanguageConfidence = 0;
        String topLanguage = "und";
        Iterator iterator = languages.iterator();
        while (iterator.hasNext()) {
            l_2 l = (l_2) iterator.next();
            // Only a strictly greater value replaces the best so far, so on a tie the earlier
            // entry wins.
            if (!(topLanguageConfidence >= l.o())) {
                topLanguage = l.p();
                topLanguageConfidence = l.o();
            }
        }
        return topLanguage;
    }
}
