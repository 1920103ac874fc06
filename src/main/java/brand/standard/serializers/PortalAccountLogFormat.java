/*
 * Flags read by PortaAccountLogSerializer, one per output key. A fresh instance has every flag
 * false, so the serializer writes an object with no keys.
 */
package brand.standard.serializers;

public class PortalAccountLogFormat {

    public boolean id;
    public boolean brandId;
    public boolean createdDate;
    public boolean portalUserId;
    public boolean level;
    public boolean actionType;
    public boolean objectName;
    public boolean description;
    public boolean portalAccountName;
}
