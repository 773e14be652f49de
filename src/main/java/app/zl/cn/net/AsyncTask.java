/*
 * Runs a subclass's doInBackground on a five-thread pool shared by every AsyncTask and hands the
 * outcome back through a Handler. execute calls onPreExecute on the caller's thread, then queues a
 * Task. The worker pushes that Task onto mRunnableStack, runs doInBackground, pops itself again,
 * and posts a Message only if the instance was not cancelled and the Task was still on the stack.
 * The Handler then calls onPreResult and after it either onResult or the exception reporting.
 * cancle() and cancle(int) work on the same stack to stop delivery, calling onCancled for each
 * task they take off.
 */
package app.zl.cn.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.zl.cn.app.AppException;
import app.zl.cn.app.BaseApplication;

import java.util.Stack;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 基于共享线程池的异步任务，结果通过Handler回到主线程
 * 
 **/
public abstract class AsyncTask<Params, Result> {
	//shared threadPool of all tasks
	private static Executor mPool;
	//if the task has been cancled
	private boolean  isCancled;
	
	//display the result on the mhander
	private final Handler mHandler = new Handler()
	{ 
		// Runs on the Looper of the thread that built this instance, because the Handler field is
		// created with no arguments, so an instance must be made on a thread that has a Looper.
		@Override
		public void handleMessage(Message msg)
		{    
			// arg1 is -1 whenever doInBackground returned null, including after an exception;
			// otherwise it equals the request code. For execute(3, p) returning r, arg1 and what
			// are both 3, flag is true and onResult(3, r) follows.
			boolean flag = (msg.arg1==-1)?false:true;
			Task task = (Task)msg.obj;
			if(!flag) Log.w("AsyncTask", "this has a Exception in task ["+task.toString()+"]");
			onPreResult(flag, msg.what);
			if(msg.arg1==-1)
			{    
				// A failed flag with no stored exception means doInBackground returned null
				// without throwing.
				if(task.e!=null) {
					if(isToastException) task.e.makeToast(BaseApplication.mApplication);
					Log.w("AsyncTask", task.e.toString());
				}else {
					Log.e("AsyncTask", "Please check your code in the method of doInBackground whether it has returned with null");
				}
			}else {
				onResult(task.what, task.t);
			}
		}
	};
	private boolean isToastException = true;
	

	//constructor, when initalize the threadpool
	public AsyncTask()
	{
		// The first instance creates the pool and every later one queues on the same five threads,
		// so a sixth concurrent task waits until one finishes.
		if(mPool==null) mPool  =Executors.newFixedThreadPool(5);
	}
	
	//exiecte your task;
	public final void execute(){
		execute((Params[])null);
	}
	
	/** 
	 * 执行带有请求码的请求，{@link #execute(Params...)}方法的请求码为0
	 * */
	public final void execute(int what){
		execute(what , (Params[])null);
	}
	
	/** 
	 * 
	 * 执行一次异步任务请求，请求码为0
	 * 任务在线程池中执行，可以调用{@link #cancle(int)}or{@link #cancle()}取消任务
	 * 
	 * */
	public final void execute(Params... params)
	{
		execute(0,params);
	}
	
	public final void execute(int what,Params... params)
	{
		onPreExecute(what);
		// Every call clears an earlier cancel and turns toasting back on, so
		// setToastException(false) only takes effect if it is called after execute and before the
		// result is handled.
		isCancled  =false;
		isToastException = true;
		// Task extends Thread but is handed to the pool as a Runnable, so its run() executes on a
		// pool thread.
		Task t = new Task( null , null, what, params);
		mPool.execute(t);
	}
	
	protected void onPreExecute(int what)
	{}
	
	/** 在工作线程中执行任务，返回null视为失败 */
	protected abstract Result doInBackground(int what,Params... params)throws AppException ;
	
	protected void onResult(int what,Result r)
	{}
	
	public final void cancle(){
		// The flag suppresses delivery for every Task of this instance that finishes afterwards,
		// even one still inside doInBackground.
		isCancled = true;
		while (!mRunnableStack.isEmpty()) {
			try {
				Task t = mRunnableStack.remove(0);
				if(t!=null)
				{
					t.interrupt();
					onCancled(t.what);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public final void cancle(int what){
		// Walks from the top down so a removal does not shift indices still to be visited; a
		// removed Task later sees remove(this) return false and posts nothing.
		for (int i = mRunnableStack.size() - 1; i >= 0; i--) {
			try {
				Task t = mRunnableStack.get(i);
				if(t!=null&&t.what==what)
				{
					t.interrupt();
					mRunnableStack.remove(t);
					onCancled(t.what);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	protected void onCancled(int what)
	{}
	
	
	public final AsyncTask<Params, Result> setToastException(boolean isToastException) {
		this.isToastException = isToastException;
		return this;
	}
	public final boolean isToastException() {
		return isToastException;
	}

	/** called on the main thread before the result or the exception is handled */
	protected  void onPreResult(boolean flag,int what)
	{}
	

	public void setCancled(boolean isCancled) {
		this.isCancled = isCancled;
	}
	
	@Override protected final  Object clone()throws CloneNotSupportedException
	{
		return super.clone();
	}
	
	/* Task inner class to execute the task , and holds the result or the exception;
	 * while request ok , the result flag will be the what from client ,
	 * othewiser will be -1*/
	private class Task extends Thread
	{    
		AppException e;
		Result t;
		int what;
		Params[] params;
		public Task(AppException e, Result t, int what, Params... params) {
			super();
			this.e = e;
			this.t = t;
			this.what = what;
			this.params = params;
		}
		
		@Override
		public void run() {
			// The push happens only when a pool thread starts the Task, so a Task still waiting
			// for a thread is not on the stack and neither cancle method can see it.
			mRunnableStack.add(this);
			try {
				// Overwritten by whichever Task starts last and cleared by whichever finishes;
				// only toString reads it.
				mCurrentTask = this;
				t =AsyncTask.this.doInBackground(what, params);
			}catch(Exception ex) {
				// Any exception is converted by AppException.e and kept on the Task while t stays
				// null, which the Handler treats as failure.
				e = AppException.e(ex);
				ex.printStackTrace();
			}
			// A task that cancle(what) has taken off the stack delivers nothing.
			boolean running = mRunnableStack.remove(this);
			mCurrentTask = null;
			
			//send result to mainthread
			Message msg = mHandler.obtainMessage();
			msg.obj = Task.this;
			msg.arg1 = (t == null) ? -1 : what;
			msg.what = what;
			if(!isCancled && running)msg.sendToTarget();
		}

		@Override
		public String toString() {
			return "Task [e=" + (e==null?"null":e.getMessage()) + ", t=" + t + ", what=" + what + "]";
		}
	}
	
	 //任务相关参数 
	private  AsyncTask<Params, Result>.Task mCurrentTask ;//当前任务
	private final Stack<AsyncTask<Params, Result>.Task> mRunnableStack = new Stack<AsyncTask<Params, Result>.Task>();//任务栈
	
	@Override public final String toString() {
		return "CurrentTask:"+(mCurrentTask!=null?mCurrentTask.toString():"null")+" | Tasks:"+mRunnableStack.toString();
	}
}
