package cn.priladex.manager.util;

import cn.priladex.manager.service.IBaseService;

import java.util.List;
import java.util.concurrent.locks.LockSupport;

/**
 * 同步调用多个异步任务（线性）
 */
public class LineAsyncTask implements IBaseService {

   /**
    * 任务序列
    */
   private List<IBaseService> taskList;
   /**
    * 任务是否停止
    */
   private boolean isStop;
   /**
    * 任务是否存活
    */
   private boolean isAlive;
   /**
    * 完成监听
    */
   private TaskCompleteListener completeListener;

   private LineThread lineThread;

   @Override
   public void dispose() {
      // Clearing the thread lets the next init create a new one, because a Thread object can be
      // started only once. A worker parked between tasks is woken so it sees the stop and ends.
      isStop = true;
      isAlive = false;
      wake();
      lineThread = null;
   }

   /**
    * An empty list returns before init, so no thread is created or started. If a run is already
    * alive, only the task list field is replaced.
    */
   public void execute(List<IBaseService> taskList) {
      if (taskList.size() == 0) return;
      init();
      this.taskList = taskList;
      if (!isAlive) {
         lineThread.start();
         isAlive = true;// start.
      }
   }

   @Override
   public String init() {
      isStop = false;
      // Keeps an existing thread, so a second call before dispose does not create a second worker.
      if (lineThread == null) {
         lineThread = new LineThread();
      }
      return "-1";
   }

   public LineAsyncTask setCompleteListener(TaskCompleteListener completeListener) {
      this.completeListener = completeListener;
      return this;
   }

   /**
    * 任务停止，但是请仔细处理是否真的可以停止<br/>
    * 在不同任务之间的停止
    */
   public void stop() {
      // Checked only before each task starts. A thread parked between tasks stays parked until
      // wake is called.
      isStop = true;
   }

   /**
    * 这里可以把任务从睡眠中唤醒<br/>
    */
   public void wake() {
      if (lineThread != null) LockSupport.unpark(lineThread);
   }

   /**
    * 立即把子线程唤醒，同时把任务停止
    */
   public void wakeAndStop() {
      if (lineThread != null) {
         // Stops first, so the woken loop sees isStop at the top of its next pass and exits
         // before the next task.
         isStop = true;
         LockSupport.unpark(lineThread);
      }
   }

   /* ===================================================================== 内部类 */

   private class LineThread extends Thread {
      @Override
      public void run() {
         super.run();
         // Each task's init is posted to the main thread, and the worker does not wait for it to
         // finish.
         int index = 0;
         for (final IBaseService task : taskList) {
            if (isStop) break;
            RxSyncTask.getInstance()
                  .executeOnMainThread(
                        new RxSyncTask.Action() {
                           @Override
                           public void onTask() {
                              task.init();
                           }
                        }
                  );
            // Parks after every task except the last, so the caller must call wake once per
            // finished task. LockSupport.park may also return without an unpark.
            if (index++ != taskList.size() - 1) {
               LockSupport.park();// park;此时线程会一直休眠下去，直到被唤醒
            }
         }
         // Reached whether the loop finished or stopped; the listener always runs on the main
         // thread.
         final boolean isSuccess = !isStop;
         if (completeListener != null) {
            RxSyncTask.getInstance()
                  .executeOnMainThread(
                        new RxSyncTask.Action() {
                           @Override
                           public void onTask() {
                              completeListener.complete(isSuccess);
                           }
                        }
                  );
         }
         isAlive = false;// 线程已经死亡(线程会直接使用run方法走完,然后死亡)
         dispose();
      }
   }

   public interface TaskCompleteListener {
      void complete(boolean isSuccess);
   }

   /* ===================================================================== 单例模式 */

   private LineAsyncTask() {
   }

   public static LineAsyncTask getInstance() {
      return Builder.SINGLETON;
   }

   /**
    * The holder class defers creating the instance until the first getInstance call.
    */
   private static class Builder {
      private static final LineAsyncTask SINGLETON = new LineAsyncTask();
   }
}
