package no.velvenix.cc.application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import no.velvenix.cc.event.EventManager;
import no.velvenix.cc.util.CopyOnWriteHashMap;

/**
 * Thread runner and task manager for {@link ApplicationBase}.
 *
 */
public final class ThreadRunner
{
	// Class logging
	private final static Logger logger_ =
		Logger.getLogger (ThreadRunner.class.getName ());

	/** Owning application. */
	private final ApplicationBase application_;

	/** Executor service. Used to run the tasks. */
	private final ScheduledExecutorService executorService_;

	/** Future map, task as key. Used to check the task status. */
	private final Map<WrapperTask, Future<?>> futures_ = new CopyOnWriteHashMap<> ();

	/** Future map of internal periodic tasks, task as key. Used to stop them. */
	private final Map<Task, Future<?>> internalFutures_ = new CopyOnWriteHashMap<> ();


	/**
     * Construct task runner with a given pool size.
     *
	 * @param application  Owning application.
     * @param poolSize  Thread pool size.
     */
	ThreadRunner (ApplicationBase application, int poolSize)
	{
		assert application != null : "application cannot be null";
		assert poolSize > 0 : "Invalid poolSize: " + poolSize;

		application_ = application;

		// One pool serves one-shot, periodic and internal tasks, so long-running tasks can delay
		// the periodic ones.
		executorService_ = new ScheduledThreadPoolExecutor (poolSize);
	}


	/**
	 * Returns a list of tasks that are currently running.
	 *
	 * @return Currently running task. Never null.
	 */
	public List<Task> getRunningTasks ()
	{
		// Lists the user tasks, not their wrappers. Internal tasks are never recorded in futures_,
		// so they never appear here.
		List<Task> tasks = new ArrayList<> ();

		for (WrapperTask task : futures_.keySet ()) {
			Future<?> future = futures_.get (task);
			if (!future.isDone ())
				tasks.add (task.getTask ());
		}

		return tasks;
	}


	/**
	 * Start an internal task in the thread pool.
	 * The purpose of an internal task is that <i>it may not be known
	 * by the application user, that is, not shown in the 'Task Manager'</i>.
	 * Internal tasks are maintained by the thread pool.
	 *
	 * @param internalTask  Task to start. Must not be null.
	 */
	public void startInternalTask (Task internalTask)
	{
		assert internalTask != null : "task cannot be null";

		// Internal one-shot tasks are not wrapped or recorded. They cannot be stopped through
		// stopTask and send no TaskStarted or TaskEnded events. Any exception they throw stays in
		// the returned Future, which is not kept.
		executorService_.submit (internalTask);
	}


	/**
	 * Start given task on a new thread in the thread pool.
	 * The task is not started if an identical task is already running.
	 *
	 * @param task  Task to start. Must not be null.
	 * @return  True if task was started, false if identical task is already running.
	 * @throws IllegalArgumentException  If task is null.
	 */
	public boolean startTask (Task task)
	{
		if (task == null)
			throw new IllegalArgumentException ("task cannot be null");

		// Don't start same task twice
		if (isTaskRunning (task)) {
			logger_.log (Level.INFO, "Task is already running: " + task);
			return false;
		}

		// Keep our houses clean
		cleanup ();

		// Start the task
		WrapperTask wrapperTask = new WrapperTask (task, false);
		Future<?> future = executorService_.submit (wrapperTask);
		// Registered after submit, so a very short task may already be done here. Its entry is
		// then removed by a later cleanup.
		futures_.put (wrapperTask, future);

		logger_.log (Level.INFO, "Task started: " + task);

		return true;
	}


