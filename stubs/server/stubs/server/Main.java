// Stand-in server for the app's remote hosts: starts it alone and blocks, for trying it with curl.
package stubs.server;

public final class Main {
    public static void main(String[] args) throws InterruptedException {
        StubServer.start();
        System.err.println("[stub] listening on 127.0.0.1:" + Integer.getInteger("stub.http.port", 80)
                + " and :" + Integer.getInteger("stub.https.port", 443));
        Thread.currentThread().join();
    }
}
