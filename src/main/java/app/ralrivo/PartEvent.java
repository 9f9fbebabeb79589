package app.ralrivo;

/** Stands for CameraX's CaptureNode (camera-core, not served); only used as a type. */
public class PartEvent {
}