	/**
	 * Start internal periodic task in the thread pool.
	 * The task is run repeatedly, with the given delay between
	 * the end of one run and the start of the next.
	 * <p>
	 * If the task has already been started it will be stopped, and restarted.
	 *
	 * @param internalPeriodicTask  Task to start. Must not be null.
	 * @param delay  Delay between runs in milliseconds. Must be greater than zero.
	 * @throws IllegalArgumentException  If task is null.
	 * @throws IllegalArgumentException  If delay is negative or zero.
	 */
	public void startInternalTask (Task internalPeriodicTask, long delay)
	{
		if (internalPeriodicTask == null)
			throw new IllegalArgumentException ("task cannot be null");

		if (delay <= 0)
			throw new IllegalArgumentException ("Invalid period: " + delay + "ms");

		// Stop it if already running
		stopTask (internalPeriodicTask);

		// Start periodic task
		internalFutures_.put (internalPeriodicTask,
		                      executorService_.scheduleWithFixedDelay (internalPeriodicTask,
				 		                         0, delay,
				 		                         TimeUnit.MILLISECONDS));
	}


	/**
	 * Start periodic task in the thread pool.
	 * The task is run repeatedly, with the given delay between
	 * the end of one run and the start of the next.
	 * <p>
	 * If the task has already been started it will be stopped, and restarted.
	 *
	 * @param periodicTask  Task to start. Must not be null.
	 * @param delay  Delay between runs in milliseconds. Must be greater than zero.
	 * @throws IllegalArgumentException  If task is null.
	 * @throws IllegalArgumentException  If delay is negative or zero.
	 */
	public void startTask (Task periodicTask, long delay)
	{
		if (periodicTask == null)
			throw new IllegalArgumentException ("task cannot be null");

		if (delay <= 0)
			throw new IllegalArgumentException ("Invalid period: " + delay + "ms");

		// Stop it if already running
		stopTask (periodicTask);

		// Start periodic task
		WrapperTask wrapperTask = new WrapperTask (periodicTask, true);
		// Wrapped, so exceptions other than ThreadDeath are caught in run and the schedule keeps
		// going after a failed run.
		Future<?> future = executorService_.scheduleWithFixedDelay (wrapperTask,
				 							                        0, delay,
				 							                        TimeUnit.MILLISECONDS);
		futures_.put (wrapperTask, future);

		logger_.log (Level.INFO, "Periodic task started: " + periodicTask + " (" + delay + "ms)");

		// Keep our houses clean
		cleanup ();
	}


	/**
	 * Stop execution of given task.
	 * <p>
	 * If task was not previously started, nothing happens.
	 *
	 * @param task  Task to stop. Must not be null.
	 * @throws IllegalArgumentException  If task is null.
	 */
	public void stopTask (Task task)
	{
		if (task == null)
			throw new IllegalArgumentException ("task cannot be null");

		// Internal periodic task
		Future<?> internalFuture = internalFutures_.remove (task);
		if (internalFuture != null)
			internalFuture.cancel (false);

		WrapperTask wrapperTask = null;
		// Matches by identity, unlike isTaskRunning, which uses equals. If several wrappers hold
		// the same instance, the last one iterated is chosen.
		for (WrapperTask wTask : futures_.keySet ()) {
			Task actualTask = wTask.getTask ();	
			if (actualTask == task)
				wrapperTask = wTask;
		}

		// Silently forget it if we haven't started such a one
		if (wrapperTask == null)
			return;

		// Stop task
		if (wrapperTask.isPeriodic ()) {
			Future<?> future = futures_.get (wrapperTask);
			assert future != null : "Missing future";

			// cancel(false) does not interrupt a running execution. It returns false if the future
			// is already done or cancelled.
			boolean isCancelled = future.cancel (false);
			if (isCancelled)
				logger_.log (Level.INFO, "Periodic task cancelled: " + wrapperTask);
			else
				logger_.log (Level.WARNING, "Unable to cancel task: " + wrapperTask);
		}

		else {
			// One-shot tasks are not cancelled through their future. Stopping depends on the task
			// reacting to stop. Its entry stays until the future completes.
			task.stop ();
		}

		// Keep our houses clean
		cleanup ();
	}


	/*
	 * Returns whether or not the given task is already running.
	 */
	private boolean isTaskRunning (Task task)
	{
		assert task != null : "task cannot be null";
		
		for (WrapperTask wrapperTask : futures_.keySet ()) {
			Task runningTask = wrapperTask.getTask ();	
			Future<?> future = futures_.get (wrapperTask);
			// Periodic wrappers count as running until cancelled, because their futures are not
			// done before that.
			if (task.equals (runningTask)  &&  !future.isDone ())
				return true;
		}
		
		return false;
	}


