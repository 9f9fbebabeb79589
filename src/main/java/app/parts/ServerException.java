/*
 * Checked exception for a server error, carrying a required code that also serves as the message,
 * a status number and an optional JSON body.
 */
package app.parts;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class ServerException extends Exception {
    public final String code;
    public final int status;
    public final JSONObject body;

    public ServerException(String code, int status, JSONObject body) {
        super(code);
        Intrinsics.checkNotNullParameter(code, "code");
        this.code = code;
        this.status = status;
        this.body = body;
    }
}
