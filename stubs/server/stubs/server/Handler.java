// Stand-in server for the app's remote hosts: a route's handler.
package stubs.server;

/** Answers one request; register it with {@link StubServer#register}. Throwing gives a 500. */
@FunctionalInterface
public interface Handler {
    Reply handle(Request r) throws Exception;
}
