/**
 * A message that one agent sends to others in the ad hoc peer simulation. Subclasses such as
 * AlarmMessage carry the content.
 */
public class Message {
}
