package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for tasks that run their stages on one TaskWorker, collect errors and disconnect each
 * stage's connection when it is released.
 */
abstract class AbstractTask implements TaskCallback {

  protected String name;
  protected TaskWorker worker;
  protected SortKey listener;
  protected RowLock context;
  protected List<Exception> errors;

  protected AbstractTask(String name, SortKey listener, RowLock context) {
    this.listener = listener;
    this.name = name;
    this.context = context;
    this.worker = new TaskWorker(this, 1);
  }

  /**
   * Adds a processing stage to the task processing pipeline.
   * @param stage The workflow stage to add to the task processing pipeline.
   */
  public void addProcessor(TaskStage stage) {
    this.worker.addStage(stage);
  }

  /**
   * Starts the task execution.
   */
  public void start() {
    if (this.worker!=null) this.worker.start();
  }

  /**
   * Records errors that were occurred during processing.
   * @param ex The detected error.
   */
  public void recordError(Exception ex) {

    // Only a driver exception found inside the error is reported to the listener, but every error
    // is kept in the list.
    DriverException dex = ClusterErrors.findDriverException(ex);

    if (dex!=null) {
      this.listener.setFailure(DataProviderException.of(dex));
    }

    // The list is created on the first error, so it stays null when there are none.
    if (this.errors==null) {
      this.errors = new ArrayList<Exception>();
    }

    this.errors.add(ex);
  }

  @Override
  public void onBegin(TaskState stage) {
  }

  @Override
  public void onEnd(TaskState stage) {
  }

  @Override
  public void release(TaskState stage) {
    // Clearing the connection after disconnect prevents a second disconnect on a repeated release.
    Object value = stage.getConnection();
    if (value!=null) {
       ((RedisConnection2)value).disconnect();
       stage.setConnection(null);
    }
  }

  @Override
  public void onMessage(String message) {
  }
}
