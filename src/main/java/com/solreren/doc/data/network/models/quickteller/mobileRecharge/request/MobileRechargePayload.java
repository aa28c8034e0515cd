/*
 * A plain holder for the fields of one recharge request, each kept as a String and filled through
 * its setter before the object is sent on. No setter checks, trims or converts its value, so null
 * or empty input is stored as given.
 */
package com.solreren.doc.data.network.models.quickteller.mobileRecharge.request;

/**
 * The QuickTeller payment advice for one recharge: which terminal pays, with which payment code,
 * for which customer id, and how much (in kobo).
 */
public class MobileRechargePayload {
    /**
     * Only written, by setTerminalId.
     */
    private String terminalId;
    private String paymentCode;
    private String customerId;
    private String customerMobile;
    private String customerEmail;
    /**
     * Nothing here converts or checks the amount; it is stored exactly in the form the caller
     * passes to setAmount.
     */
    private String amount;
    private String requestReference;

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRequestReference() {
        return requestReference;
    }
}
