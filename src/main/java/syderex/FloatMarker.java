/*
 * Empty marker interface with no members.
 */
package syderex;

public interface FloatMarker {
}
