/*
 * An abstract HandlerNode that adds no members of its own.
 */
package app.support;

public abstract class BaseJob extends HandlerNode {
}
