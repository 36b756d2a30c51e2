/*
 * Holds one user's profile, contact and address fields as a plain Java bean with one getter and
 * one setter for each field. Nothing here validates or converts a value: each setter stores
 * exactly what it is given and each getter returns it.
 */
package au.com.welmetix.stemsone.data.entities;

/**
 * A row of the users table (UsersSchema), read and written by UserDataAccess.
 */
public class UserEntity {

    private int id;
    private String email;
    private String givenName;
    private String familyName;
    /**
     * Two picture locations are kept side by side; each is set on its own and neither is derived
     * from the other here.
     */
    private String localPictureUrl;
    private String pictureUrl;
    private String phone;
    private String mobile;
    /**
     * The only boolean field; its getter follows the isX naming rather than getX.
     */
    private boolean pictureAvatar;
    /**
     * The address is split over six separate text fields, each of which may be null on its own.
     */
    private String address1;
    private String address2;
    private String locality;
    private String postcode;
    private String state;
    private String country;

    /**
     * The no-argument constructor leaves id at 0, pictureAvatar false and every String null, so an
     * instance is filled through the setters.
     */
    public UserEntity() {
    }

    public int getId() {
        return id;
    }

    /**
     * Accepts any int, including 0 or a negative value, with no check.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getLocalPictureUrl() {
        return localPictureUrl;
    }

    public void setLocalPictureUrl(String localPictureUrl) {
        this.localPictureUrl = localPictureUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isPictureAvatar() {
        return pictureAvatar;
    }

    public void setPictureAvatar(boolean pictureAvatar) {
        this.pictureAvatar = pictureAvatar;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
