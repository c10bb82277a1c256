import org.mitre.sim.api3.Entity;

// This would presumably be a real charity, but we model it one
// just for the sake of use making donations, and not doing anything
// with them.  If no donations were recieved in 4 hours, then the entity
// will quit.

public class GoodCauseModel extends Entity {

  public GoodCauseModel() {
    super("GoodCause");
  }

  // We don't need an actionPeriodicDonations in this model, since
  // they would be completely handled by the philanthropist.  We do,
  // however, want to report any donations that we receive.
  public void actionDonate(String from) {
    // Logs the donor's name followed by "received".
    info(from + " received");
  }

  // The agenda for the charity is to be continuously catching donations,
  // so the main loop just waits for actions until none arrive in 4 hours
  public void agenda() {
    while (waitForAction(4.0).actionOccurred()) ;
    // Reached only when a full 4-hour wait passes with no action. Each donation starts a new wait.
    info("No donations received in last 4 hours, going home.");
  }

}
