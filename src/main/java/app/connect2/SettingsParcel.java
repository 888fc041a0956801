package app.connect2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import app.parcel.AbstractParcelable;
import app.parcel.ParcelWriter;

/** The connection settings Play services hands the app: a version, two switches and two batch limits. */
public final class SettingsParcel extends AbstractParcelable {
    public static final Parcelable.Creator<SettingsParcel> CREATOR = new Parcelable.Creator<SettingsParcel>() {
        @Override
        public SettingsParcel createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            int version = 0;
            boolean autoConnect = false;
            boolean timed = false;
            int batchPeriod = 0;
            int batchSize = 0;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1:
                        version = SafeParcelReader.readInt(parcel, header);
                        break;
                    case 2:
                        autoConnect = SafeParcelReader.readBoolean(parcel, header);
                        break;
                    case 3:
                        timed = SafeParcelReader.readBoolean(parcel, header);
                        break;
                    case 4:
                        batchPeriod = SafeParcelReader.readInt(parcel, header);
                        break;
                    case 5:
                        batchSize = SafeParcelReader.readInt(parcel, header);
                        break;
                    default:
                        SafeParcelReader.skipUnknownField(parcel, header);
                        break;
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new SettingsParcel(version, autoConnect, timed, batchPeriod, batchSize);
        }

        @Override
        public SettingsParcel[] newArray(int size) {
            return new SettingsParcel[size];
        }
    };

    private final int version;
    private final boolean autoConnect;
    private final boolean timed;
    private final int batchPeriod;
    private final int batchSize;

    public SettingsParcel(int version, boolean autoConnect, boolean timed, int batchPeriod, int batchSize) {
        this.version = version;
        this.autoConnect = autoConnect;
        this.timed = timed;
        this.batchPeriod = batchPeriod;
        this.batchSize = batchSize;
    }

    public int getVersion() {
        return version;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.readHeader(parcel);
        ParcelWriter.writeIntField(parcel, 1, version);
        ParcelWriter.writeBooleanField(parcel, 2, autoConnect);
        ParcelWriter.writeBooleanField(parcel, 3, timed);
        ParcelWriter.writeIntField(parcel, 4, batchPeriod);
        ParcelWriter.writeIntField(parcel, 5, batchSize);
        ParcelWriter.writeHeaderPlaceholder(parcel, header);
    }
}
