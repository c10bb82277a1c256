//AlarmMessage extends the Message class in order to send
// messages that contain some information. The AlarmMessage
// indicates the sender agent, and an X and Y location in
// the environment.

public class AlarmMessage extends Message
{
	/**
	 * Sender and location are set only in the constructor and have no setters, so a message cannot
	 * change after it is created.
	 */
	private Agent sender;
	private double x, y;

	// Constructor:
	public AlarmMessage(Agent from, double x, double y) 
	{
		sender = from;
		this.x = x;
		this.y = y;
	}
	
	// Returns the sender variable. getSender() method is 
	// used to obtain the agent who sent the message.

	public Agent getSender() 
	{
		return sender;	
	}

	// Returns the X variable. getX() method is used to obtain
	// the X coordinate of the message.

	public double getX() 
	{
		return x;
	}

	// Returns the Y variable. getY() method is used to obtain
	// the Y coordinate of the message.

	public double getY() 
	{
		return y;
	}

}
