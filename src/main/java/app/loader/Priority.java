/*
 * Declares the priority values of the loader package.
 */
package app.loader;

/**
 * 优先级
 */
public enum Priority {
    IMMEDIATE, HIGH, NORMAL, LOW,priority
}
