/*
 * Combines flow and profile behaviour for components with failure durations.
 */
package Petro.Doc;

public interface OComponentWithDurationFailures extends OComponentWithFlow, OComponentWithProfile {
}
