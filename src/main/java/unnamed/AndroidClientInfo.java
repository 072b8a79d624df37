/*
 * Immutable value holding twelve details about an Android client: SDK level, device and build
 * identifiers, locale, country, network code and application build. The constructor stores each
 * argument as is. equals and hashCode both use all twelve fields in the same order, so equal
 * instances always hash alike, and toString lists every field by name. It extends ClientInfo, so
 * it can be passed wherever that base type is expected.
 */
package unnamed;

public final class AndroidClientInfo extends ClientInfo {
    public final Integer sdkVersion;
    public final String model;
    public final String hardware;
    public final String device;
    public final String product;
    public final String osBuild;
    public final String manufacturer;
    public final String fingerprint;
    public final String locale;
    public final String country;
    public final String mccMnc;
    public final String applicationBuild;
    /**
     * Stores the arguments without checks, but equals and hashCode call methods on every field, so
     * callers must pass twelve non-null values for those methods to work.
     */
    public AndroidClientInfo(final Integer sdkVersion, final String model, final String hardware, final String device, final String product, final String osBuild, final String manufacturer, final String fingerprint, final String locale, final String country, final String mccMnc, final String applicationBuild) {
        super();
        this.sdkVersion = sdkVersion;
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint = fingerprint;
        this.locale = locale;
        this.country = country;
        this.mccMnc = mccMnc;
        this.applicationBuild = applicationBuild;
    }
    /**
     * Two instances are equal only when both are this exact class and all twelve fields match by
     * their own equals; comparison stops at the first field that differs.
     */
    @Override public final boolean equals(final Object obj) {
        if(obj == this) {
            return true;
        }
        else {
            if(obj instanceof AndroidClientInfo) {
                final AndroidClientInfo other = (AndroidClientInfo)obj;
                if(this.sdkVersion.equals(other.sdkVersion) && this.model.equals(other.model) && this.hardware.equals(other.hardware) && this.device.equals(other.device) && this.product.equals(other.product) && this.osBuild.equals(other.osBuild) && this.manufacturer.equals(other.manufacturer) && this.fingerprint.equals(other.fingerprint) && this.locale.equals(other.locale) && this.country.equals(other.country) && this.mccMnc.equals(other.mccMnc) && this.applicationBuild.equals(other.applicationBuild)) {
                    return true;
                }
            }
            return false;
        }
    }
    /**
     * Starts from sdkVersion's hash XORed with 1000003, then for each later field multiplies by
     * 1000003 and XORs in that field's hash, so both the values and the field order affect the
     * result.
     */
    @Override public final int hashCode() {
        return (((((((((((this.sdkVersion.hashCode() ^ 1000003) * 1000003 ^ this.model.hashCode()) * 1000003 ^ this.hardware.hashCode()) * 1000003 ^ this.device.hashCode()) * 1000003 ^ this.product.hashCode()) * 1000003 ^ this.osBuild.hashCode()) * 1000003 ^ this.manufacturer.hashCode()) * 1000003 ^ this.fingerprint.hashCode()) * 1000003 ^ this.locale.hashCode()) * 1000003 ^ this.country.hashCode()) * 1000003 ^ this.mccMnc.hashCode()) * 1000003 ^ this.applicationBuild.hashCode();
    }
    /**
     * The builder holds everything up to the last label, and Errors.concat receives it together
     * with applicationBuild and the closing brace.
     */
    @Override public final String toString() {
        return Errors.concat(new StringBuilder("AndroidClientInfo{sdkVersion=").append(this.sdkVersion).append(", model=").append(this.model).append(", hardware=").append(this.hardware).append(", device=").append(this.device).append(", product=").append(this.product).append(", osBuild=").append(this.osBuild).append(", manufacturer=").append(this.manufacturer).append(", fingerprint=").append(this.fingerprint).append(", locale=").append(this.locale).append(", country=").append(this.country).append(", mccMnc=").append(this.mccMnc).append(", applicationBuild="), this.applicationBuild, "}");
    }
}
