/**
 * An agent of the ad hoc peer simulation: something that can send a Message.
 */
public interface Agent {
}
