/*
 * Provides one process-wide manager whose createThreadPool lazily builds a single ThreadPoolProxy,
 * and that proxy lazily builds its ThreadPoolExecutor on the first executor call. Callers get the
 * manager, then the proxy, then submit or cancel Runnables. Both proxy methods are synchronized on
 * the proxy.
 */
package cn.pridavo.xlive.utils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static ThreadPoolManager threadPoolManager;

    private ThreadPoolManager() {

    }

    public static ThreadPoolManager getThreadPoolManager() {
        if (threadPoolManager == null) {
            synchronized (ThreadPoolManager.class) {
                if (threadPoolManager == null) {
                    threadPoolManager = new ThreadPoolManager();
                }
            }
        }
        return threadPoolManager;
    }

    private ThreadPoolProxy threadPoolProxy;

    public synchronized ThreadPoolProxy createThreadPool() {
        if (threadPoolProxy == null) {
            // With core and maximum both 9 and a queue of 10, at most 9 tasks run and 10 wait. The
            // 20th concurrent submission is refused by the default AbortPolicy with a
            // RejectedExecutionException, and the 2-minute keep-alive never idles out the core
            // threads.
            int maxinumPoolSize = 9;
            int corePoolSize = 9;
            threadPoolProxy = new ThreadPoolProxy(corePoolSize, maxinumPoolSize);
        }
        return threadPoolProxy;
    }

    public class ThreadPoolProxy {
        private int corePoolSize;
        private int maxinumPoolSize;
        private ThreadPoolExecutor poolExecutor;

        public ThreadPoolProxy(int corePoolSize, int maxinumPoolSize) {
            super();
            this.corePoolSize = corePoolSize;
            this.maxinumPoolSize = maxinumPoolSize;
        }

        public synchronized void executor(Runnable runnable) {
            if (poolExecutor == null) {
                poolExecutor = new ThreadPoolExecutor(corePoolSize, maxinumPoolSize,
                        2, TimeUnit.MINUTES, new LinkedBlockingDeque<Runnable>(10));
            }
            poolExecutor.execute(runnable);
        }

        public synchronized void cancel(Runnable runnable) {
            if (poolExecutor == null || poolExecutor.isShutdown()
                    || poolExecutor.isTerminated()) {
            } else {
                // remove only drops a task still waiting in the queue; a task that is already
                // running is not interrupted.
                poolExecutor.remove(runnable);
            }
        }
    }
}
