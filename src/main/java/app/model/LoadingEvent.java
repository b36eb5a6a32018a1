package app.model;

/**
 * Empty event: a login result is in and the user page reloads.
 */
public class LoadingEvent {}
