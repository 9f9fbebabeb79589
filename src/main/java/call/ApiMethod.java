package call;

/**
 * Stands for play-services-base's TaskApiCall as its builder makes it (obfuscated fields): whether it
 * auto-resolves missing features, the features it needs and the builder that runs the remote call.
 */
public class ApiMethod {
    public boolean autoResolve;
    public Object features;
    public Object callback;
}
