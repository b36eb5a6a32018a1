/*
 * Holds three separate coupon counts, alreadyusedCount, mayuseCount and expiredCount, each an int
 * that defaults to 0, with plain accessors declared above the fields. No sum or check links the
 * three counts.
 */
package com.sk.kfit.model;

public class CouponNumModel {
    public int getAlreadyusedCount() {
        return alreadyusedCount;
    }

    public void setAlreadyusedCount(int alreadyusedCount) {
        this.alreadyusedCount = alreadyusedCount;
    }

    public int getMayuseCount() {
        return mayuseCount;
    }

    public void setMayuseCount(int mayuseCount) {
        this.mayuseCount = mayuseCount;
    }

    public int getExpiredCount() {
        return expiredCount;
    }

    public void setExpiredCount(int expiredCount) {
        this.expiredCount = expiredCount;
    }

    public int alreadyusedCount;
    public int mayuseCount;
    public int expiredCount;
}
