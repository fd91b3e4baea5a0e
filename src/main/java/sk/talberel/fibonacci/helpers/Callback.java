/*
 * Parameterless action interface; AndroidApp uses it for its pending open and close actions.
 */
package sk.talberel.fibonacci.helpers;

public interface Callback { void run(); }
