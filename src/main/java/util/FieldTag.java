package util;

/** Stands for the firebase-encoders @Protobuf annotation type, as the encoder copies name it. */
public @interface FieldTag {
}
