/*
 * Integration tests for a three-master cluster and a master with one replica. They compare what
 * statements run through RedisConnection3 do with what each node reports to direct commands sent
 * by send(). Rows come back as text with columns joined by "|". Connections opened by open() are
 * collected in a shared list and closed after each test. The cluster helpers find a key's node by
 * which node answers without an error, pick keys on a chosen node, and reassign a key's slot; a
 * test that moves a slot moves it back in finally.
 */
package cdata.jdbc.redis;

import static cdata.jdbc.redis.ServerClients.HOST;
import static cdata.jdbc.redis.ServerClients.data;
import static cdata.jdbc.redis.ServerClients.rows;
import static cdata.jdbc.redis.ServerClients.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import BribeBex.RedisConnection3;

/**
 * The deployments RowLock serves, below the JDBC statement classes (RedisConnection3.execute):
 * a three-master Redis Cluster (EnableCluster with ReplicaSet; redis.clusterPorts) and a master
 * with one replica (ReaderEndpoints; redis.masterPort and redis.replicaPort), then the cluster's
 * MOVED and ASK redirects, made by moving a slot after the driver has read the slot map. .ci/run
 * starts the servers; the test checks the data with commands of its own on each node.
 */
class ClusterTest {
    /**
     * A comma-separated list of ports, each one trimmed; the first is the entry node and the other
     * two are given as ReplicaSet.
     */
    private static final int[] CLUSTER_PORTS = Arrays.stream(System.getProperty("redis.clusterPorts", "7001,7002,7003")
            .split(",")).mapToInt(p -> Integer.parseInt(p.trim())).toArray();
    private static final int MASTER_PORT = Integer.getInteger("redis.masterPort", 7004);
    private static final int REPLICA_PORT = Integer.getInteger("redis.replicaPort", 7005);

    /**
     * Every connection opened during a test, closed by close() after it.
     */
    private final List<Connection> connections = new ArrayList<Connection>();

    @AfterEach
    void close() throws Exception {
        for (Connection c : connections) c.close();
    }

    private RedisConnection3 open(int port, String more) throws Exception {
        // The extra properties are appended after a ';' even when they are empty.
        Connection conn = DriverManager.getConnection("jdbc:redis:Server=" + HOST + ";Port=" + port + ";" + more);
        connections.add(conn);
        return data(conn);
    }

    /** The cluster through its first node, the other two given as ReplicaSet. */
    private RedisConnection3 openCluster() throws Exception {
        return open(CLUSTER_PORTS[0], "EnableCluster=true;ReplicaSet=" + HOST + ":" + CLUSTER_PORTS[1] + "," + HOST + ":" + CLUSTER_PORTS[2]);
    }

    /** The affected count of an INSERT, UPDATE or DELETE. */
    private static int update(RedisConnection3 rc, String sql, Object... values) throws Exception {
        // The count is the first "|"-separated field of the first row.
        return Integer.parseInt(rows(rc, sql, values).get(0).split("\\|")[0]);
    }

    /** The cluster port whose node owns the key's slot. */
    private static int owner(String key) throws IOException {
        for (int port : CLUSTER_PORTS) {
            // A node that does not own the slot answers with an error reply, which starts with
            // '-'. The first node that answers without one is the owner.
            if (!send(port, "EXISTS", key).startsWith("-")) return port;
        }
        throw new IOException("No node owns the slot of " + key);
    }

    private static String nodeId(int port) throws IOException {
        return send(port, "CLUSTER", "MYID");
    }

    /** Gives the key's slot to the node on port "to" on every node (the slot must hold no keys). */
    private static void moveSlot(String key, int to) throws Exception {
        // The slot number is kept as the text of the reply.
        String slot = send(CLUSTER_PORTS[0], "CLUSTER", "KEYSLOT", key);
        String id = nodeId(to);
        // The target imports the slot and takes it first, which bumps its config epoch, so gossip
        // from the other nodes can't hand the slot back; then every node is told, and the move
        // waits until each one sends the key to the target.
        assertEquals("OK", send(to, "CLUSTER", "SETSLOT", slot, "IMPORTING", nodeId(owner(key))));
        assertEquals("OK", send(to, "CLUSTER", "SETSLOT", slot, "NODE", id));
        for (int port : CLUSTER_PORTS) if (port != to) assertEquals("OK", send(port, "CLUSTER", "SETSLOT", slot, "NODE", id));
        // Polls every 50 ms for up to 100 tries, about five seconds. The move is agreed once the
        // target answers EXISTS itself and each other node's error reply ends in ":" plus the
        // target port.
        for (int tries = 0; ; tries++) {
            boolean agreed = !send(to, "EXISTS", key).startsWith("-");
            for (int port : CLUSTER_PORTS) {
                if (port != to) agreed &= send(port, "EXISTS", key).endsWith(":" + to);
            }
            if (agreed) return;
            assertTrue(tries < 100, "the cluster agrees on the new owner of " + key);
            Thread.sleep(50);
        }
    }

