/*
 * Pairs a signed JSON string with its signature; DormeVo.notifyPurchaseStarted returns one of
 * these. Both fields can be changed through setters, and equality and hashing use both.
 */
package com.dormevo.api;

import java.io.Serializable;

public class SignedPaymentWall implements Serializable {
    private String signedJson;
    private String signature;

    public SignedPaymentWall(String signedJson, String signature) {
        this.signedJson = signedJson;
        this.signature = signature;
    }

    public String getSignedJson() {
        return this.signedJson;
    }

    /**
     * Changing either field changes hashCode, so an instance must not be changed while it sits in
     * a hash-based collection.
     */
    public void setSignedJson(String signedJson) {
        this.signedJson = signedJson;
    }

    public String getSignature() {
        return this.signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public boolean equals(final Object o) {
        boolean result = true;
        if (this == o) {
            result = true;
        } else {
            if ((o == null) || (getClass() != o.getClass())) {
                result = false;
            } else {
                final SignedPaymentWall that = (SignedPaymentWall) o;
                if (this.signedJson != null ? !this.signedJson.equals(that.signedJson) : that.signedJson != null) {
                    result = false;
                } else {
                    result = this.signature != null ? this.signature.equals(that.signature) : that.signature == null;
                }
            }
        }
        return result;
    }

    /**
     * Multiplies signedJson's hash by 31 and adds signature's hash, counting null as 0.
     */
    @Override
    public int hashCode() {
        int result = this.signedJson != null ? this.signedJson.hashCode() : 0;
        result = (31 * result) + (this.signature != null ? this.signature.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SignedPaymentWall{" + "signedJson='" + this.signedJson + "'" + ", signature='" + this.signature + "'" + '}';
    }
}
