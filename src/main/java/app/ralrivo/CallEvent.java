package app.ralrivo;

/** Stands for ML Kit vision-common's internal log event type (obfuscated in the library). */
public interface CallEvent {
}
