package util;

/** Stands for ML Kit vision-common's internal logging options type; MlKitLoggingOptions is its value. */
public interface RalriVoConfig {
}
