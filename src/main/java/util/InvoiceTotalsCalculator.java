/*
 * Turns a list of (factor, amount) pairs into invoice totals. Steps: subtotal, optional
 * basis-point discount, TVA at 19 or 0 percent, then a cash fiscal stamp for e-commerce invoices.
 * Last comes the balance left to pay.
 */
package util;

import java.util.ArrayList;

import app.parts.Percent;
import app.parts.Totals;
import kotlin.ranges.RangesKt;

public abstract class InvoiceTotalsCalculator {
    public static Totals calculateTotals(String docType, ArrayList items, Percent invoiceDiscountPercent, String paymentMethod, long paidAmount, boolean clientNoTva, boolean isEcommerce) {
        long rate;
        int count = items.size();
        long subTotal = 0;
        int index = 0;
        while (index < count) {
            Object item = items.get(index);
            index++;
            kotlin.Pair pair = (kotlin.Pair) item;
            // Each pair adds first × second, so (3, 250) adds 750.
            long factor = ((Number) pair.getFirst()).longValue();
            subTotal += ((Number) pair.getSecond()).longValue() * factor;
        }
        long discount = 0;
        if (invoiceDiscountPercent != null) {
            // Rounds half up: 1250 bps on 10000 gives 1250. The result is clamped to 0..subTotal,
            // so netHt never goes negative.
            long floor = (long) Math.floor(invoiceDiscountPercent.bps * subTotal / 10000.0d + 0.5d);
            discount = RangesKt.coerceIn(floor, 0L, subTotal);
        }
        long netHt = subTotal - discount;
        if (clientNoTva) {
            rate = 0;
        } else {
            rate = 19;
        }
        long tvaRate = rate;
        // Rounded half up: netHt 10000 at rate 19 gives tva 1900 and ttc 11900.
        long tva = (long) Math.floor(netHt * tvaRate / 100.0d + 0.5d);
        long ttc = netHt + tva;
        long paidAmount2;
        // Quotes, proformas and CREDIT payments count as nothing paid. A negative paidAmount
        // becomes 0.
        if (!isNonInvoiceType(docType) && !paymentMethod.equals("CREDIT")) {
            paidAmount2 = Math.max(0L, paidAmount);
        } else {
            paidAmount2 = 0;
        }
        boolean overpaid = paidAmount2 > ttc;
        // overpaid is judged before this cap, and the paid amount counted never exceeds ttc.
        long paid = Math.min(paidAmount2, ttc);
        long fiscalStamp = 0;
        if (isEcommerce && docType.equals("INVOICE") && paymentMethod.equals("CASH") && paid > 0) {
            // Payments up to 30000 carry no stamp.
            if (paid > 30000) {
                // The stamp is the rate per started 10000 of paid. Paid 45000 gives 5 × 100 = 500;
                // the result is clamped to 500..1000000.
                long stampRate = paid <= 3000000 ? 100 : paid <= 10000000 ? 150 : 200;
                long stamp = ((paid + 9999) / 10000) * stampRate;
                fiscalStamp = RangesKt.coerceIn(stamp, 500L, 1000000L);
            }
        }
        long totalDue = ttc + fiscalStamp;
        long totalPaid = paid + fiscalStamp;
        boolean isNonInvoice2 = isNonInvoiceType(docType);
        // Balance is 0 for quotes and proformas, otherwise totalDue − totalPaid. The stamp is on
        // both sides and cancels, so ttc 11900 with nothing paid leaves 11900.
        return new Totals(subTotal, discount, netHt, tvaRate, tva, ttc, fiscalStamp, totalDue, totalPaid, isNonInvoice2 ? 0 : totalDue - totalPaid, overpaid);
    }

    public static boolean isNonInvoiceType(String docType) {
        if (!docType.equals("QUOTE")) {
            if (!docType.equals("PROFORMA")) {
                return false;
            }
        }
        return true;
    }
}
