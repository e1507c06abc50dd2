package uk.co.welnonix.mmcommunity.modals;

/**
 * Holds the "code" key of a token reply: the auth code. It is null when that key is missing.
 */
public class TokenResponse
{
    String code;

    public String getCode()
    {
        return code;
    }
}
