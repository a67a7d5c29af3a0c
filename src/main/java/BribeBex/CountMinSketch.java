/*
 * Count-min sketch that estimates how often strings were added, using a fixed amount of memory. A
 * string is hashed once with a per-instance random seed. Each of depth rows then maps that hash to
 * one of width counters through its own random linear function. add increments one counter per
 * row, and estimate takes the minimum of those counters.
 */
package BribeBex;

import java.util.Random;

public class CountMinSketch 
{
    private int width; 
    private int depth;
    private int[][] table;
    private long[] hashA;
    private long[] hashB;
    private StringHasher hasher;
    private int seed;

    public CountMinSketch(double confidence, double epsilonOfTotalCount) 
    {
        // Example: epsilonOfTotalCount 0.01 gives ceil(2.718 / 0.01) = 272 counters per row.
        width = (int) Math.ceil(Math.exp(1.0) / epsilonOfTotalCount);
        // Example: confidence 0.01 gives ceil(ln 100) = ceil(4.6) = 5 rows, so a smaller value
        // means more rows. depth must be set before initHashes, which sizes its arrays from it.
        depth = (int) Math.ceil(Math.log(1.0 / confidence));
        initHashes();
        hasher = new StringHasher();
        table = new int[depth][width];
    }

    public void add(String text) 
    {
    	// Clearing the sign bit keeps fp non-negative; Math.abs(Integer.MIN_VALUE) would stay negative.
    	int fp = hashKey(text) & Integer.MAX_VALUE;
        for (int i = 0; i < depth; i++) 
        {
            int j = bucketIndex(i, fp);
            table[i][j]++;
        }
    }

    public int estimate(String text) 
    {
        // Collisions only add to counters, so the minimum across rows never falls below the true
        // count. A string never added can still get a nonzero estimate.
        int minCount = Integer.MAX_VALUE;
        
        int fp = hashKey(text) & Integer.MAX_VALUE;
        for (int i = 0; i < depth; i++) 
        {
        	int j = bucketIndex(i, fp);
            minCount = Math.min(table[i][j], minCount);
        }
        return minCount;
    }

    private int hashKey(String text) 
    {
        return hasher.hash(text, seed);
    }

    private int bucketIndex(int row, int fp) 
    {
        // hashA and fp are both below 2^31, so their product plus hashB fits in a long. Both
        // operands are non-negative, so the result always lies in 0..width-1.
        return (int) ((hashA[row] * fp + hashB[row]) % Integer.MAX_VALUE % width);
    }

    private void initHashes() 
    {
        hashA = new long[depth];
        hashB = new long[depth];
        Random r = new Random();
        // Seed and coefficients are drawn fresh for each instance, so counts from two sketches
        // cannot be compared or merged bucket by bucket.
        seed = r.nextInt(Integer.MAX_VALUE);
        for (int i = 0; i < depth; i++) 
        {
           hashA[i] = (long) (r.nextDouble() * (Integer.MAX_VALUE - 1));
           hashB[i] = (long) (r.nextDouble() * (Integer.MAX_VALUE - 1));
        }
    }
}
