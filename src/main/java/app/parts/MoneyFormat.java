/*
 * Converts between long amounts counted in hundredths and display text, and reduces text to a
 * comparable search key. The formatters split a value into units and hundredths using / and % by
 * 100, and group the units in threes with no-break spaces. The parser goes the other way: it
 * normalizes digits and separators, then returns units times 100 plus a two-digit fraction, or
 * null for unreadable input. The two shared patterns are compiled once and are read only by the
 * parser.
 */
package app.parts;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MoneyFormat {

    /**
     * Matches an integer part that is either plain digits, or one to three digits followed by
     * groups of exactly three after '.' or ','. For example, '1.234' and '1234' pass, but '12.34'
     * does not.
     */
    public static final Regex amountPattern = new Regex("^(\\d{1,3}([.,]\\d{3})+|\\d+)$");
    /**
     * Splits into a lazy prefix and an optional trailing separator with one or two digits.
     * '1.234,56' splits into '1.234' and '56', while '1.234' stays whole because three digits
     * follow the dot.
     */
    public static final Regex decimalPattern = new Regex("^(.*?)(?:[.,](\\d{1,2}))?$");

    /**
     * For -123456789, the units are 1234567, grouped from the right as 1 234 567, then ',89' and
     * the suffix are added, giving '-1 234 567,89 DA'. The sign is added separately because the
     * digits come from the absolute value.
     */
    public static String formatAmountWithCurrency(long cents) {
        long abs = Math.abs(cents);
        long divisor = 100;
        boolean negative = cents < 0;
        String valueOf = String.valueOf(abs / divisor);
        // Digits are reversed, split into groups of three and reversed back to get thousands separators
        String reversed = StringsKt.reversed(valueOf).toString();
        // Chunking the reversed string places the short group at the left once the text is
        // reversed back.
        String grouped = CollectionsKt.joinToString(StringsKt.chunked(reversed, 3), "\u00a0", "", "", -1, "...", null);
        StringBuilder sb = new StringBuilder();
        sb.append(negative ? "-" : "");
        sb.append(StringsKt.reversed(grouped).toString());
        sb.append(",");
        sb.append(StringsKt.padStart(String.valueOf(abs % divisor), 2, '0'));
        sb.append("\u00a0DA");
        return sb.toString();
    }

    /**
     * Adds 50 and floor-divides by 100, so halves round upward: 149 gives 1, 150 gives 2, -150
     * gives -1 and -151 gives -2. The result has grouping and the suffix but no decimals.
     */
    public static String formatRounded(long cents) {
        long floorDiv = Math.floorDiv(cents + 50, 100L);
        boolean negative = floorDiv < 0;
        String valueOf = String.valueOf(Math.abs(floorDiv));
        String reversed = StringsKt.reversed(valueOf).toString();
        String grouped = CollectionsKt.joinToString(StringsKt.chunked(reversed, 3), "\u00a0", "", "", -1, "...", null);
        return (negative ? "-" : "") + StringsKt.reversed(grouped).toString() + "\u00a0DA";
    }

    /**
     * Plain form for editing, with no grouping or suffix and decimals only when they are non-zero:
     * 12300 gives '123', 1205 gives '12,05' and 12345 gives '123,45'. parseAmount reads these
     * strings back.
     */
    public static String formatCents(long cents) {
        long divisor = 100;
        long remainder = cents % divisor;
        long whole = cents / divisor;
        if (remainder == 0) {
            return String.valueOf(whole);
        }
        String valueOf = String.valueOf(remainder);
        StringBuilder sb = new StringBuilder();
        sb.append(whole);
        sb.append(",");
        sb.append(StringsKt.padStart(valueOf, 2, '0'));
        return sb.toString();
    }

    /** Same as formatCents, under the name SaveProductClickListener uses. */
    public static String format(long cents) {
        return formatCents(cents);
    }

    /**
     * Builds a search key. NFKD splits accented letters into a base letter plus a combining mark.
     * Arabic-Indic and extended Arabic-Indic digits become ASCII. Combining marks (Character type
     * 6, NON_SPACING_MARK) and every non-letter-or-digit are dropped, and the rest is upper-cased,
     * so 'Ré-f 12' becomes 'REF12'.
     */
    public static String normalizeForSearch(String input) {
        Intrinsics.checkNotNullParameter(input, "input");
        String normalized = Normalizer.normalize(input, Normalizer.Form.NFKD);
        StringBuilder sb = new StringBuilder();
        Intrinsics.checkNotNull(normalized);
        int length = normalized.length();
        for (int i = 0; i < length; i++) {
            char charAt = normalized.charAt(i);
            if (1632 <= charAt && charAt < 1642) {
                // 1632 minus 1584 is 48, the code of '0', so each digit in the range keeps its
                // value.
                charAt = (char) (charAt - 1584);
            } else if (1776 <= charAt && charAt < 1786) {
                // The extended range uses the same shift, since 1776 minus 1728 is also 48.
                charAt = (char) (charAt - 1728);
            }
            if (Character.getType(charAt) != 6 && Character.isLetterOrDigit(charAt)) {
                char upperCase = Character.toUpperCase(charAt);
                sb.append(upperCase);
            }
        }
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
        return sb2;
    }

    public static Long parseAmount(String raw) {
        Intrinsics.checkNotNullParameter(raw, "raw");
        String text = StringsKt.trim(raw).toString();
        Pattern compile = Pattern.compile("[\u0660-\u0669]");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        Intrinsics.checkNotNullParameter(text, "input");
        Matcher matcher = compile.matcher(text);
        Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        // Arabic-Indic digits are replaced by their ASCII counterparts
        Matcher match = matcher.find(0) ? matcher : null;
        if (match != null) {
            int length = text.length();
            StringBuilder sb = new StringBuilder(length);
            int i = 0;
            do {
                sb.append(text, i, match.start());
                String group = match.group();
                Intrinsics.checkNotNullExpressionValue(group, "group(...)");
                // The character minus 1632 is the digit's value, 0 to 9, written back as a
                // one-character string.
                sb.append((CharSequence) String.valueOf(group.charAt(0) - 1632));
                i = match.end();
                match = match.find() ? match : null;
            } while (i < length && match != null);
            if (i < length) {
                sb.append(text, i, length);
            }
            text = sb.toString();
            Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
        }
        // Three Arabic punctuation characters are mapped onto ',' and '.', so the later patterns
        // only see ASCII separators.
        String normalized = text.replace((char) 1643, ',').replace((char) 1548, ',').replace((char) 1644, '.');
        Pattern compile2 = Pattern.compile("(?i)(dzd|da|\u062f\u062c)$");
        Intrinsics.checkNotNullExpressionValue(compile2, "compile(...)");
        // Removes a trailing dzd, da or Arabic-script suffix, case-insensitively. Whitespace,
        // no-break spaces and apostrophes are stripped next, so '1 250,50 DA' becomes '1250,50'.
        String replaceAll = compile2.matcher(normalized).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
        Pattern compile3 = Pattern.compile("[\\s\u00a0\u202f']");
        Intrinsics.checkNotNullExpressionValue(compile3, "compile(...)");
        String replaceAll2 = compile3.matcher(replaceAll).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(replaceAll2, "replaceAll(...)");
        // Empty text, or any character other than digits, '.' and ',', falls through to the null
        // result.
        if (!replaceAll2.isEmpty()) {
            Pattern compile4 = Pattern.compile("^[0-9.,]+$");
            Intrinsics.checkNotNullExpressionValue(compile4, "compile(...)");
            if (compile4.matcher(replaceAll2).matches()) {
                Matcher matcher2 = decimalPattern.toPattern().matcher(replaceAll2);
                Intrinsics.checkNotNullExpressionValue(matcher2, "matcher(...)");
                kotlin.text.MatchResult parts = !matcher2.matches() ? null : decimalPattern.matchEntire(replaceAll2);
                if (parts != null) {
                    String integerPart = parts.getGroupValues().get(1);
                    String fractionPart = parts.getGroupValues().get(2);
                    Regex patternHolder2 = amountPattern;
                    patternHolder2.getClass();
                    Intrinsics.checkNotNullParameter(integerPart, "input");
                    if (patternHolder2.toPattern().matcher(integerPart).matches()) {
                        String digits = integerPart.replace(".", "").replace(",", "");
                        // More than ten integer digits yields null, which keeps the times-100
                        // product well inside the long range.
                        if (digits.length() <= 10) {
                            // For '1.234,5', the digits are 1234, giving 123400, and the fraction
                            // '5' is padded to '50', for a total of 123450.
                            long parseLong = Long.parseLong(digits) * 100;
                            long fraction;
                            if (fractionPart.length() == 0) {
                                fraction = 0L;
                            } else {
                                CharSequence padded;
                                // decimalPattern allows at most two fraction digits, so this
                                // branch always takes exactly two.
                                if (2 <= fractionPart.length()) {
                                    padded = fractionPart.subSequence(0, fractionPart.length());
                                } else {
                                    // A single fraction digit is right-padded, so ',5' means 50
                                    // hundredths, not 5.
                                    StringBuilder sb2 = new StringBuilder(2);
                                    padded = sb2;
                                    sb2.append((CharSequence) fractionPart);
                                    int length2 = 2 - fractionPart.length();
                                    if (1 <= length2) {
                                        int i2 = 1;
                                        while (true) {
                                            sb2.append('0');
                                            if (i2 == length2) {
                                                break;
                                            }
                                            i2++;
                                        }
                                    }
                                }
                                fraction = Long.parseLong(padded.toString());
                            }
                            return parseLong + fraction;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Same as parseAmount, under the name other callers use. */
    public static Long parse(String raw) {
        return parseAmount(raw);
    }
}
