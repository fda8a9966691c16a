/*
 * Callbacks the connection handler uses to report aborts, reconnects, status codes and connect
 * requests.
 */
package app.connection;

public interface ConnectionListener
{


    void onConnectionAborted();


    void onReconnecting();


    void onStatusChanged(int status);


    void onConnectRequested();


}
