/*
 * Wraps one RegisterRequestData in a field named body; the only constructor requires it, and
 * setBody can replace it later.
 */
package uk.co.welnonix.mmcommunity.modals;

public class MainRegisterRequest
{
    RegisterRequestData body;

    public MainRegisterRequest(RegisterRequestData body)
    {
        this.body = body;
    }

    public RegisterRequestData getBody()
    {
        return body;
    }

    public void setBody(RegisterRequestData body)
    {
        this.body = body;
    }
}
