// Stand-in for ML Kit on-device text recognition (com.google.mlkit:text-recognition): the real
// recognizer runs a native model that can't run here. Only the members the app calls.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.Collections;

public class TextRecognition {
    private TextRecognition() {
    }

    /** A recognizer that reads no text: every image gives an empty result. */
    public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        return new TextRecognizer() {
            @Override
            public Task<Text> process(InputImage image) {
                return Tasks.forResult(new Text("", Collections.emptyList()));
            }

            @Override
            public void close() {
            }
        };
    }
}
