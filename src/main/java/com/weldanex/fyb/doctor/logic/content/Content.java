/*
 * Defines the contract shared by the provider and the database: the authority, the base URI and,
 * for each of the message, session and attachment tables, its name, column names and content URI.
 * DBHelper builds its tables from these names, and BasisProvider matches these paths. The column
 * interfaces are package-private, so code in other packages reads columns through the public table
 * classes, as in IMMsg.USER_ID.
 */
package com.weldanex.fyb.doctor.logic.content;

import android.net.Uri;

public abstract class Content {

	// Content URI
	public static final String AUTHORITY = "com.fyb.med.doctorHelp.provider";
	/**
	 * Must use the same authority the provider is registered under, or resolvers will not find
	 * BasisProvider.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	// BaseColumns
	public interface BaseColumns {
		/**
		 * Android cursor adapters require a column named "_id", which is why every table's primary
		 * key uses this name.
		 */
		public static final String ID = "_id";
	}

	// IMMessage model columns
	interface IMMsgColumns extends BaseColumns {
		public static final String USER_ID = "userId";
		public static final String MSG_ID = "msgId";
		public static final String CONTACT_ID = "contactId";
		public static final String SESSION_ID = "sessionId";
		public static final String DIRECTION = "direction";
		public static final String TYPE = "type";
		public static final String STATUS = "status";
		public static final String TEXT_CONTENT = "textContent";
		public static final String LOCAL_TIMESTAMP = "localTimestamp";
		public static final String REMOTE_TIMESTAMP = "remoteTimestamp";

	}

	// IM Message
	public static class IMMsg implements IMMsgColumns {

		public static final String TABLE_NAME = "IMMsg";

		/**
		 * The "im" segment must match the path registered in BasisProvider's UriMatcher. Changing
		 * only one side makes every call throw UnknownUriException.
		 */
		public static final Uri CONTENT_URI = Uri.parse(Content.CONTENT_URI + "/" + "im");

	}

	// Session model columns
	interface IMSessionColumns extends BaseColumns {
		public static final String USER_ID = "userId";
		public static final String CONTACT_ID = "contactId";
		public static final String SESSION_ID = "sessionId";
		public static final String MSG_ID = "msgId";
		public static final String NEW_MSG_COUNT = "newMsgCount";
		public static final String TIMESTAMP = "timestamp";
	}

	// Session table
	public static class IMSession implements IMSessionColumns {

		public static final String TABLE_NAME = "IMSession";

		/**
		 * Must stay equal to the "is" path in BasisProvider's matcher.
		 */
		public static final Uri CONTENT_URI = Uri.parse(Content.CONTENT_URI + "/" + "is");

	}

	// Attachment model columns
	interface AttachmentColumns extends BaseColumns {
		public static final String USER_ID = "userId";
		public static final String ATTACHMENT_ID = "aId";
		public static final String MSG_ID = "msgId";
		public static final String TYPE = "type";
		public static final String LOCAL_URI = "localUri";
		public static final String REMOTE_URI = "remoteUri";
		public static final String FILENAME = "fileName";
		public static final String STATUS = "status";
		public static final String THUMB_STATUS = "thumbStatus";
		public static final String VIEW_STATUS = "viewStatus";
		public static final String LENGTH = "length";
	}

	// Attachment table
	public static class Attachment implements AttachmentColumns {

		public static final String TABLE_NAME = "Attachment";

		/**
		 * Must stay equal to the "atta" path in BasisProvider's matcher.
		 */
		public static final Uri CONTENT_URI = Uri.parse(Content.CONTENT_URI + "/" + "atta");
	}
}
