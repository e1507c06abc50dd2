/*
 * Mutable profile record whose accessors read and write the fields unchanged, with no validation.
 * The no-argument form starts with every text field null and id 0, so callers set only what they
 * need, as the dashboard test does with thumbnail_url alone. The long form fills the twelve text
 * fields but never the id.
 */
package uk.co.welnonix.mmcommunity.modals;

/**
 * A member's profile as registration sends it and the screens show it. Field names are the JSON
 * keys; id is the member's number, 0 until the server has given one.
 */
public class RegisterRequest
{
    String city;
    String country;
    String rank;
    String birthplace;
    String joined_at;
    String email;
    String languages;
    String name;
    String phone;
    String occupation;
    String thumbnail_url;
    String interests;
    /**
     * Declared as int here but as String in ContactListData, so the same JSON id key maps to
     * different Java types in the two classes.
     */
    int id;

    public RegisterRequest()
    {
    }

    /**
     * Every argument is a positional String, so a swapped pair still compiles. The order is city,
     * country, rank, birthplace, joined_at, email, languages, name, phone, occupation,
     * thumbnail_url, interests. The test helper registeredElsewhere passes its city in both the
     * first and the fourth slot, so city and birthplace get the same value.
     */
    public RegisterRequest(String city, String country, String rank, String birthplace, String joined_at, String email, String languages, String name, String phone, String occupation, String thumbnail_url, String interests)
    {
        this.city = city;
        this.country = country;
        this.rank = rank;
        this.birthplace = birthplace;
        this.joined_at = joined_at;
        this.email = email;
        this.languages = languages;
        this.name = name;
        this.phone = phone;
        this.occupation = occupation;
        this.thumbnail_url = thumbnail_url;
        this.interests = interests;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getRank()
    {
        return rank;
    }

    public void setRank(String rank)
    {
        this.rank = rank;
    }

    public String getBirthplace()
    {
        return birthplace;
    }

    public void setBirthplace(String birthplace)
    {
        this.birthplace = birthplace;
    }

    public String getJoined_at()
    {
        return joined_at;
    }

    public void setJoined_at(String joined_at)
    {
        this.joined_at = joined_at;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getLanguages()
    {
        return languages;
    }

    public void setLanguages(String languages)
    {
        this.languages = languages;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getOccupation()
    {
        return occupation;
    }

    public void setOccupation(String occupation)
    {
        this.occupation = occupation;
    }

    public String getThumbnail_url()
    {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url)
    {
        this.thumbnail_url = thumbnail_url;
    }

    public String getInterests()
    {
        return interests;
    }

    public void setInterests(String interests)
    {
        this.interests = interests;
    }

    public int getId()
    {
        return id;
    }

    /**
     * Takes any int, 0 and negative numbers included, and stores it unchanged.
     */
    public void setId(int id)
    {
        this.id = id;
    }
}
