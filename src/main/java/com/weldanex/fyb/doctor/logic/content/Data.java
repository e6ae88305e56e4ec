/*
 * Maps rows behind three content URIs (sessions, messages and attachments) to Java objects and
 * back through the app's ContentResolver. Each nested class turns its fields into ContentValues in
 * fillContentValues. toContentValues wraps that, and insertData passes it to the private static
 * insert helper; the public insert then parses the new row id from the returned Uri. Lookup
 * methods build a selection with ? placeholders, query a fixed projection, copy the first row into
 * a new object by column index, and close the cursor before returning. Counting and existence
 * checks read column 0 of a single aggregate row through getCount, which also closes the cursor.
 */
package com.weldanex.fyb.doctor.logic.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Base for the row objects. insert and update are final and route through the overridable
 * insertData and updateData hooks.
 */
public class Data {
	/**
	 * With COUNT(1) as the only projection, the provider returns one row whose column 0 is the
	 * number of matching rows. getCount reads that value and checkExisted tests it against zero.
	 */
	private static final String COUNT_EXP = "COUNT(1)";
	private static final String[] PROJECTION_COUNT = new String[] { COUNT_EXP };
	/**
	 * Row id of the record. The base class never assigns it on insert; only Attachment.parse fills
	 * it from _id via setId, so objects built by the IMSession or IMMsg lookups keep 0.
	 */
	protected long id;
	/**
	 * The lookups keyed by msgId or contactId also filter on a userId column, and the fill methods
	 * write this value back when it is set.
	 */
	protected String userId;

	protected void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return this.id;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Returns the id parsed from the last path segment of the Uri the provider returns; a Uri
	 * ending in /42 gives 42. Returns -1 when insertData yields null, as the base version does.
	 * The id is returned but not stored in id, and Long.parseLong throws NumberFormatException if
	 * the segment is not a number.
	 */
	public final long insert(Context context) {
		Uri uri = insertData(context);
		return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
	}

	/**
	 * Delegates to updateData, whose base version returns -2 without touching the provider. None
	 * of the three nested classes override it, so update() on them yields -2.
	 */
	public final int update(Context context) {
		return updateData(context);
	}

	protected Uri insertData(Context context) {
		return null;
	}

	protected int updateData(Context context) {
		return -2;
	}

	/**
	 * Builds a fresh ContentValues and lets the subclass fill it, so only the columns the subclass
	 * puts are sent.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		fillContentValues(cv);
		return cv;
	}

	/**
	 * The base version does nothing, so a plain Data yields empty ContentValues.
	 */
	public void fillContentValues(ContentValues cv) {
	}

	/**
	 * Accepts null because ContentResolver.query may return null, which lets every caller close
	 * unconditionally.
	 */
	public static void closeCursor(Cursor cursor) {
		 if(cursor != null){
			 cursor.close();
		 }
	 }
	
