/**
 * Marks the classes of the ad hoc peer simulation that share its common definitions; it
 * declares no members of its own.
 */
public interface Common {
}
