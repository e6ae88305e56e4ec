/*
 * Stand-in for the push service SDK's callback (no served package offers this API).
 * Only the member the app calls; see JPushInterface.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
