/*
 * Marker for attributed components that contribute to failure counts; adds no members.
 */
package Petro.Doc;

public interface OComponentWithContributionCountFailures extends OComponentWithAttributs {
}
