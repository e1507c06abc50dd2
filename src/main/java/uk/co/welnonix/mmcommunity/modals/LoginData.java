package uk.co.welnonix.mmcommunity.modals;

/**
 * The login request. Field names are the JSON keys "email" and "code" (the member's access code).
 */
public class LoginData
{
    String email;
    String code;

    public LoginData(String email, String code)
    {
        this.email = email;
        this.code = code;
    }
}