    /** A key of the prefix on the node of the given port, the first of prefix0, prefix1, ... */
    private static String keyOn(String prefix, int port) throws IOException {
        // The search has no upper bound; owner() throws if no node answers for a key.
        for (int i = 0; ; i++) {
            if (owner(prefix + i) == port) return prefix + i;
        }
    }

    @Test
    void clusterSpreadsInsertsAndReadsEveryNode() throws Exception {
        RedisConnection3 rc = openCluster();
        rc.executeCommand("FLUSHDB");
        // FLUSHDB goes through the driver, and each node is then checked on its own.
        for (int port : CLUSTER_PORTS) assertEquals("0", send(port, "DBSIZE"), "FLUSHDB reaches every node");

        Map<Integer, Integer> perNode = new HashMap<Integer, Integer>();
        Set<String> expected = new HashSet<String>();
        for (int i = 0; i < 20; i++) {
            String key = "clu:" + i;
            assertEquals(1, update(rc, "INSERT INTO Keys (RedisKey, RedisType, Value) VALUES (?, 'String', ?)", key, "v" + i));
            int port = owner(key);
            assertEquals("v" + i, send(port, "GET", key), key + " lands on the node of its slot");
            perNode.merge(port, 1, Integer::sum);
            // The row text that SELECT * gives for a String key with this value.
            expected.add(key + "|null|v" + i + "|String|null");
        }
        // This holds for these twenty keys because their slots fall on all three masters.
        assertEquals(CLUSTER_PORTS.length, perNode.size(), "the twenty keys spread over every master: " + perNode);

        assertEquals(expected, new HashSet<String>(rows(rc, "SELECT * FROM Keys")));
        for (int port : CLUSTER_PORTS) {
            String key = keyOn("clu:", port);
            // substring(4) removes the "clu:" prefix, so the key's number rebuilds the value vN.
            assertEquals(Arrays.asList(key + "|null|v" + key.substring(4) + "|String|null"),
                    rows(rc, "SELECT * FROM Keys WHERE RedisKey = ?", key));
        }

        String[] gone = { keyOn("clu:", CLUSTER_PORTS[0]), keyOn("clu:", CLUSTER_PORTS[1]), keyOn("clu:", CLUSTER_PORTS[2]) };
        // The cast passes the array as the varargs array itself. One key on each node goes,
        // leaving 20 - 3 = 17 rows.
        assertEquals(3, update(rc, "DELETE FROM Keys WHERE RedisKey IN (?, ?, ?)", (Object[]) gone));
        for (String key : gone) assertEquals("0", send(owner(key), "EXISTS", key));
        assertEquals(17, rows(rc, "SELECT * FROM Keys").size());
    }

    @Test
    void readerEndpointsReadTheMastersDataAndWriteToTheMaster() throws Exception {
        // The key is set on the master and must reach the replica before the connection with
        // ReaderEndpoints is opened.
        send(MASTER_PORT, "SET", "rep:a", "from-master");
        send(MASTER_PORT, "DEL", "rep:b");
        waitReplicated("rep:a", "from-master");
        RedisConnection3 rc = open(MASTER_PORT, "ReaderEndpoints=" + HOST + ":" + REPLICA_PORT);

        // Several reads of the same key must each give the master's value.
        for (int i = 0; i < 4; i++) {
            assertEquals(Arrays.asList("rep:a|null|from-master|String|null"), rows(rc, "SELECT * FROM Keys WHERE RedisKey = ?", "rep:a"));
        }
        assertTrue(rows(rc, "SELECT * FROM Keys").contains("rep:a|null|from-master|String|null"));

        assertEquals(1, update(rc, "INSERT INTO Keys (RedisKey, RedisType, Value) VALUES ('rep:b', 'String', 'written')"));
        assertEquals("written", send(MASTER_PORT, "GET", "rep:b"));
        // The delete runs only after the replica also holds the row.
        waitReplicated("rep:b", "written");
        assertEquals(1, update(rc, "DELETE FROM Keys WHERE RedisKey = ?", "rep:b"));
        // send returns null for the nil reply of GET on a missing key.
        assertNull(send(MASTER_PORT, "GET", "rep:b"));
    }

