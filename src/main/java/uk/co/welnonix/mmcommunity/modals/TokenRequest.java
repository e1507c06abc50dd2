/*
 * Wraps one TokenAPI value in a field named body, set by the only constructor.
 */
package uk.co.welnonix.mmcommunity.modals;

public class TokenRequest
{
    TokenAPI body;

    public TokenRequest(TokenAPI body)
    {
        this.body = body;
    }

    public TokenAPI getBody()
    {
        return body;
    }

    public void setBody(TokenAPI body)
    {
        this.body = body;
    }
}
