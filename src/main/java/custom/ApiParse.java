/*
 * Pulls the server's error message out of a reply body and never throws, even when the body is not
 * JSON.
 */
package custom;

import org.json.JSONObject;

public class ApiParse
{
    /**
     * The error_data.message of a server refusal body, else "".
     */
    public static String doGetErrorMessage(String body)
    {
        try
        {
            // A body that is not a JSON object throws and ends in the catch; an absent or
            // non-object error_data gives null.
            JSONObject errorData = new JSONObject(body).optJSONObject("error_data");
            if (errorData != null)
            {
                // An error_data with no message also yields "".
                return errorData.optString("message", "");
            }
        }
        catch (Exception e)
        {
        }
        return "";
    }
}