	private static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectArgs) {
		return query(context, uri, projection, selection, selectArgs, null);
	}
	
	/**
	 * The shorter overload always passes a null sortOrder, so the row that moveToFirst lands on is
	 * whichever one the provider returns first.
	 */
	private static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectArgs, String sortOrder) {
		return context.getContentResolver().query(uri, projection, selection, selectArgs, sortOrder);
	}
	
	private static Uri insert(Context context, Uri uri, ContentValues values) {
		return context.getContentResolver().insert(uri, values);
	}
	
	private static int update(Context context, Uri uri, ContentValues values, String where, String[] selectionArgs) {
		return context.getContentResolver().update(uri, values, where, selectionArgs);
	}
	
	private static int delete(Context context, Uri uri, String where, String[] selectionArgs ) {
		return context.getContentResolver().delete(uri, where, selectionArgs);
	}
	
	/**
	 * Meant for a COUNT(1) cursor. It consumes and closes the cursor through getCount and reports
	 * whether the count is positive.
	 */
	private static boolean checkExisted(Cursor cursor) {
		return getCount(cursor) > 0;
	}
	
	private static boolean moveToLast(Cursor cursor) {
		return cursor != null && cursor.moveToLast();
	}
	
	/**
	 * Treats a null cursor like an empty one, so a failed query reads as no match.
	 */
	private static boolean moveToFirst(Cursor cursor) {
		return cursor != null && cursor.moveToFirst();
	} 
	
	private static int count(Cursor cursor) {
		return cursor != null ? cursor.getCount() : 0;
	}
	
	/**
	 * Reads column 0 of the first row as an int, which holds the aggregate for the COUNT(1) and
	 * SUM(newMsgCount) projections. Returns 0 for a null or empty cursor. The cursor is always
	 * closed here, so callers must not use it afterwards.
	 */
	public static int getCount(Cursor cursor) {
		int count = 0;
		if (moveToFirst(cursor)) {
			count = cursor.getInt(0);
		}
		closeCursor(cursor);
		return count;
	}
	
	/**
	 * Session row per contact and user. Fields still at their sentinel values (null strings,
	 * timestamp 0, newMsgCount -1) are left out of the ContentValues, so those columns are not
	 * written.
	 */
	public static class IMSession extends Data implements Content.IMSessionColumns {
		private static final Uri CONTENT_URI = Content.IMSession.CONTENT_URI;
		private static final String[] PROJECTION_CONTACTID = new String[] { "contactId" };
		private static final int CONTACT_ID_COLUMN = 0;
		/**
		 * This order fixes the IMSESSION_*_COLUMN indices below. parse reads by position, so
		 * reordering this array means changing those indices together with it.
		 */
		private static final String[] PROJECTION = new String[] { "_id", "msgId",
				"contactId", "timestamp", "newMsgCount", "sessionId" };
		private static final int IMSESSION_ID_COLUMN = 0;
		private static final int IMSESSION_MSG_ID_COLUMN = 1;
		private static final int IMSESSION_CONTACT_ID_COLUMN = 2;
		private static final int IMSESSION_TAMESTAMP_COLUMN = 3;
		private static final int IMSESSION_NEW_MSG_COUNT_COLUMN = 4;
		private static final int IMSESSION_SESSION_ID_COLUMN = 5;
		private static final String[] PROJECTION_SUM = new String[] { "SUM(newMsgCount)" };
		private String msgId;
		private String contactId;
		private long timestamp;
		private String sessionId;
		/**
		 * -1 marks the count as unset, distinct from a real zero, so fillContentValues can write 0
		 * but never -1.
		 */
		private int newMsgCount = -1;

		public String getMsgId() {
			return msgId;
		}

		public void setMsgId(String msgId) {
			this.msgId = msgId;
		}

		public String getContactId() {
			return contactId;
		}

		public void setContactId(String contactId) {
			this.contactId = contactId;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

		public int getNewMsgCount() {
			return newMsgCount;
		}

		public void setNewMsgCount(int newMsgCount) {
			this.newMsgCount = newMsgCount;
		}

		public String getSessionId() {
			return this.sessionId;
		}

		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}

		@Override
		public void fillContentValues(ContentValues cv) {
			if (msgId != null) {
				cv.put("msgId", msgId);
			}
			if (contactId != null) {
				cv.put("contactId", contactId);
			}
			// A timestamp of 0 counts as unset and is not written, so a zero timestamp cannot be
			// stored this way.
			if (timestamp != 0L) {
				cv.put("timestamp", timestamp);
			}
			if (newMsgCount != -1) {
				cv.put("newMsgCount", newMsgCount);
			}
			if (sessionId != null) {
				cv.put("sessionId", sessionId);
			}
			String userId = getUserId();
			if (userId != null) {
				cv.put("userId", userId);
			}
		}

		/**
		 * Counts sessions matching both contact and user and returns true if at least one exists.
		 * The cursor is closed inside Data.checkExisted.
		 */
		public static boolean checkExisted(Context context,
				String contactId, String userId) {
			Cursor cursor = query(context, CONTENT_URI, PROJECTION_COUNT,
					"contactId=? AND userId=?",
					new String[] { contactId, userId });
			return Data.checkExisted(cursor);
		}

		/**
		 * Looks up the contact for a session id within one user. Returns null when no row matches
		 * or the query returns null; if several rows match, the first one returned wins.
		 */
		public static String queryIMSessionContactId(Context context,
				String sessionId, String userId) {
			String contactId = null;
			Cursor cursor = query(context, Content.IMSession.CONTENT_URI,
					PROJECTION_CONTACTID, "userId=? AND sessionId=?", new String[] {
							userId, sessionId });
			if (moveToFirst(cursor)) {
				contactId = cursor.getString(CONTACT_ID_COLUMN);
			}
			closeCursor(cursor);
			return contactId;
		}

		/**
		 * Returns the first matching session, or null. _id is projected but parse does not copy
		 * it, so the result's id stays 0, and userId is not set either.
		 */
		public static IMSession queryIMSession(Context context,
				String contactId, String userId) {
			IMSession imSession = null;
			Cursor cursor = query(context, Content.IMSession.CONTENT_URI,
					PROJECTION, "contactId=? AND userId=?",
					new String[] { contactId, userId });
			if (moveToFirst(cursor)) {
				imSession = new IMSession();
				parse(cursor, imSession);
			}
			closeCursor(cursor);
			return imSession;
		}

		/**
		 * Reads by fixed index into PROJECTION, so the cursor must carry exactly that projection.
		 */
		private static void parse(Cursor cursor, IMSession imSession) {
			imSession.setMsgId(cursor.getString(IMSESSION_MSG_ID_COLUMN));
			imSession.setContactId(cursor.getString(IMSESSION_CONTACT_ID_COLUMN));
			imSession.setTimestamp(cursor.getLong(IMSESSION_TAMESTAMP_COLUMN));
			imSession.setNewMsgCount(cursor.getInt(IMSESSION_NEW_MSG_COUNT_COLUMN));
			imSession.setSessionId(cursor.getString(IMSESSION_SESSION_ID_COLUMN));
		}

		@Override
		protected Uri insertData(Context context) {
			return Data.insert(context, CONTENT_URI, toContentValues());
		}

		/**
		 * Sums newMsgCount across all of the user's sessions through getCount. For example,
		 * sessions holding 2 and 3 new messages give 5.
		 */
		public static int getNewMsgCount(Context context, String userId) {
			int count = 0;
			Cursor cursor = query(context, CONTENT_URI, PROJECTION_SUM,
					"userId=?", new String[] { userId });
			count = getCount(cursor);
			return count;
		}
	}
	
	/**
	 * Message row. Unlike the other two classes, its fillContentValues writes every column,
	 * including null strings and zero numbers, so an insert always sets them all.
	 */
	public static class IMMsg extends Data implements Content.IMMsgColumns {
		private static final Uri CONTENT_URI = Content.IMMsg.CONTENT_URI;
		public static final int DIRECTION_SEND = 0;
		public static final int DIRECTION_RECV = 1;
		public static final int TYPE_TEXT = 0;
		public static final int TYPE_PHOTO = 1;
		public static final int TYPE_AUDIO = 2;
		public static final int TYPE_NOTIFY = -1;
		public static final int STATUS_UNREAD = 0;
		public static final int STATUS_READED = 1;
		public static final int STATUS_SEND_WAIT = 2;
		public static final int STATUS_SENDING = 3;
		public static final int STATUS_SENT = 4;
		public static final int STATUS_SEND_FAILED = 5;
		private static final int MSG_ID_COLUMN = 0;
		private static final int CONTACT_ID_COLUMN = 1;
		private static final int CHILD_CONTACT_ID_COLUMN = 2;
		// Indices follow PROJECTION, which has no child contact column
		private static final int DIRECTION_COLUMN = 2;
		private static final int TYPE_COLUMN = 3;
		private static final int STATUS_COLUMN = 4;
		private static final int LOCAL_TIMESTAMP_COLUMN = 5;
		private static final int REMOTE_TIMESTAMP_COLUMN = 6;
		private static final int TEXT_CONTENT_COLUMN = 7;
		/**
		 * There is no _id column in this projection, so parsed messages keep id 0.
		 */
		private static final String[] PROJECTION = new String[] { "msgId",
				"contactId", "direction", "type", "status",
				"localTimestamp", "remoteTimestamp", "textContent" };
		private String msgId;
		private String contactId;
		private String textContent;
		private int direction;
		private int status;
		private int type;
		private long localTimestamp;
		private long remoteTimestamp;

		public String getMsgId() {
			return msgId;
		}

		public void setMsgId(String msgId) {
			this.msgId = msgId;
		}

		public String getContactId() {
			return contactId;
		}

		public void setContactId(String contactId) {
			this.contactId = contactId;
		}

		public int getDirection() {
			return this.direction;
		}

		public void setDirection(int direction) {
			this.direction = direction;
		}

		public int getType() {
			return this.type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getTextContent() {
			return this.textContent;
		}

		public void setTextContent(String textContent) {
			this.textContent = textContent;
		}

		public int getStatus() {
			return this.status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public long getLocalTimestamp() {
			return this.localTimestamp;
		}

		public void setLocalTimestamp(long localTimestamp) {
			this.localTimestamp = localTimestamp;
		}

		public long getRemoteTimestamp() {
			return this.remoteTimestamp;
		}

		public void setRemoteTimestamp(long remoteTimestamp) {
			this.remoteTimestamp = remoteTimestamp;
		}

		@Override
		public void fillContentValues(ContentValues cv) {
			// Every field is put unconditionally; a null msgId, textContent or userId is stored as
			// a null value rather than omitted.
			cv.put("msgId", msgId);
			cv.put("contactId", contactId);
			cv.put("direction", direction);
			cv.put("type", type);
			cv.put("textContent", textContent);
			cv.put("status", status);
			cv.put("localTimestamp", localTimestamp);
			cv.put("remoteTimestamp", remoteTimestamp);
			cv.put("userId", getUserId());
		}

		@Override
		protected Uri insertData(Context context) {
			return Data.insert(context, CONTENT_URI, toContentValues());
		}
		
		/**
		 * Returns the first message matching msgId, contact and user, or null. textContent stays
		 * null because parseWithoutTextContent skips it even though the projection includes it,
		 * and userId is not set.
		 */
		public static IMMsg restoreIMMsgWithMsgIdAndContactId(
				Context context, String msgId, String contactId, String userId) {
			IMMsg imMsg = null;
			Cursor cursor = query(
					context, CONTENT_URI, PROJECTION,
					"msgId=? AND contactId=? AND userId=?",
					new String[] { msgId, contactId, userId });
			if (moveToFirst(cursor)) {
				imMsg = new IMMsg();
				parseWithoutTextContent(cursor, imMsg);
			}
			closeCursor(cursor);
			return imMsg;
		}
		
		/**
		 * Same as the lookup above but without the contact filter. If one msgId appears under
		 * several contacts, the provider's first row is returned.
		 */
		public static IMMsg restoreIMMsgWithMsgId(
				Context context, String msgId, String userId) {
			IMMsg imMsg = null;
			Cursor cursor = query(
					context, CONTENT_URI, PROJECTION,
					"msgId=? AND userId=?",
					new String[] { msgId, userId });
			if (moveToFirst(cursor)) {
				imMsg = new IMMsg();
				parseWithoutTextContent(cursor, imMsg);
			}
			closeCursor(cursor);
			return imMsg;
		}
		
		private static void parse(Cursor cursor, IMMsg imMsg) {
			parseWithoutTextContent(cursor, imMsg);
			imMsg.setTextContent(cursor.getString(TEXT_CONTENT_COLUMN));
		}
		
		/**
		 * Copies every projected column except textContent at index 7, reading each by position.
		 */
		private static void parseWithoutTextContent(Cursor cursor, IMMsg imMsg) {
			imMsg.setMsgId(cursor.getString(MSG_ID_COLUMN));
			imMsg.setContactId(cursor.getString(CONTACT_ID_COLUMN));
			imMsg.setDirection(cursor.getInt(DIRECTION_COLUMN));
			imMsg.setType(cursor.getInt(TYPE_COLUMN));
			imMsg.setStatus(cursor.getInt(STATUS_COLUMN));
			imMsg.setLocalTimestamp(cursor.getLong(LOCAL_TIMESTAMP_COLUMN));
			imMsg.setRemoteTimestamp(cursor.getLong(REMOTE_TIMESTAMP_COLUMN));
		}

		/**
		 * True if at least one row matches all three keys. The count cursor is closed in
		 * Data.checkExisted.
		 */
		public static boolean checkExisted(Context context, String msgId,
				String contactId, String userId) {
			Cursor cursor = query(context, CONTENT_URI, PROJECTION_COUNT,
					"msgId=? AND contactId=? AND userId=?",
					new String[] { msgId, contactId, userId });
			return Data.checkExisted(cursor);
		}

		/**
		 * Changes only the status column. The parameters list contactId before msgId, but the
		 * argument array follows the where clause, which puts msgId first. Returns true if any row
		 * was updated.
		 */
		public static boolean updateLocalStatus(Context context,
				String contactId, String msgId, String userId, int status) {
			int count = 0;
			ContentValues cv = new ContentValues(1);
			cv.put("status", status);
			count = Data.update(context, CONTENT_URI, cv,
					"msgId=? AND contactId=? AND userId=?",
					new String[] { msgId, contactId, userId });
			return count > 0;
		}
	}
	
	/**
	 * Attachment row, keyed both by the provider's _id and by a separate string id kept in aId.
	 * Numeric fields start at sentinels (type -1, length -1, the three status fields -2), and
	 * fillContentValues skips any field still at its sentinel. STATUS_UNFINISH is -1, not -2, so
	 * it is written like any other status.
	 */
	public static class Attachment extends Data implements Content.AttachmentColumns {
		private static final Uri CONTENT_URI = Content.Attachment.CONTENT_URI;
		public static final int TYPE_IMAGE = 0;
		public static final int TYPE_AUDIO = 1;
		public static final int STATUS_UNFINISH = -1;
		public static final int STATUS_PROCESSING = 1;
		public static final int STATUS_WAIT = 2;
		public static final int STATUS_FINISHED = 100;
		public static final int VIEW_STATUS_NO = 1;
		public static final int VIEW_STATUS_YES = 2;
        private static final int TYPE_COLUMN = 1;
		private static final int FILE_NAME_COLUMN = 4;
		private static final int ID_COLUMN = 7;
		private static final int ATTACHMENT_ID_COLUMN = 8;
		/**
		 * This order fixes the *_COLUMN indices declared around it, and parse reads by position,
		 * so a change here must update them. thumbStatus and viewStatus are not projected.
		 */
		private static final String [] PROJECTION = new String [] {
			"msgId", "type", "localUri", "remoteUri", "fileName", "length", "status", "_id", "aId"
		};
		private static final String [] PROJECTION_IDS = new String [] { "aId" };
		private static final int MSG_ID_COLUMN = 0;
		private static final int LOCAL_URI_COLUMN = 2;
		private static final int REMOTE_URI_COLUMN = 3;
		private static final int LENGTH_COLUMN = 5;
		private static final int STATUS_COLUMN = 6;
		private String attachmentId;
		private String msgId;
		private int type = -1;
		private String localUri;
		private String remoteUri;
		private String fileName;
		private long length = -1;
		/**
		 * -2 means unset for status, thumbStatus and viewStatus, which leaves -1 free for
		 * STATUS_UNFINISH.
		 */
		private int status = -2;
		private int thumbStatus = -2;
		private int viewStatus = -2;

		public String getAttachmentId() {
			return attachmentId;
		}
		
		public void setAttachmentId(String attachmentId) {
			this.attachmentId = attachmentId;
		}

		public String getMsgId() {
			return msgId;
		}

		public void setMsgId(String msgId) {
			this.msgId = msgId;
		}

		public int getType() {
			return this.type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getLocalUri() {
			return this.localUri;
		}

		public void setLocalUri(String localUri) {
			this.localUri = localUri;
		}

		public String getRemoteUri() {
			return this.remoteUri;
		}

		public void setRemoteUri(String remoteUri) {
			this.remoteUri = remoteUri;
		}

		public String getFileName() {
			return this.fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public long getLength() {
			return this.length;
		}

		public void setLength(long length) {
			this.length = length;
		}
		
		public int getStatus() {
			return this.status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getThumbStatus() {
			return this.thumbStatus;
		}

		public void setThumbStatus(int thumbStatus) {
			this.thumbStatus = thumbStatus;
		}

		public int getViewStatus() {
			return this.viewStatus;
		}

		public void setViewStatus(int viewStatus) {
			this.viewStatus = viewStatus;
		}
		
		@Override
		public void fillContentValues(ContentValues cv) {
			if (attachmentId != null) {
				cv.put("aId", attachmentId);
			}
			if (msgId != null) {
				cv.put("msgId", msgId);
			}
			if (type != -1) {
				cv.put("type", type);
			}
			if (localUri != null) {
				cv.put("localUri", localUri);
			}
			if (remoteUri != null) {
				cv.put("remoteUri", remoteUri);
			}
			if (fileName != null) {
				cv.put("fileName", fileName);
			}
			if (length != -1) {
				cv.put("length", length);
			}
			if (status != -2) {
				cv.put("status", status);
			}
			if (thumbStatus != -2) {
				cv.put("thumbStatus", thumbStatus);
			}
			if (viewStatus != -2) {
				cv.put("viewStatus", viewStatus);
			}
			String userId = getUserId();
			if (userId != null) {
				cv.put("userId", userId);
			}
		}
		
		/**
		 * Returns the first attachment for the given message, user and remote URI, or null. The
		 * argument array follows the where clause, not the parameter order.
		 */
		public static Attachment restoreAttachmentByMsgId(
				Context context, String msgId, String remoteUri, String userId) {
			Attachment attachment = null;
			Cursor cursor = query(context, CONTENT_URI, PROJECTION,
					"msgId=? AND userId=? AND remoteUri=?",
					new String[] { msgId, userId, remoteUri });
			if (moveToFirst(cursor)) {
				attachment = new Attachment();
				parse(cursor, attachment);
			}
			closeCursor(cursor);
			return attachment;
		}
		
		/**
		 * Looks up by the provider's row id. The long is turned into a string because selection
		 * arguments are strings.
		 */
		public static Attachment restoreAttachment(Context context, long id) {
			Attachment attachment = null;
			Cursor cursor = query(context, CONTENT_URI, PROJECTION,
					"_id=?", new String[] { String.valueOf(id) });
			if (moveToFirst(cursor)) {
				attachment = new Attachment();
				parse(cursor, attachment);
			}
			closeCursor(cursor);
			return attachment;
		}
		
		/**
		 * True if any attachment exists for the message and user, whatever its remote URI.
		 */
		public static boolean checkExisted(Context context,
				String msgId, String userId) {
			Cursor cursor = query(context, CONTENT_URI, PROJECTION_COUNT,
					"msgId=? AND userId=?",
					new String[] { msgId, userId });
			return Data.checkExisted(cursor);
		}
		
		/**
		 * Fills id and attachmentId as well. thumbStatus and viewStatus stay at -2, so writing a
		 * parsed object back through fillContentValues leaves those two columns untouched.
		 */
		private static void parse(Cursor cursor, Attachment attachment) {
			attachment.setMsgId(cursor.getString(MSG_ID_COLUMN));
			attachment.setType(cursor.getInt(TYPE_COLUMN));
			attachment.setLocalUri(cursor.getString(LOCAL_URI_COLUMN));
			attachment.setRemoteUri(cursor.getString(REMOTE_URI_COLUMN));
			attachment.setFileName(cursor.getString(FILE_NAME_COLUMN));
			attachment.setLength(cursor.getInt(LENGTH_COLUMN));
			attachment.setStatus(cursor.getInt(STATUS_COLUMN));
			attachment.setId(cursor.getLong(ID_COLUMN));
			attachment.setAttachmentId(cursor.getString(ATTACHMENT_ID_COLUMN));
		}
		
		/**
		 * isRemoteUri picks the target column: true writes uri to remoteUri, false writes it to
		 * localUri, and the other URI column is left as is. Returns true when a row with that _id
		 * changed.
		 */
		public static boolean updateAttachment(Context context,
				long attachmentId, String uri, int status, boolean isRemoteUri) {
			ContentValues cvAttachment = new ContentValues(2);
			cvAttachment.put("status", status);
			cvAttachment.put(isRemoteUri ? "remoteUri" : "localUri", uri);
			return Data.update(context, CONTENT_URI, cvAttachment,
					"_id=?", new String[] { String.valueOf(attachmentId) }) > 0;
		}

		/**
		 * Like the overload above, but it also sets thumbStatus in the same update.
		 */
		public static boolean updateAttachment(Context context,
				long attachmentId, String uri, int status, int thumbStatus, boolean isRemoteUri) {
			ContentValues cvAttachment = new ContentValues(2);
			cvAttachment.put("status", status);
			cvAttachment.put("thumbStatus", thumbStatus);
			cvAttachment.put(isRemoteUri ? "remoteUri" : "localUri", uri);
			return Data.update(context, CONTENT_URI, cvAttachment,
					"_id=?", new String[] { String.valueOf(attachmentId) }) > 0;
		}

		/**
		 * Updates both status columns without touching either URI column.
		 */
		public static boolean updateAttachment(Context context,
				long attachmentId, int status, int thumbStatus) {
			ContentValues cvAttachment = new ContentValues(2);
			cvAttachment.put("status", status);
			cvAttachment.put("thumbStatus", thumbStatus);
			return Data.update(context, CONTENT_URI, cvAttachment,
					"_id=?", new String[] { String.valueOf(attachmentId) }) > 0;
		}

		/**
		 * Always targets localUri, the same as calling the isRemoteUri overload with false.
		 */
		public static boolean updateAttachment(Context context,
				long attachmentId, String localUri, int status) {
			ContentValues cvAttachment = new ContentValues(2);
			cvAttachment.put("status", status);
			cvAttachment.put("localUri", localUri);
			return Data.update(context, CONTENT_URI, cvAttachment,
					"_id=?", new String[] { String.valueOf(attachmentId) }) > 0;
		}
		
		/**
		 * Writes only status. Every update overload here matches rows by _id alone, with no userId
		 * filter.
		 */
		public static boolean updateAttachment(Context context,
				long attachmentId, int status) {
			ContentValues cvAttachment = new ContentValues(1);
			cvAttachment.put("status", status);
			return Data.update(context, CONTENT_URI, cvAttachment,
					"_id=?", new String[] { String.valueOf(attachmentId) }) > 0;
		}
		
		public static boolean updateAttachmentThumbStatus(Context context,
				long attachmentId, int thumbStatus) {
			ContentValues cvAttachment = new ContentValues(1);
			cvAttachment.put("thumbStatus", thumbStatus);
			return Data.update(context, CONTENT_URI, cvAttachment,
					"_id=?", new String[] { String.valueOf(attachmentId) }) > 0;
		}

		/**
		 * Stores the value in the viewStatus column.
		 */
		public static boolean updateAttachmentReadStatus(Context context,
				long attachmentId, int readStatus) {
			ContentValues cvAttachment = new ContentValues(1);
			cvAttachment.put("viewStatus", readStatus);
			return Data.update(context, CONTENT_URI, cvAttachment,
					"_id=?", new String[] { String.valueOf(attachmentId) }) > 0;
		}

		/**
		 * Distinct objects are equal only when the msgIds match (skipped when this msgId is null)
		 * and both ids hold the same nonzero value. Otherwise it falls through to Object.equals,
		 * which is false for distinct objects. For example, two parsed attachments with msgId m1
		 * and id 5 are equal, while two unsaved ones with id 0 are not.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || (getClass() != o.getClass())) {
				return false;
			}
			if (msgId != null && !msgId.equals(((Attachment) o).msgId)) {
				return false;
			}
			if (id != 0 && id == ((Attachment) o).id) {
				return true;
			}
			return super.equals(o);
		}
	}
}
