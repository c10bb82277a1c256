import org.mitre.sim.api3.Entity;
import org.mitre.sim.api3.Filter;

/**
 * A filter used to separate entities based on a custom discriminator.
 * 
 * Peers that are inside the group area will be included in the snapshot.
 */
class groupPeerFilter implements Filter {
	/**
	   * Determines whether or not a particular entity should be included in the snapshot.
	   *
	   * @param e the entity to be tested.
	   * @return <i>true</i> to include the entity in the snapshot, <i>false</i> otherwise.
	   */
	  public boolean passesFilter(Entity e)
	  {
	    // The cast assumes the population holds only AdHocPeer entities. Any other entity type
	    // throws ClassCastException here.
	    return ((AdHocPeer)e).insideGroupArea();
	  }
}
