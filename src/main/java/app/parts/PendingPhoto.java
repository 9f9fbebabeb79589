/*
 * Value type pairing a photo id with the part it belongs to and a file path; equality, hashing and
 * the string form all use these three fields.
 */
package app.parts;

import kotlin.jvm.internal.Intrinsics;

public final class PendingPhoto {
   public final long photoId;
   public final String partId;
   public final String path;

   public PendingPhoto(long photoId, String partId, String path) {
      super();
      this.photoId = photoId;
      this.partId = partId;
      this.path = path;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PendingPhoto)) {
         return false;
      } else {
         PendingPhoto that = (PendingPhoto)other;
         // The numeric id is compared first, so photos with different ids are rejected before any
         // string comparison.
         if (this.photoId != that.photoId) {
            return false;
         } else if (!Intrinsics.areEqual(this.partId, that.partId)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.path, that.path);
         }
      }
   }

   @Override
   public final int hashCode() {
      // Combines photoId, partId and path with multiplier 31; partId and path are dereferenced
      // without null checks, so both must be non-null to hash.
      return (Long.hashCode(this.photoId) * 31 + this.partId.hashCode()) * 31 + this.path.hashCode();
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("PendingPhoto(id=");
      builder.append(this.photoId).append(", partId=");
      builder.append(this.partId).append(", path=");
      builder.append(this.path).append(")");
      return builder.toString();
   }
}
