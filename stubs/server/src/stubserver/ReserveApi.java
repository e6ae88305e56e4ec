/*
 * Part of the stand-in server (see StubServer): appointments and recommendation letters.
 */
package stubserver;

class ReserveApi {
	static void register(final StubServer s) {
	}
}
