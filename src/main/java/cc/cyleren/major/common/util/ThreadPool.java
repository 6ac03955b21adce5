/*
 * Runs tasks on one shared thread pool, built on the first execute call.
 */
package cc.cyleren.major.common.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
	private static ExecutorService executor = null;
	
	private static Executor getExecutor(){
		if (executor==null){
			synchronized (ThreadPool.class) {
				if (executor==null){

                    // More than 80 threads start only when the queue is full, and this queue has
                    // no bound, so further tasks wait in it.
                    ThreadPoolExecutor threadPool = new ThreadPoolExecutor(80, 300, 0,
                    		TimeUnit.MILLISECONDS,
                    		new LinkedBlockingQueue<Runnable>());

					executor = threadPool;
				}
			}
		}
		return executor;
	}


	public static void execute(Runnable task) {
		getExecutor().execute(task);
	}
}
