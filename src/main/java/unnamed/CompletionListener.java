package unnamed;

/**
 * Producer side of a one-shot task: a remote callback completes task with a result or an
 * exception, exactly once.
 */
public final class CompletionListener {
    public final Task task = new Task();

    public final void setException(Exception exception) {
        task.setException(exception);
    }

    /** Outcome of one call; completing it a second time throws IllegalStateException. */
    public static final class Task {
        public boolean complete;
        public Object result;
        public Exception exception;

        public synchronized void setResult(Object result) {
            checkNotComplete();
            this.complete = true;
            this.result = result;
        }

        public synchronized void setException(Exception exception) {
            if (exception == null) {
                throw new NullPointerException("Exception must not be null");
            }
            checkNotComplete();
            this.complete = true;
            this.exception = exception;
        }

        private void checkNotComplete() {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
        }
    }
}
