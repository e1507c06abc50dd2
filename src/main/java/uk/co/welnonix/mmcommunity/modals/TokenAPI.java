package uk.co.welnonix.mmcommunity.modals;

/**
 * Asks for a new auth code. Field names are the JSON keys "code" (the access code) and "email".
 */
public class TokenAPI
{
    String code;
    String email;

    public TokenAPI(String code, String email)
    {
        this.code = code;
        this.email = email;
    }
}
