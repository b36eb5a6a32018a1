/*
 * Four public text fields, each with a plain getter; the price is kept as text, so nothing here
 * parses or formats it.
 */
package com.sk.kfit.model;

/**
 * One purchase record of user/record.
 */
public class ExpenseModel {
    public String time;
    public String orderName;
    public String name;
    public String price;

    public String getTime() {
        return time;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
