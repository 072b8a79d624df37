/*
 * Three visibility choices: ALWAYS, AUTO and NEVER.
 */
package unnamed;

public enum VisibilityPolicy {
  ALWAYS,

  AUTO,

  NEVER,
}
