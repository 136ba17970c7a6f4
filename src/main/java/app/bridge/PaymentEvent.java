/*
 * Immutable value holding three strings, amount, source and text. It is compared and hashed field
 * by field, so events with equal fields match as keys in sets and maps.
 */
package app.bridge;

import text.StringUtils;

public final class PaymentEvent {
    public final String amount;
    public final String source;
    public final String text;

    public PaymentEvent(String amount, String source, String text) {
        this.amount = amount;
        this.source = source;
        this.text = text;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PaymentEvent)) return false;
        PaymentEvent that = (PaymentEvent) other;
        // equals and hashCode both call methods on all three fields, so every field must be
        // non-null.
        return this.amount.equals(that.amount)
            && this.source.equals(that.source)
            && this.text.equals(that.text);
    }

    @Override
    public final int hashCode() {
        // Built from the same three fields that equals compares, which keeps equal events hashing
        // alike.
        int h = StringUtils.mixHash(this.amount.hashCode() * 31, 31, this.source);
        return this.text.hashCode() + h;
    }

    @Override
    public final String toString() {
        return StringUtils.appendTail(
                new StringBuilder("Event(amount=")
                        .append(this.amount)
                        .append(", source=")
                        .append(this.source)
                        .append(", text="),
                this.text,
                ")");
    }
}
