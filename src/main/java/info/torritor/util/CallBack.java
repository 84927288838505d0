package info.torritor.util;

/*
 * CallBack is an interface for asyncTasks.
 */
public interface CallBack
{	
	/**
	 * Invoked on the UI thread from onPostExecute, after the download has finished or failed.
	 */
	public void response();
}