	/*
	 * Remove all tasks that have completed
	 */
	private void cleanup ()
	{
		List<WrapperTask> doneTasks = new ArrayList<> ();
		for (WrapperTask task : futures_.keySet ()) {
			Future<?> future = futures_.get (task);
			// A null future covers an entry whose value was absent when read. It is removed like a
			// finished one.
			if (future == null  ||  future.isDone ())
				doneTasks.add (task);
		}

		for (WrapperTask task : doneTasks)
			futures_.remove (task);
	}


	/**
	 * Get a list of task reports.
	 *
	 * @return Task reports, one for each task that has not completed.
	 */
	public List<TaskReport> getTaskReports ()
	{
		// Completed entries are dropped first, so reports cover tasks that were still unfinished
		// at this point.
		cleanup ();

		List<TaskReport> taskReports = new ArrayList<> ();
		for (WrapperTask wrapperTask : futures_.keySet ()) {
			Future<?> future = futures_.get (wrapperTask);
			if (future == null)
				continue;
			TaskReport taskReport = new TaskReport (wrapperTask, future);
			taskReports.add (taskReport);
		}

		return taskReports;
	}


	/**
	 * Task wrapper. Adds start time and exception information.
	 */
	public final class WrapperTask implements Runnable
	{
		/** User task. */
		private final Task task_;

		/** True if task is done periodically. */
		private final boolean isPeriodic_;

		/** Time when task was registered in ms since 1.1.1970. */
		private final long registerTime_;

		/** Thread when running task. */
		private Thread thread_;

		/** Time when task was started in ms since 1.1.1970. */
		private volatile long startTime_;

		/** Time when task stopped, aborted, or crashed, in ms since 1.1.1970. */
		private volatile long endTime_;

		/** Cause of exception. Null if task completed. */
		private volatile Throwable exception_;


		/**
		 * Construct wrapper task.
		 *
		 * @param task  User task. Must not be null.
		 * @param isPeriodic  True if periodic task.
		 */
		WrapperTask (Task task, boolean isPeriodic)
		{
			assert task != null : "task cannot be null";

			registerTime_ = System.currentTimeMillis ();
			// endTime_ of -1 means not completed. startTime_ stays 0 until the first run begins.
			endTime_ = -1;

			task_ = task;
			isPeriodic_ = isPeriodic;
			exception_ = null;
			thread_ = null;
		}

	    /** {@return the task associated with this wrapper task}. */
	    Task getTask ()
		{
			return task_;
		}

	    /** {@return whether or not this wrapper task runs periodically} */
	    boolean isPeriodic ()
		{
			return isPeriodic_;
		}

	    /** {@return time when the task was registered for queue, in ms since 1.1.1970} */
	    long getRegisterTime ()
		{
			return registerTime_;
		}

		/** {@return time when the task started, in ms since 1.1.1970} */
	    long getStartTime ()
		{
			return startTime_;
		}

	    /** {@return the time when the task completed. Negative if not yet completed} */
	    long getEndTime ()
		{
			return endTime_;
		}

		/** {@return the exception thrown when executing this task} */
	    Throwable getException ()
		{
			return exception_;
		}

		/** {@return the executing thread} */
	    Thread getThread ()
		{
			return thread_;
		}


		@Override
		public void run ()
		{
			try {
				// Register as started task. Internal tasks shouldn't register.
				EventManager.getInstance ().notify ("TaskStarted", task_);
				startTime_ = System.currentTimeMillis ();
				// Reset per run, so a failure in an earlier periodic run is cleared when the next
				// run starts.
				exception_ = null;

				// Run the task
				thread_ = Thread.currentThread ();
				// The pool thread keeps this name after the run, until another wrapped task
				// renames it.
				thread_.setName (task_.toString ());

				task_.run ();
			}

			catch (ThreadDeath e) {
				logger_.log (Level.INFO, "Task aborted: " + task_);
				exception_ = e;
				// Rethrown so the thread stop proceeds. The executor then records the future as
				// failed, and a periodic schedule ends.
				throw e;
			}

			catch (Throwable throwable) {
				// Reported to the application and swallowed. The future then completes normally,
				// and periodic runs continue.
				application_.uncaughtException (Thread.currentThread (), throwable);
				exception_ = throwable;
			}

			finally {
				// Set on success and failure alike, before TaskEnded is sent, so listeners see the
				// end time.
				endTime_ = System.currentTimeMillis ();

				// Unregister as started task. Internal tasks shouldn't unregister.
				EventManager.getInstance ().notify ("TaskEnded", task_);

				// Log completion message if the task ended without exception
				if (exception_ == null) {
					logger_.log (Level.INFO, "Task complete: " + task_);
				}
			}
		}


