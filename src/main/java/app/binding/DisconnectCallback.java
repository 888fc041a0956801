package app.binding;

public final class DisconnectCallback extends BaseTask {

    public final ServiceConnectionImpl connection;

    public DisconnectCallback(ServiceConnectionImpl connection) {
        this.connection = connection;
    }

    @Override
    public final void execute() {
        final ServiceBinder host = this.connection.host;
        ServiceBinder.unlinkDeathRecipient(host);
        ServiceBinder.setService(host, null);
        ServiceBinder.setBound(host, false);
    }

}
