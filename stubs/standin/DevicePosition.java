// Not a vendor class: the setting behind the location and map-search stand-ins
// (com.amap.api.location, com.amap.api.services). It says where the device is, so a run can put
// the merchant anywhere: system property "stub.location" or environment variable STUB_LOCATION,
// "latitude,longitude[,province,city,district,address]"; unset parts keep the defaults below.
package standin;

public final class DevicePosition {
    public final double latitude;
    public final double longitude;
    public final String province;
    public final String city;
    public final String district;
    public final String address;

    private DevicePosition(double latitude, double longitude, String province, String city,
                           String district, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
    }

    /** Reads the setting anew on every call, so a run (or a test) can move the device. */
    public static DevicePosition current() {
        String value = System.getProperty("stub.location");
        if (value == null || value.trim().isEmpty()) value = System.getenv("STUB_LOCATION");
        String[] d = {"39.908692", "116.397477", "北京市", "北京市", "东城区", "东长安街"};
        if (value != null) {
            String[] parts = value.split(",", 6);
            for (int i = 0; i < parts.length; i++) {
                if (!parts[i].trim().isEmpty()) d[i] = parts[i].trim();
            }
        }
        return new DevicePosition(Double.parseDouble(d[0]), Double.parseDouble(d[1]), d[2], d[3], d[4], d[5]);
    }
}
