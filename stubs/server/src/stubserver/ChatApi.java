/*
 * Part of the stand-in server (see StubServer): chat messages.
 */
package stubserver;

class ChatApi {
	static void register(final StubServer s) {
	}
}
