/*
 * Bundles an auth code with a RegisterRequest user. There is no no-argument constructor, so both
 * are given at creation, and each can be swapped later through its setter.
 */
package uk.co.welnonix.mmcommunity.modals;

public class RegisterRequestData
{
    String auth_code;
    RegisterRequest user;

    public String getAuth_code()
    {
        return auth_code;
    }

    public void setAuth_code(String auth_code)
    {
        this.auth_code = auth_code;
    }

    public RegisterRequestData(String auth_code, RegisterRequest user)
    {
        this.auth_code = auth_code;
        this.user = user;
    }

    public RegisterRequest getUser()
    {
        return user;
    }

    public void setUser(RegisterRequest user)
    {
        this.user = user;
    }
}
