/*
 * Holds a reply that pairs one ContactListData profile with a list of ContactListData contacts.
 * The setter stores the caller's list reference and the getter returns that same reference.
 */
package uk.co.welnonix.mmcommunity.modals;

import java.util.ArrayList;

public class LoginResponse
{
    ContactListData profile;
    ArrayList<ContactListData> contacts;

    public ContactListData getProfile()
    {
        return profile;
    }

    public void setProfile(ContactListData profile)
    {
        this.profile = profile;
    }

    public ArrayList<ContactListData> getContacts()
    {
        return contacts;
    }

    public void setContacts(ArrayList<ContactListData> contacts)
    {
        this.contacts = contacts;
    }
}
