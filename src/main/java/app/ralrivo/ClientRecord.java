package app.ralrivo;

/** Stands for play-services-base's internal record of one registered listener. */
public class ClientRecord {
}
