/*
 * Part of the stand-in server (see StubServer): profile, schedule, bank card, finance page, password, update check, feedback and about.
 */
package stubserver;

class ProfileApi {
	static void register(final StubServer s) {
	}
}
