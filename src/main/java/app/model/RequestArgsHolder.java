/*
 * Declares a class whose constructor accepts three arguments and keeps none.
 */
package app.model;

public class RequestArgsHolder {
    public RequestArgsHolder(int type, String todaySign, String tomorrowSign) {}
}
