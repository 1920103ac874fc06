/*
 * Public-field user profile with names, department, bottler group and name, contact details, an
 * int gender and an image.
 */
package com.ko.eandd.entities;

public class UserAccount {
    public String bottlerGroup;
    public String bottlerName;
    public String chineseName;
    public String departmentName;
    public String email;
    public String englishName;
    public int gender;
    public String introduction;
    public String phone;
    public String image;

    /**
     * The parameter order differs from the field order (image before phone, bottlerGroup before
     * email), so callers must follow this list; each argument goes to the field of the same name.
     */
    public UserAccount(String chineseName, String englishName, String introduction, String image, String phone, String bottlerGroup, String email, String departmentName,
                       String bottlerName, int gender) {
        this.bottlerGroup = bottlerGroup;
        this.bottlerName = bottlerName;
        this.chineseName = chineseName;
        this.departmentName = departmentName;
        this.email = email;
        this.englishName = englishName;
        this.gender = gender;
        this.introduction = introduction;
        this.phone = phone;
        this.image = image;
    }
}
