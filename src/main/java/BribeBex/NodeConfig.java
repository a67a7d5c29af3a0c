package BribeBex;

import java.util.List;

/**
 * One master node with the slot range it serves and its replicas, from CLUSTER SLOTS, the
 * ReplicaSet seeds or ReaderEndpoints.
 */
class NodeConfig {
	public String host;
	public int port;
	public String name;
	/**
	 * These are the bounds of the slot range this master serves.
	 */
	public int slotStart;
	public int slotEnd;
	public List<String> slaveHosts;
	public List<Integer> slavePorts;
	public List<String> slaveNames;
}
