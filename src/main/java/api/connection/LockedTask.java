/*
 * Runnable base class whose locked path calls execute while holding the manager's lock. It skips
 * the work if the thread was interrupted, and it hands any RuntimeException to the connection
 * manager's setFailure.
 */
package api.connection;

import app.loader2.MersenneRandom;

public  abstract class LockedTask implements Runnable{
	public final SignInConnectionManager manager;

	/**
	 * The TaskScheduler argument is not stored.
	 */
	public LockedTask(SignInConnectionManager manager,TaskScheduler gmsReporter){
		this.manager = manager;
	}
	
	
	@Override
	public final void run() {
		dispatch(332321);
	}


	public abstract void execute();
	
	private Object dispatch(int what,Object...args){
		 switch (what % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
		//execute
		case 4001:
		{
			SignInConnectionManager.getLock(manager).lock();
			try {
				// Thread.interrupted also clears the interrupt flag, so the status is consumed
				// here.
				if (!Thread.interrupted()){
					//execute the task
					execute();
				}
			} catch (RuntimeException runtimeException) {
				// Only RuntimeException is caught, and other throwables propagate after the
				// unlock.
				SignInConnectionManager.getConnectionManager(manager).setFailure(runtimeException);
			}finally{
				// This sits in finally so the lock is released even when execute throws.
				SignInConnectionManager.getLock(manager).unlock();
			}
		}
	break;
		default:
			return null;
}
		return null;
	}

	public Object invoke(int what,Object...args){
		return dispatch(what,args);
	}
	
}
