/*
 * Immutable pair of a count and the timestamp recorded with it.
 */
package app.parts;

public final class TimedCount {
   public final int count;
   public final long timestamp;

   public TimedCount(int count, long timestamp) {
      super();
      this.count = count;
      this.timestamp = timestamp;
   }
}
