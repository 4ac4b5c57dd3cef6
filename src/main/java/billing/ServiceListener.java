package billing;

/** Told when the billing service connection is lost. */
public interface ServiceListener {
    void onServiceDisconnected();
}
