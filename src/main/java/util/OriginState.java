package util;

/**
 * Result of UrlNormalizer.normalizeUrl: ValidOrigin (https), NoneState (plain http) or EmptyState (invalid).
 */
public abstract class OriginState {
}
