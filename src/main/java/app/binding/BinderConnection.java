package app.binding;

import android.os.IBinder;

import java.util.List;

import remote.RemoteService;

public final class BinderConnection extends BaseTask {

    public final ServiceConnectionImpl connection;

    public final IBinder binder;

    public BinderConnection(ServiceConnectionImpl connection, IBinder binder) {
        this.binder = binder;
        this.connection = connection;
    }

    @Override
    public final void execute() {
        RemoteService service = RemoteService.Stub
                .asInterface(this.binder);
        final ServiceBinder host = this.connection.host;
        ServiceBinder.setService(host, service);
        ServiceBinder.linkDeathRecipient(host);
        ServiceBinder.setBound(host, false);
        List<Runnable> tasks = ServiceBinder
                .getPendingTasks(host);
        for (Runnable runnable : tasks) {
            runnable.run();
        }
        ServiceBinder.getPendingTasks(host).clear();
    }

}