		@Override
		public String toString ()
		{
			return task_.toString ();
		}
	}


	/** Report for a requested / running task. */
	public class TaskReport implements Comparable<TaskReport>
	{
		/** Wrapper task. */
		private final WrapperTask wrapperTask_;

		/** Future for task. */
		private final Future<?> future_;


		/**
		 * Construct task report.
		 *
		 * @param wrapperTask  Wrapper task. Must not be null.
		 * @param future  Task future. Must not be null.
		 */
		TaskReport (WrapperTask wrapperTask, Future<?> future)
		{
			assert wrapperTask != null : "wrapperTask cannot be null";
			assert future != null : "future cannot be null";

			wrapperTask_ = wrapperTask;
			future_ = future;
		}


		/** Returns the task for this report. */
		public Task getTask ()
		{
			return wrapperTask_.getTask ();
		}


		/** Returns the name of the task associated with this report. */
		public String getName ()
		{
			return wrapperTask_.toString ();
		}


		/** Returns the exception the task thrown if it failed. Null otherwise. */
		public Throwable getException ()
		{
			return wrapperTask_.getException ();
		}


		/**
		 * Returns the time when a task was placed in the queue or requested.
		 *
		 * @return Time in UTC ms.
		 */
		public long getRegisterTime ()
		{
			return wrapperTask_.getRegisterTime ();
		}


		/**
		 * Returns the time when the task started.
		 *
		 * @return Time in UTC ms. Zero if not yet started.
		 */
		public long getStartTime ()
		{
			return wrapperTask_.getStartTime ();
		}


	    /** Returns the time when the task completed. */
	    public long getEndTime ()
		{
			return wrapperTask_.getEndTime ();
		}


	    /** Returns whether or not this task has been cancelled. */
	    public boolean isCancelled ()
		{
			return future_.isCancelled ();
		}


	    /** Returns the time when the task will next run. Only applicable for periodic tasks. */
	    public long getNextStartTime ()
		{
			ScheduledFuture<?> scheduledFuture = (ScheduledFuture<?>) future_;
			long delay = scheduledFuture.getDelay (TimeUnit.MILLISECONDS);
			// Futures from this executor are ScheduledFutures, including those from submit. Zero
			// or negative delay means the run is due or in progress, and -1 is returned. For
			// example, 500 ms left gives now + 500.
			return  (delay > 0 ?  System.currentTimeMillis () + delay  : -1);
		}


	    /** Returns whether or not this task is done. */
	    public boolean isDone ()
		{
			return future_.isDone ();
		}


		/** Returns a text message for this task. */
		public String getMessage ()
		{
			// Order matters. A failure reports "Failed" even if the task was later cancelled. A
			// periodic task with a future next start reports "Waiting".
			if (getException () != null)
				return "Failed";
			else if (isCancelled ())
				return "Cancelled";
			else if (isDone ())
				return "Completed OK";
			else if (getNextStartTime () == -1)
				return "Running";
			else
				return "Waiting";
		}


		@Override
		public String toString ()
		{
			return getName ();
		}


		@Override
		public int compareTo (TaskReport taskReport)
		{
			// Oldest registration comes first. Reports registered in the same millisecond are
			// ordered by name.
			int value = Long.valueOf (getRegisterTime ()).compareTo (Long.valueOf (taskReport.getRegisterTime ()));
			if (value == 0)
				value = getName ().compareTo (taskReport.getName ());

			return value;
		}
	}
}
