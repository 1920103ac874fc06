/*
 * Package-private set of nesting states: inside an array, object or document, a name waiting for
 * its value, or closed.
 */
package android.common;

enum JsonScope {
    EMPTY_ARRAY,
    NONEMPTY_ARRAY,
    EMPTY_OBJECT,
    DANGLING_NAME,
    NONEMPTY_OBJECT,
    EMPTY_DOCUMENT,
    NONEMPTY_DOCUMENT,
    CLOSED,
}
