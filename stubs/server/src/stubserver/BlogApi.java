/*
 * Part of the stand-in server (see StubServer): patient logs and the doctor's own content.
 */
package stubserver;

class BlogApi {
	static void register(final StubServer s) {
	}
}
