/*
 * Serves three SQLite tables (IM messages, sessions and attachments) through a ContentProvider.
 * Each query, insert, update and delete maps the URI to a table through UriMatcher codes and runs
 * on one writable database that is opened on first use and then cached. Observers of the URI are
 * notified only when rows actually change. Database errors in query, update and delete are logged
 * and rethrown with the URI and selection in the message. applyBatch runs every operation in one
 * transaction and commits it only if no result reports a failure.
 */
package com.weldanex.fyb.doctor.logic.content;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.weldanex.fyb.medcommon.util.Log;
import com.weldanex.fyb.medcommon.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 数据提供者
 */
public class BasisProvider extends ContentProvider {

	/**
	 * With DEBUG set to true, every operation writes a debug log line that includes its selection
	 * arguments and values.
	 */
	private static final String TAG = "BasisProvider";
	private static final boolean DEBUG = true;

	/**
	 * Cached by getDatabase and reused by every call after the first.
	 */
	private SQLiteDatabase mDatabase;

	/**
	 * Thrown for any URI the matcher does not recognise. Because it extends
	 * IllegalArgumentException, callers that catch that type also catch it.
	 */
	public static class UnknownUriException extends IllegalArgumentException {
		public UnknownUriException(String detailMessage) {
			super(detailMessage);
		}
	}

	private static final String AUTHORITY = Content.AUTHORITY;
	/**
	 * Each URI code is a table index shifted left by 8 bits, and shifting right by 8 gets the
	 * index back. For example, IM_MSG is 2<<8 = 512, IM_SESSION is 768 and ATTACHMENT is 1024.
	 */
	private static final int BASE_SHIFT = 8;

	private static final int IM_MSG_BASE = 0x2 << BASE_SHIFT;
	private static final int IM_MSG = IM_MSG_BASE;
	private static final int IM_SESSION_BASE = 0x3 << BASE_SHIFT;
	private static final int IM_SESSION = IM_SESSION_BASE;

