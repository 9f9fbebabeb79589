package T2;

/** Stands for an R8-merged mapping function that ML Kit's logging code reads and does not call. */
public class b {
}
