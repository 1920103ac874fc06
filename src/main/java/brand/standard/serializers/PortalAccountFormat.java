/*
 * Holds one boolean per portal account field, following the pattern of PortalAccountLogFormat;
 * every flag starts false, as Java defaults boolean fields.
 */
package brand.standard.serializers;

public class PortalAccountFormat {
    public boolean id;
    public boolean brandId;
    public boolean isChecked;
    public boolean checkedDate;
    public boolean name;
    public boolean createdDate;
    public boolean password;
    public boolean email;
    public boolean gender;
    public boolean address;
    public boolean telephone;
    public boolean userName;
    public boolean isExistedBrand;
}
