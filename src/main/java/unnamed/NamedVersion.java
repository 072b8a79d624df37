/*
 * Parcelable name-and-version pair whose effective version is version, unless that is -1, in which
 * case defaultVersion is used. Equality, hashing, toString and the parceled version all use that
 * resolved value, so two objects built differently can compare equal.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class NamedVersion extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<NamedVersion> CREATOR;
    public final String name;
    public final int defaultVersion;
    public final long version;
    
    static {
        CREATOR = new ParcelCreator(6);
    }
    
    public NamedVersion(final String name, final long version) {
        this.name = name;
        this.version = version;
        // The two-argument form sets defaultVersion to -1, so a version of -1 then resolves to -1.
        this.defaultVersion = -1;
    }
    
    public NamedVersion(final String name, final int defaultVersion, final long version) {
        this.name = name;
        this.defaultVersion = defaultVersion;
        this.version = version;
    }
    
    public final long getVersion() {
        final long version = this.version;
        if (version == -1L) {
            return this.defaultVersion;
        }
        return version;
    }
    
    @Override
    public final boolean equals(final Object other) {
        if (other instanceof NamedVersion) {
            final NamedVersion namedVersion = (NamedVersion)other;
            // Names must both be null or be equal; e.g. ("a", 3, -1L) and ("a", -1, 3L) are equal
            // because both resolve to 3.
            if ((this.name != null && this.name.equals(namedVersion.name)) || (this.name == null && namedVersion.name == null)) {
                return this.getVersion() == namedVersion.getVersion();
            }
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // Hashes the resolved version, which keeps it consistent with equals.
        return Arrays.hashCode(new Object[] { this.name, this.getVersion() });
    }
    
    @Override
    public final String toString() {
        final LocaleHolder localeHolder = new LocaleHolder(this);
        localeHolder.add(this.name, "name");
        localeHolder.add(this.getVersion(), "version");
        return localeHolder.toString();
    }
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        final int header = ParcelFieldWriter.writeHeader(parcel, 20293);
        ParcelFieldWriter.writeStringField(parcel, 1, this.name);
        // Field 2 is a 4-byte int holding the raw defaultVersion; field 3 is an 8-byte long
        // holding the resolved version, not the raw one.
        ParcelFieldWriter.writeIntPair(parcel, 2, 4);
        parcel.writeInt(this.defaultVersion);
        final long version = this.getVersion();
        ParcelFieldWriter.writeIntPair(parcel, 3, 8);
        parcel.writeLong(version);
        ParcelFieldWriter.finishHeader(parcel, header);
    }
}
