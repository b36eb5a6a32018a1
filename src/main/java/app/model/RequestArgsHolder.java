package app.model;

/**
 * Instances hold no fields, whatever arguments the constructor receives.
 */
public class RequestArgsHolder {
    public RequestArgsHolder(int requestType, String action, String url) {}
}
