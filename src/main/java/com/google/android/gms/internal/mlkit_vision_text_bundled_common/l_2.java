package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

/**
 * Stands for ML Kit's obfuscated recognized-language proto: o() the confidence, p() the language
 * tag. Only the members util.LanguageSelector calls.
 */
public abstract class l_2 {
    public abstract float o();

    public abstract String p();
}
