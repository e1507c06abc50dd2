/*
 * Pairs a thumbnail string with an auth code string, both set by the only constructor and each
 * replaceable through its setter. No value is checked, so either may be null.
 */
package uk.co.welnonix.mmcommunity.modals;

public class ProfileData
{
    String thumbnail;
    String authCode;

    public ProfileData(String thumbnail, String authCode)
    {
        this.thumbnail = thumbnail;
        this.authCode = authCode;
    }

    public String getThumbnail()
    {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public String getAuthCode()
    {
        return authCode;
    }

    public void setAuthCode(String authCode)
    {
        this.authCode = authCode;
    }
}
