// Stand-in for Yandex AppMetrica (mobmetricalib 3.x), not the library.
package com.yandex.metrica;

import java.util.Currency;

/**
 * One revenue report: price in micro-units of its currency, quantity, product id and payload.
 */
public class Revenue {
    public final long priceMicros;
    public final Currency currency;
    public final Integer quantity;
    public final String productID;
    public final String payload;

    private Revenue(Builder builder) {
        this.priceMicros = builder.priceMicros;
        this.currency = builder.currency;
        this.quantity = builder.quantity;
        this.productID = builder.productID;
        this.payload = builder.payload;
    }

    public static Builder newBuilderWithMicros(long priceMicros, Currency currency) {
        return new Builder(priceMicros, currency);
    }

    public static class Builder {
        private final long priceMicros;
        private final Currency currency;
        private Integer quantity;
        private String productID;
        private String payload;

        private Builder(long priceMicros, Currency currency) {
            this.priceMicros = priceMicros;
            this.currency = currency;
        }

        public Builder withQuantity(Integer quantity) {
            this.quantity = quantity;
            return this;
        }

        public Builder withProductID(String productID) {
            this.productID = productID;
            return this;
        }

        public Builder withPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public Revenue build() {
            return new Revenue(this);
        }
    }
}
