package utils;

/**
 * 后台任务执行（androidannotations-api 的 BackgroundExecutor）
 */
public final class BackgroundExecutor {

	private BackgroundExecutor() {
	}

	public static void execute(Task task) {
		org.androidannotations.api.BackgroundExecutor.execute(task);
	}

	public static void cancelAll(String id, boolean mayInterruptIfRunning) {
		org.androidannotations.api.BackgroundExecutor.cancelAll(id, mayInterruptIfRunning);
	}

	public abstract static class Task extends org.androidannotations.api.BackgroundExecutor.Task {

		public Task(String id, long delay, String serial) {
			super(id, delay, serial);
		}
	}
}
