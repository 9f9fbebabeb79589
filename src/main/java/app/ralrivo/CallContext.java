package app.ralrivo;

import java.util.HashMap;
import java.util.Map;

/** Stands for play-services-base's internal per-API client holder: the client and its listener registrations. */
public class CallContext {
    public Object client;
    public final Map<Object, ClientRecord> records = new HashMap<>();
}
