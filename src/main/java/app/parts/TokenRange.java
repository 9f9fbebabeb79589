/*
 * Immutable range over a token list that must be non-null; start and end are stored without being
 * checked against the list's size.
 */
package app.parts;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TokenRange {
   public final List tokens;
   public final int start;
   public final int end;

   public TokenRange(List tokens, int start, int end) {
      super();
      Intrinsics.checkNotNullParameter(tokens, "tokens");
      this.tokens = tokens;
      this.start = start;
      this.end = end;
   }
}
