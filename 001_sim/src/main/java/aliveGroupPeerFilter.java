import org.mitre.sim.api3.Entity;
import org.mitre.sim.api3.Filter;

class aliveGroupPeerFilter implements Filter {
	/**
	   * Determines whether or not a particular entity should be included in the snapshot.
	   *
	   * @param e the entity to be tested.
	   * @return <i>true</i> to include the entity in the snapshot, <i>false</i> otherwise.
	   */
	  public boolean passesFilter(Entity e)
	  {
		  // Every entity in the population must be an AdHocPeer, or this cast throws
		  // ClassCastException.
		  return ((AdHocPeer)e).alive();
	  }
}
