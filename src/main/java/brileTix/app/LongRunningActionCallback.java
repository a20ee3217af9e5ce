/*
 * Receives the outcome of a long-running action: its result, or the exception that ended it.
 */
package brileTix.app;

public interface LongRunningActionCallback<ResultType>
{
	public void onLongRunningActionFinished(ResultType result, Exception error);
}
