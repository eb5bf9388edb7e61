// Stand-in for Amazon In-App Purchasing's Price, which Product.getPrice returns: an amount in a currency.
package com.amazon.device.iap.model;

import java.math.BigDecimal;
import java.util.Currency;

public final class Price {
    private final BigDecimal value;
    private final Currency currency;

    public Price(BigDecimal value, Currency currency) {
        this.value = value;
        this.currency = currency;
    }

    public BigDecimal getValue() {
        return value;
    }

    public Currency getCurrency() {
        return currency;
    }

    /** The price as shown to the user, such as "$1.99". */
    @Override
    public String toString() {
        return currency.getSymbol() + value.toPlainString();
    }
}