	private static final int ATTACHMENT_BASE = 0x4 << BASE_SHIFT;
	private static final int ATTACHMENT = ATTACHMENT_BASE;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// These paths carry no "#" id segment, so a URI with an id appended, such as the one
		// insert returns, does not match and is rejected as unknown.
		MATCHER.addURI(AUTHORITY, "im", IM_MSG);
		MATCHER.addURI(AUTHORITY, "is", IM_SESSION);
		MATCHER.addURI(AUTHORITY, "atta", ATTACHMENT);
	}

	/**
	 * The order must follow the code offsets: index 0 goes with IM_MSG (2), 1 with IM_SESSION (3)
	 * and 2 with ATTACHMENT (4). Reordering either list sends operations to the wrong table.
	 */
	private static final String[] TABLE_NAMES = new String[] { Content.IMMsg.TABLE_NAME, Content.IMSession.TABLE_NAME,
			Content.Attachment.TABLE_NAME };

	@Override
	public boolean onCreate() {
		if (DEBUG) {
			Log.debug(TAG, "onCreate()");
		}
		return false;
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
			final String sortOrder) {
		// Inits
		final Context context = getContext();
		final SQLiteDatabase db = getDatabase(context);
		SQLiteQueryBuilder qb = null;
		String table = null;

		// Match URI; table index is relative to the first URI code
		final int mode = MATCHER.match(uri);
		// Example: ATTACHMENT gives 1024>>8 = 4, and 4 - 2 = 2, which selects "Attachment". An
		// unknown URI gives -1>>8 - 2 = -3, but the default branch throws before the array is
		// indexed.
		final int type = (mode >> BASE_SHIFT) - (IM_MSG_BASE >> BASE_SHIFT);

		switch (mode) {
		case IM_MSG:
		case IM_SESSION:
		case ATTACHMENT:
			table = TABLE_NAMES[type];
			break;
		default:
			throw new UnknownUriException("Unknown URI: " + uri);
		}

		Cursor cursor = null;
		try {
			// Query
			cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);

		} catch (UnknownUriException e) {
			throw e;
		} catch (RuntimeException e) {
			String errMsg = String.format("Query error/uri:%s, selection:%s, selectionArgs:%s", uri, selection,
					selectionArgs != null ? Arrays.toString(selectionArgs) : selectionArgs);
			Log.error(TAG, errMsg, e);
			// The new exception's message carries the URI and selection, and it copies the
			// original stack trace so the log points to the failing database call. The original
			// exception is not attached as the cause.
			RuntimeException exception = new RuntimeException(StringUtil.append(errMsg, "\n", e.getMessage()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}

		if (DEBUG) {
			Log.debug(
					TAG,
					new StringBuilder().append("Query/uri:").append(uri).append(", projection:")
							.append(projection == null ? "*" : Arrays.toString(projection))
							.append(qb != null ? ", tables:" + qb.getTables() : "").append(", selection:")
							.append(StringUtil.getNotNullString(selection)).append(", selectionArgs:")
							.append(selectionArgs != null ? Arrays.toString(selectionArgs) : "").append(", sortOrder:")
							.append(StringUtil.getNotNullString(sortOrder)).toString());
		}

		return cursor;
	}

	@Override
	public String getType(final Uri uri) {
		return null;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues contentValues) {
		// Inits
		final Context context = getContext();
		final SQLiteDatabase db = getDatabase(context);
		String table = null;

		// Match URI; table index is relative to the first URI code
		final int mode = MATCHER.match(uri);
		final int type = (mode >> BASE_SHIFT) - (IM_MSG_BASE >> BASE_SHIFT);

		switch (mode) {
		case IM_MSG:
		case IM_SESSION:
		case ATTACHMENT:
			table = TABLE_NAMES[type];
			break;
		default:
			throw new UnknownUriException("Unknown URI: " + uri);
		}

		// Insert contentValues
		long id = db.insert(table, null, contentValues);
		Uri ret = ContentUris.withAppendedId(uri, id);

		// Observers are notified only when a row id came back. A null observer argument means
		// every registered observer of the URI is told.
		if (id > 0) {
			context.getContentResolver().notifyChange(uri, null);
		}

		if (DEBUG) {
			Log.debug(TAG, "Insert/uri:" + uri + ", contentValues:" + contentValues.toString() + ", result:" + ret);
		}

		if (ret == null) {
			ret = ContentUris.withAppendedId(uri, id);
		}

		return ret;
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		final Context context = getContext();
		final SQLiteDatabase db = getDatabase(context);
		String table = null;
		final int mode = MATCHER.match(uri);
		final int type = (mode >> BASE_SHIFT) - (IM_MSG_BASE >> BASE_SHIFT);

		switch (mode) {
		case IM_MSG:
		case IM_SESSION:
		case ATTACHMENT:
			table = TABLE_NAMES[type];
			break;
		default:
			throw new UnknownUriException("Unknown URI: " + uri);
		}

		int result = 0;
		try {
			// Delete
			result = db.delete(table, selection, selectionArgs);
		} catch (UnknownUriException e) {
			throw e;
		} catch (RuntimeException e) {
			String errMsg = String.format("Delete error/uri:%s, selection:%s, selectionArgs:%s", uri, selection,
					selectionArgs != null ? Arrays.toString(selectionArgs) : selectionArgs);
			Log.error(TAG, errMsg, e);
			RuntimeException exception = new RuntimeException(StringUtil.append(errMsg, "\n", e.getMessage()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}

		// A delete that matched no rows returns 0 and sends no notification.
		if (result > 0) {
			context.getContentResolver().notifyChange(uri, null);
		}

		if (DEBUG) {
			Log.debug(
					TAG,
					new StringBuilder().append("Delete/uri:").append(uri).append(", selection:")
							.append(StringUtil.getNotNullString(selection)).append(", selectionArgs:")
							.append(selectionArgs != null ? Arrays.toString(selectionArgs) : "").append(", result:")
							.append(result).toString());
		}

		return result;
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
		final Context context = getContext();
		final SQLiteDatabase db = getDatabase(context);
		String table = null;

		final int mode = MATCHER.match(uri);
		final int type = (mode >> BASE_SHIFT) - (IM_MSG_BASE >> BASE_SHIFT);

		switch (mode) {
		case IM_MSG:
		case IM_SESSION:
		case ATTACHMENT:
			table = TABLE_NAMES[type];
			break;
		default:
			throw new UnknownUriException("Unknown URI: " + uri);
		}

		int result = 0;
		try {
			// Update
			result = db.update(table, contentValues, selection, selectionArgs);
		} catch (UnknownUriException e) {
			throw e;
		} catch (RuntimeException e) {
			String errMsg = String.format("Update error/uri:%s, selection:%s, selectionArgs:%s", uri, selection,
					selectionArgs != null ? Arrays.toString(selectionArgs) : selectionArgs);
			Log.error(TAG, errMsg, e);
			RuntimeException exception = new RuntimeException(StringUtil.append(errMsg, "\n", e.getMessage()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}

		// As with delete, observers are notified only when at least one row was updated.
		if (result > 0) {
			context.getContentResolver().notifyChange(uri, null);
		}
		if (DEBUG) {
			Log.debug(
					TAG,
					new StringBuilder().append("Update/uri:").append(uri).append(", contentValues:")
							.append(contentValues.toString()).append(", selection:")
							.append(StringUtil.getNotNullString(selection)).append(", selectionArgs: ")
							.append(selectionArgs != null ? Arrays.toString(selectionArgs) : "").append(", result:")
							.append(result).toString());
		}

		return result;
	}

	/**
	 * Synchronized so that callers racing on the first call open the database only once. Getting
	 * the writable database creates the tables through DBHelper.onCreate if the file is new.
	 */
	private synchronized SQLiteDatabase getDatabase(final Context context) {
		if (mDatabase != null) {
			return mDatabase;
		}
		final DBHelper openHelper = DBHelper.get(context);
		mDatabase = openHelper.getWritableDatabase();
		return mDatabase;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {

		// Get Database
		final Context context = getContext();
		final SQLiteDatabase db = getDatabase(context);

		ContentProviderResult[] results;
		try {
			if (DEBUG) {
				Log.debug(TAG, "applyBatch(size:" + operations.size() + ")");
			}

			db.beginTransaction();
			if (DEBUG) {
				Log.debug(TAG, "applyBatch(size:" + operations.size() + ", transaction began)");
			}
			// Apply batch operations
			results = super.applyBatch(operations);

			// Transaction end
			final ContentProviderResult failResult = getFailedContentProviderResult(results);
			if (failResult != null) {
				if (DEBUG) {
					boolean isUri = failResult.uri != null && "-1".equals(failResult.uri.getLastPathSegment());
					boolean isCount = failResult.count != null && failResult.count < 0;
					Log.warn(TAG, "applyBatch failed cause result.uri.endsWith(-1):" + isUri
							+ ", result.count<0:" + isCount);
				}
				// Returning before setTransactionSuccessful means the endTransaction in finally
				// rolls back every operation in the batch. Callers still receive the results and
				// must check them.
				return results;
			}

			if (DEBUG) {
				Log.debug(TAG, "applyBatch(size:" + operations.size() + ", result:" + results.length + ", succeed)");
			}
			db.setTransactionSuccessful();
		} catch (OperationApplicationException e) {
			Log.error(TAG, "applyBatch error.", e);
			throw e;
		} finally {
			// Always runs, and commits only if setTransactionSuccessful was reached. Otherwise it
			// rolls back, including when an exception is thrown.
			db.endTransaction();
		}
		return results;
	}

	/**
	 * Lets callers check the array that ContentResolver.applyBatch returns. An empty array counts
	 * as success.
	 */
	public static boolean isContentProviderResultsSucceed(final ContentProviderResult[] results) {
		return getFailedContentProviderResult(results) == null;
	}

	private static ContentProviderResult getFailedContentProviderResult(final ContentProviderResult[] results) {
		for (ContentProviderResult result : results) {
			// && binds tighter than ||, so a result fails when its URI ends in "-1" or its count
			// is negative. For example, ".../im/-1" fails, while a count of 0 from a delete that
			// matched nothing passes.
			if (result.uri != null && "-1".equals(result.uri.getLastPathSegment()) || result.count != null
					&& result.count < 0) {
				return result;
			}
		}
		return null;
	}
}
