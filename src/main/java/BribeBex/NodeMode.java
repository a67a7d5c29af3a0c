package BribeBex;

/**
 * How the nodes of a deployment relate: one node, cluster nodes of equal rank, or a master with
 * replicas.
 */
enum NodeMode {
	/**
	 * None means a single node, not a mode left unset.
	 */
	None, EqualityNodes, MasterSlave
}
