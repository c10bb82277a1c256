/*
 * Scripts an entity that logs a greeting, then donates food and then shelter to the recipient
 * given at construction, with a waitForTime(1.0) call before each donation and before the
 * farewell.
 */
import org.mitre.sim.api3.Entity;

public class PhilanthropistModel extends Entity 
{
    GoodCauseModel recipient;

    public PhilanthropistModel(GoodCauseModel recipient)
    {
        super("Philanthropist");
        this.recipient = recipient;
    }


    public void agenda()
    {
        info("Hello");
        waitForTime(1.0);
        recipient.actionDonate("Food");
        waitForTime(1.0);
        recipient.actionDonate("Shelter");
        waitForTime(1.0);
        info("Good Bye");
    }
}
