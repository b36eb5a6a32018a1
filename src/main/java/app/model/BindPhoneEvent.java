package app.model;

/**
 * Empty event: the phone binding has finished.
 */
public class BindPhoneEvent {}
