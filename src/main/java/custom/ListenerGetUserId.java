/*
 * Callback for a user-id lookup: success with credentials, or failure.
 */
package custom;

public interface ListenerGetUserId
{
	void onSuccess(String userId, String username, String accessToken);
	void onFailure();
}
