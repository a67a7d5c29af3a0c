/*
 * Collects key names matching a pattern through repeated cursor scans, choosing where to scan from
 * the node mode of the RowLock context: the default connection for a single node, the connection
 * named Master-1 for master/slave, or every node address for equality nodes. A positive count caps
 * the keys gathered and is split across cluster nodes; zero or a negative count gathers every key.
 * Each scan runs a ScanCommand through a ScanExecutor with the given timeout, following the
 * returned cursor until it comes back as 0 or the cap is reached.
 */
package BribeBex;

import java.util.ArrayList;

class KeyScanner {

    private String pattern;
    private int count;
    private long timeout;
    private RowLock context;

    public KeyScanner(int count, long timeout, String pattern, RowLock context) {
        this.pattern = pattern;
        this.count = count;
        this.context = context;
        this.timeout = timeout;
    }

    public ArrayList<String> collectKeys() throws DriverException {
        NodeMode mode = context.getMode();
        ArrayList<String> keys;
        if (mode == NodeMode.None) {
            keys = collectSingleNodeKeys();
        } else if (mode == NodeMode.EqualityNodes) {
            keys = collectClusterKeys();
        } else if (mode == NodeMode.MasterSlave) {
            keys = collectMasterSlaveKeys();
        } else {
            // Any other mode yields an empty list rather than an error.
            keys = new ArrayList<>();
        }
        return keys;

    }

    private ArrayList<String> collectSingleNodeKeys() throws DriverException {
        // With scanPerShard, each shard index from 0 up to the node count is scanned on the
        // default connection with an IndexedScanCommand; otherwise one plain scan covers the
        // connection.
        if (context.getOptions().scanPerShard) {
            return collectNodeKeys(count, context.getDefaultConnection());
        } else {
            return scanAllKeys(count, context.getDefaultConnection());
        }
    }

    private ArrayList<String> collectMasterSlaveKeys() throws DriverException {
        return scanAllKeys(count, context.getConnection(1, "Master-1"));
    }

    private ArrayList<String> collectClusterKeys() throws DriverException {
        ArrayList<String> keys = new ArrayList<>();

        String[] addrs = context.getNodeAddresses();

        Integer[] countPerNode = null;

        if (count > 0) { // spread the requested count over the nodes
            countPerNode = new Integer[addrs.length];

            // When there are fewer keys than nodes, each node is still asked for one, so the total
            // can exceed count, e.g. count 2 over 3 nodes gathers up to 3.
            if (count < countPerNode.length) {
                for (int i=0; i<countPerNode.length; i++) {
                    countPerNode[i] = 1;
                }
            } else {
                // Otherwise the count is split evenly with the remainder on the last node, e.g.
                // count 10 over 3 nodes gives 3, 3 and 4.
                int average = count / addrs.length;
                int remainder = count % addrs.length;

                for (int i=0; i<countPerNode.length; i++) {
                    countPerNode[i] = average;
                    if (i + 1 == countPerNode.length) {
                        countPerNode[i] += remainder;
                    }
                }
            }
        }


        for (int i=0; i<addrs.length; i++) {
            RedisConnection2 node = context.getConnection(addrs[i]);

            if (countPerNode == null) { // keys mode: redis client will get every key in a node.
                keys.addAll(scanAllKeys(-1, node));
            } else {  // keymode: redis client will get some keys in a node.
                keys.addAll(scanAllKeys(countPerNode[i], node));
            }

        }

        return keys;
    }

    private ArrayList<String> collectNodeKeys(int keyCount, RedisConnection2 conn) throws DriverException {
        ArrayList<String> keys = new ArrayList<>();
        int nodeCount = context.getNodeCount(conn);

        // A node count of -1 is refused before any scan; the cap applies per shard, so up to
        // nodeCount times keyCount keys can come back.
        if (nodeCount == -1) {
            throw ErrorFactory2.create(new MessageException("The nodeCount -1 is not correct!"));
        }

        for (int i=0; i<nodeCount; i++) {
            keys.addAll(scanNodeKeys(keyCount, conn, i + ""));
        }


        return keys;
    }


    private ArrayList<String> scanAllKeys(int keyCount, RedisConnection2 conn) throws DriverException {
        return scanNodeKeys(keyCount, conn, null);
    }

    private ArrayList<String> scanNodeKeys(int keyCount, RedisConnection2 conn, String cluster) throws DriverException {
        // Cursor 0 starts the walk; hit starts at 1000 and grows tenfold after each empty round.
        String cursor = "0";
        boolean allFetched = true;
        int hit = 1000;
        ScanCommand scan;

        if (Settings.isNullOrEmpty(cluster)) {
            scan = new ScanCommand(pattern, cursor, hit);
        } else {
            scan = new IndexedScanCommand(cluster, pattern, cursor, hit);
        }

        ArrayList<String> keys = new ArrayList<>();
        ScanExecutor executor = new ScanExecutor(timeout, conn);;

        while (true) {

            // The same command object is reused across rounds until an empty round rebuilds it.
            scan.reset();
            scan.setCursor(cursor);

            executor.execute(scan);

            int fetched = 0; // the count of fetched keys by every scan.

            ResultRow nextRow = executor.createRow();

            while (executor.next(nextRow)) {
                fetched++;
                String[] row = executor.getValues(nextRow);
                keys.add(row[0]);
                // Stops as soon as the cap is met, even partway through a batch, and marks the
                // scan unfinished so the outer loop ends after this round.
                if (keyCount > 0 && keys.size() >= keyCount) {
                    allFetched = false;
                    break;
                }
            }

            context.log(Settings.format("Scanned '{0}' " +
                    "keys by key pattern '{1}'.", new String[]{fetched + "", pattern}), "[KeyScanner] ", 2);


            cursor = scan.getNextCursor();

            // A round that returns no keys rebuilds the command from the new cursor with ten times
            // the hit value, e.g. 1000, then 10000, then 100000; hit is never lowered when later
            // rounds find keys.
            if (fetched == 0) {
                hit *= 10;

                if (Settings.isNullOrEmpty(cluster)) {
                    scan = new ScanCommand(pattern, cursor, hit);
                } else {
                    scan = new IndexedScanCommand(cluster, pattern, cursor, hit);
                }

            }

            // Row and executor are closed at the end of every round, before the loop decides
            // whether to continue.
            nextRow.release();
            executor.close();

            // As with Redis SCAN, a returned cursor of 0 means the walk is complete.
            if (cursor.equals("0")) {
                break;
            }

            if (!allFetched) {
                break;
            }

        }

        return keys;
    }

}
