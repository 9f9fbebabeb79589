/*
 * Reads a BufferedReader to the end of the stream into a String, copying up to 8192 chars per
 * read.
 */
package util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringWriter;

import kotlin.jvm.internal.Intrinsics;

public abstract class ReadersKt {
    public static final String readText(BufferedReader bufferedReader) throws IOException {
        StringWriter stringWriter = new StringWriter();
        char[] cArr = new char[8192];
        // read returns -1 at the end of the stream, which stops the loop; the reader is not closed
        // here.
        for (int read = bufferedReader.read(cArr); read >= 0; read = bufferedReader.read(cArr)) {
            stringWriter.write(cArr, 0, read);
        }
        String stringWriter2 = stringWriter.toString();
        Intrinsics.checkNotNullExpressionValue(stringWriter2, "toString(...)");
        return stringWriter2;
    }
}
