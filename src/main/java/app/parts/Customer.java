/*
 * Immutable value type for a customer record holding an id, name, optional phone, kind, balance
 * and credit limit. equals and hashCode use all six fields, so two records are equal only when
 * every field matches, and toString prints them in declaration order.
 */
package app.parts;

import kotlin.jvm.internal.Intrinsics;

public final class Customer {
   public final String customerId;
   public final String name;
   public final String phone;
   public final String kind;
   public final long balance;
   public final long creditLimit;

   public Customer(String customerId, String name, String phone, String kind, long balance, long creditLimit) {
      super();
      this.customerId = customerId;
      this.name = name;
      this.phone = phone;
      this.kind = kind;
      this.balance = balance;
      this.creditLimit = creditLimit;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Customer)) {
         return false;
      } else {
         Customer that = (Customer)other;
         // Intrinsics.areEqual is null-tolerant, so two records that both lack a phone still
         // compare equal on that field.
         if (!Intrinsics.areEqual(this.customerId, that.customerId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
         } else if (!Intrinsics.areEqual(this.phone, that.phone)) {
            return false;
         } else if (!Intrinsics.areEqual(this.kind, that.kind)) {
            return false;
         } else if (this.balance != that.balance) {
            return false;
         } else {
            return this.creditLimit == that.creditLimit;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Only phone is hashed with a null check and contributes 0 when absent; customerId, name and
      // kind are dereferenced directly and must be non-null here.
      int hash = this.customerId.hashCode();
      int result = (hash * 31 + this.name.hashCode()) * 31;
      String phone = this.phone;
      hash = phone == null ? 0 : phone.hashCode();
      // Each step multiplies the running value by 31 and then adds the next field's hash, in
      // declaration order. With field hashes a, b, p, k, x, y this gives
      // ((((a*31+b)*31+p)*31+k)*31+x)*31+y, with int overflow wrapping silently.
      result = (((result + hash) * 31 + this.kind.hashCode()) * 31 + Long.hashCode(this.balance)) * 31 + Long.hashCode(this.creditLimit);
      return result;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("Customer(id=");
      builder.append(this.customerId).append(", name=");
      builder.append(this.name).append(", phone=");
      builder.append(this.phone).append(", kind=");
      builder.append(this.kind).append(", balance=");
      builder.append(this.balance).append(", creditLimit=");
      builder.append(this.creditLimit).append(")");
      return builder.toString();
   }
}