    private static void waitReplicated(String key, String value) throws Exception {
        // Polls up to 50 times at 100 ms, then asserts the last read.
        for (int i = 0; i < 50 && !value.equals(send(REPLICA_PORT, "GET", key)); i++) Thread.sleep(100);
        assertEquals(value, send(REPLICA_PORT, "GET", key));
    }

    @Test
    void runCommandFollowsMovedToTheKeysNode() throws Exception {
        RedisConnection3 rc = openCluster();
        String key = keyOn("mv:", CLUSTER_PORTS[1]);
        send(CLUSTER_PORTS[1], "SET", key, "elsewhere");
        // The first node redirects, so a correct result shows that RunCommand followed MOVED.
        assertTrue(send(CLUSTER_PORTS[0], "GET", key).startsWith("-MOVED"));
        assertEquals(Arrays.asList("elsewhere"), rows(rc, "EXEC RunCommand CommandLine = 'GET " + key + "'"));
        send(CLUSTER_PORTS[1], "DEL", key);
    }

    @Test
    void runBatchCommandKeepsEachResultWithItsCommandAfterMoved(@TempDir Path dir) throws Exception {
        RedisConnection3 rc = openCluster();
        String moved = keyOn("bm:", CLUSTER_PORTS[1]);
        String here = keyOn("bh:", CLUSTER_PORTS[0]);
        send(CLUSTER_PORTS[0], "SET", here, "b");
        Path file = dir.resolve("commands.txt");
        // Four commands: a SET and a later GET on a key of node 1, which need a redirect, and a
        // GET and an INCR on a key of node 0. The INCR has a surplus argument.
        Files.write(file, ("SET " + moved + " x\nGET " + here + "\nINCR " + here + " extra\nGET " + moved + "\n")
                .getBytes(StandardCharsets.UTF_8));
        List<String> rows = rows(rc, "EXEC RunBatchCommand CommandFile = ?", file.toString());
        assertEquals(4, rows.size(), rows.toString());
        // Each row is the command's 1-based position, its result and its error.
        assertEquals("1|OK|null", rows.get(0));
        assertEquals("2|b|null", rows.get(1));
        // The third command fails on arity, and the fourth still pairs with its own command and
        // result.
        assertTrue(rows.get(2).startsWith("3|null|") && rows.get(2).contains("wrong number of arguments"), rows.get(2));
        assertEquals("4|x|null", rows.get(3));
        assertEquals("x", send(CLUSTER_PORTS[1], "GET", moved));
        send(CLUSTER_PORTS[1], "DEL", moved);
        send(CLUSTER_PORTS[0], "DEL", here);
    }

    @Test
    void statementsFollowMovedAfterASlotMoved() throws Exception {
        RedisConnection3 rc = openCluster();
        String key = keyOn("slot:", CLUSTER_PORTS[2]);
        // The key is removed so that the slot can be moved.
        send(CLUSTER_PORTS[2], "DEL", key);
        // The connection was opened before the move, so the statements below meet MOVED from the
        // old owner.
        moveSlot(key, CLUSTER_PORTS[1]);
        try {
            assertEquals(1, update(rc, "INSERT INTO Keys (RedisKey, RedisType, Value) VALUES (?, 'String', 'moved')", key));
            assertEquals("moved", send(CLUSTER_PORTS[1], "GET", key));
            assertEquals(1, update(rc, "DELETE FROM Keys WHERE RedisKey = ?", key));
            assertEquals("0", send(CLUSTER_PORTS[1], "EXISTS", key));
        } finally {
            send(CLUSTER_PORTS[1], "DEL", key);
            // Gives the slot back to its first node so later tests find the original layout.
            moveSlot(key, CLUSTER_PORTS[2]);
        }
    }
}
