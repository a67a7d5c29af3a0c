/*
 * Pipeline stage that asks a Redis connection for the type of every key in one batched type
 * command, retries keys whose replies redirect to another cluster node on that node, and finally
 * appends the types to scannedTypes in input key order. Keys whose reply carries no value leave a
 * null entry in the result.
 */
package BribeBex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

class TypeScanner implements TaskStage {

  private List<String> keys;
  private List<String> scannedTypes;
  private RowLock context;
  private long timeout;

  public TypeScanner(long timeout, List<String> keys, RowLock context) {
    this.keys = keys;
    this.context = context;
    this.timeout = timeout;
    scannedTypes = new ArrayList<String>();
  }

  public List<String> getKeys() {
    return keys;
  }

  public List<String> getScannedTypes() {
    return scannedTypes;
  }

  @Override
  public String describe() {
    return "TypeScanner for [" + keys.size() + " keys.]";
  }

  @Override
  public void scan(TaskState task) throws Exception {

    // Without a connection the stage does nothing and scannedTypes stays empty.
    if (task.getConnection()==null) return;

    String[] types = new String[keys.size()];
    // Maps each key to its position so that replies can be stored in input order; for duplicate
    // keys, only the last position is kept, and every position of the key reads its type there.
    Hashtable<String,Integer> indices = new Hashtable<String,Integer>();

    CommandPipeline pipeline = new CommandPipeline(timeout, (RedisConnection2)task.getConnection());
    TypeCommand command = null;
    int index = 0;

    // All keys are appended to one command object, so the pipeline sends them as a single request.
    for (index=0; index<keys.size(); index++) {

      if (command==null) {
        command = new TypeCommand(new String[]{keys.get(index)});
      } else {
        command.append(new String[]{keys.get(index)});
      }
      indices.put(keys.get(index), index);
    }
    pipeline.add(command);
    Request request = pipeline.begin();

    Hashtable<RedisConnection2, List<String>> failed =
        new Hashtable<RedisConnection2, List<String>>();

    // replies come back in key order, so track the key of each reply
    index = 0;

    while(pipeline.hasMore(request)) {

      try {

        String k = command.nextKey();
        String[] values = pipeline.readStrings(request);

        if (values!=null && values.length>0) {
          types[indices.get(k)] = values[0];
        }

      } catch(DriverException e) {

        // Only redirect errors are retried; keys are grouped per target node so each node gets one
        // retry request, and any other driver error propagates.
        if (ClusterErrors.getRedirect(e)!=null) {
          RedisConnection2 node = null;

          node = this.context.connectTo(ClusterErrors.getRedirectTarget(e));

          List<String> retryKeys = null;
          if (failed.containsKey(node)) {
            retryKeys = failed.get(node);
          } else {
            retryKeys = new ArrayList<String>();
            failed.put(node, retryKeys);
          }
          retryKeys.add(keys.get(index));
        } else {
          throw e;
        }
      } finally {
        // The counter advances even when a reply fails, so it stays aligned with the reply
        // position.
        index++;
      }
    }

    // Each redirected node gets a fresh pipeline and command built from its grouped keys; errors
    // in these retries propagate to the caller.
    Enumeration<RedisConnection2> failedNodes = failed.keys();
    while (failedNodes.hasMoreElements()) {

      command = null;
      RedisConnection2 node = failedNodes.nextElement();
      pipeline = new CommandPipeline(timeout, node);
      List<String> retryKeys = failed.get(node);

      for (int k=0;k<retryKeys.size();k++) {
        if (command==null) {
          command = new TypeCommand(new String[]{retryKeys.get(k)});
        } else {
          command.append(new String[]{retryKeys.get(k)});
        }
      }
      pipeline.add(command);
      request = pipeline.begin();

      while(pipeline.hasMore(request)) {
        String k = command.nextKey();
        String[] values = pipeline.readStrings(request);
        types[indices.get(k)] = values[0];
      }
    }

    // Results follow the order of the keys list, so scannedTypes gets one entry per input key.
    for (int i=0;i<types.length;i++) {
      scannedTypes.add(types[indices.get(keys.get(i))]);
    }
  }
}
