package com.dalritra.devicemgt;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Shared scheduled pool, created lazily on the first execute or schedule call and sized by the
 * threadPoolSize system property.
 */
public class ThreadPool {
  static final int DEFAULT_POOL_SIZE = 20;
  
  static ThreadPool instance = null;
  ScheduledExecutorService pool;
  
  int poolSize = DEFAULT_POOL_SIZE;
  
  private ThreadPool() {
    String poolSizeStr = System.getProperty("threadPoolSize");
    if (poolSizeStr != null) {
      try {
        poolSize = Integer.parseInt(poolSizeStr);
        // Values outside 2 to 500, such as 1 or 1000, fall back to 20, as do non-numeric values.
        if ((poolSize < 2) || (poolSize > 500)) {
          // never allow this
          poolSize = DEFAULT_POOL_SIZE;
        }
      } catch (NumberFormatException ex) {
        //ignore
        poolSize = DEFAULT_POOL_SIZE;
      }
    }
    
    pool = Executors.newScheduledThreadPool(poolSize); 
  }
  
  /**
   * execute the command on the pool
   */
  static synchronized public void execute(Runnable command) {
    if (instance == null) {
      instance = new ThreadPool();
    }
    instance.pool.execute(command);
  }
  
  /**
   * schedule to run after the given delay in seconds
   */
  static public void schedule(Runnable command, long delaySeconds) {
    schedule(command, delaySeconds, TimeUnit.SECONDS);
  }
  
  /**
   * schedule to run after the given delay
   * @param delay number of time units to delay
   * @param units the units of time
   */
  static synchronized public void schedule(Runnable command, long delay, TimeUnit units)  {
    if (instance == null) {
      instance = new ThreadPool();
    }
    
    instance.pool.schedule(command, delay, units);
  }
  
  /**
   * stop the scheduler
   */
  static public void shutdown() {
    // The stopped instance is kept, so later execute or schedule calls are rejected by the pool
    // instead of creating a new one.
    if (instance != null) {
      instance.pool.shutdown();
    }
  }
  
  
}
