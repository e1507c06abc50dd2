package uk.co.welnonix.mmcommunity.modals;

/**
 * Body of a link request between two members. Field names are the JSON keys "authCode",
 * "accessCode" and "email", those of the member who sends it.
 */
public class FriendRequest
{
    String authCode;
    String accessCode;
    String email;

    public FriendRequest(String authCode, String accessCode, String email)
    {
        this.authCode = authCode;
        this.accessCode = accessCode;
        this.email = email;
    }
}
