package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

/**
 * Stands for ML Kit's obfuscated repeated-field list of recognized languages (l_2 entries). Only
 * what util.LanguageSelector uses: iteration.
 */
public abstract class J5 implements Iterable<l_2> {
}
