/*
 * Stand-in for the MSA device-identifier SDK's supplier (com.bun.supplier.IdSupplier), which is
 * not served; only what MSAUtil uses.
 */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
