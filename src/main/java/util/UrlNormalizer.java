package util;

import android.net.Uri;

import java.util.Locale;

import app.parts.EmptyState;
import app.parts.NoneState;
import app.parts.ValidOrigin;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public abstract class UrlNormalizer {
    public static final OriginState normalizeUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "input");
        String text = StringsKt.trim(str).toString();
        char[] separators = {'/'};
        Intrinsics.checkNotNullParameter(text, "<this>");
        // Drop trailing '/' characters; a text made only of them becomes empty.
        CharSequence trimmed = "";
        // Scans from the end and keeps everything up to the first character that isn't '/'.
        int length = text.length() - 1;
        if (length >= 0) {
            while (true) {
                int i = length - 1;
                boolean isSeparator = false;
                for (char separator : separators) {
                    if (separator == text.charAt(length)) {
                        isSeparator = true;
                        break;
                    }
                }
                if (!isSeparator) {
                    trimmed = text.subSequence(0, length + 1);
                    break;
                }
                if (i < 0) {
                    break;
                }
                length = i;
            }
        }
        String string = trimmed.toString();
        if (string.length() != 0 && string.length() <= 200) {
            boolean hasInvalidChar = false;
            for (int i = 0; i < string.length(); i++) {
                if (CharsKt.isWhitespace(string.charAt(i))) {
                    hasInvalidChar = true;
                    break;
                }
            }
            if (!hasInvalidChar) {
                // Only the literal "://" counts as a scheme marker.
                if (!StringsKt.contains(string, "://", false)) {
                    string = "https://" + string;
                }
                Uri from = Uri.parse(string);
                String host = from.getHost();
                // Text that parses without a host, such as an empty authority, is rejected.
                if (host != null && host.length() != 0) {
                    String scheme = from.getScheme();
                    String lowerCase = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;
                    // getPort() is -1 when no port is written, so a port is appended only when
                    // given explicitly. The scheme is lowercased before comparing, and schemes
                    // other than http and https give EmptyState.
                    return (Intrinsics.areEqual(lowerCase, "https") || Intrinsics.areEqual(lowerCase, "http")) ? Intrinsics.areEqual(lowerCase, "http") ? NoneState.INSTANCE : new ValidOrigin(lowerCase + "://" + host + (from.getPort() > 0 ? ":" + from.getPort() : "")) : EmptyState.INSTANCE;
                }
                return EmptyState.INSTANCE;
            }
            return EmptyState.INSTANCE;
        }
        return EmptyState.INSTANCE;
    }
}
