/*
 * A single Function1 whose behaviour is picked by the constructor's kind. Kinds 0 to 2 map a
 * string to a fixed SQL fragment or placeholder. Kind 3 normalises text, kinds 4 and 5 read from a
 * kotlin.Pair, kind 6 returns a Customer's name, and any other kind returns a SupplierRecord's
 * name. Callers must pass the argument type the kind expects, or the cast throws
 * ClassCastException.
 */
package app.parts;

import dz.compos.piecesdz.SessionActivity;

import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class KeyExtractor implements Function1 {
   public final int kind;

   public KeyExtractor(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object it) {
      switch(this.kind) {
         // Kinds 0 to 2 only check the input for null: kind 0 yields a LIKE condition on the
         // search column, and kinds 1 and 2 yield a bare bind placeholder.
         case 0:
            Intrinsics.checkNotNullParameter((String)it, "it");
            return "search LIKE ?";
         case 1:
            Intrinsics.checkNotNullParameter((String)it, "it");
            return "?";
         case 2:
            Intrinsics.checkNotNullParameter((String)it, "it");
            return "?";
         case 3: {
            String text = (String)it;
            Intrinsics.checkNotNullParameter(text, "it");

            // Text containing a digit is kept as is; anything else is lower-cased.
            for(int index = 0; index < text.length(); ++index) {
               if (Character.isDigit(text.charAt(index))) {
                  return text;
               }
            }

            text = text.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(text, "toLowerCase(...)");
            return text;
         }
         case 4: {
            kotlin.Pair pair = (kotlin.Pair)it;
            Intrinsics.checkNotNullParameter(pair, "it");
            return pair.getFirst();
         }
         case 5: {
            kotlin.Pair pair = (kotlin.Pair)it;
            Intrinsics.checkNotNullParameter(pair, "it");
            // A second value of 2 maps to 0 and any other value maps to 1, so (x, 2) gives 0 and
            // (x, 5) gives 1.
            return ((Number)pair.getSecond()).intValue() == 2 ? Integer.valueOf(0) : Integer.valueOf(1);
         }
         case 6: {
            Customer customer = (Customer)it;
            int flag = SessionActivity.DEFAULT_FLAG;
            Intrinsics.checkNotNullParameter(customer, "it");
            return customer.name;
         }
         // Unmatched kinds leave the switch and fall through to the supplier case below.
         default:
            break;
      }

      SupplierRecord supplier = (SupplierRecord)it;
      int flag = SessionActivity.DEFAULT_FLAG;
      Intrinsics.checkNotNullParameter(supplier, "it");
      return supplier.name;
   }
}
