package brileTix.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Callable;

/**
 * Runs an action on a background thread behind a progress dialog, then hands its result, or the
 * exception that ended it, to the callback on the main thread.
 */
public class LongRunningActionDispatcher<ResultType>
{
	private final Context context;
	private final LongRunningActionCallback<ResultType> callback;
	/**
	 * Bound to the looper of the thread that builds the dispatcher, so it must be built on the
	 * main thread for the callback to run there.
	 */
	private final Handler handler = new Handler();

	public LongRunningActionDispatcher(Context context, LongRunningActionCallback<ResultType> callback)
	{
		this.context = context;
		this.callback = callback;
	}

	public void startLongRunningAction(final Callable<ResultType> action, String title, String message)
	{
		final ProgressDialog progress = ProgressDialog.show(context, title, message, true);
		new Thread() {
			public void run() {
				ResultType result = null;
				Exception error = null;
				try {
					result = action.call();
				} catch (Exception e) {
					// error is set only when call threw; a null result alone does not mean
					// failure.
					error = e;
				}
				final ResultType finalResult = result;
				final Exception finalError = error;
				handler.post(new Runnable() {
					public void run() {
						progress.dismiss();
						callback.onLongRunningActionFinished(finalResult, finalError);
					}
				});
			}
		}.start();
	}
}
