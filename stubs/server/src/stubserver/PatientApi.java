/*
 * Part of the stand-in server (see StubServer): the home page, patients, groups and statistics.
 */
package stubserver;

class PatientApi {
	static void register(final StubServer s) {
	}
}
