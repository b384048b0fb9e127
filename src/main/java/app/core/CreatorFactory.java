package app.core;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Reads back the safe parcelables written by ParcelWriter; kind names the class. Fields are
 * matched by id, so unknown ids are skipped and missing ones keep their defaults.
 */
public final class CreatorFactory implements Parcelable.Creator {
    /**
     * Selects both the field table and the class that is built. It must match the kind used in
     * that class's CREATOR.
     */
    public final byte kind;

    public CreatorFactory(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // Returns this object's end position, and reading stops there even if more data follows.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String s1 = null;
        String s2 = null;
        Rect rect = null;
        ArrayList list1 = null;
        ArrayList list2 = null;
        IBinder binder = null;
        Bundle bundle = null;
        DataEvent event = null;
        Object object = null;
        int int1 = 0;
        int int2 = 0;
        float f1 = 0f;
        float f2 = 0f;
        boolean b1 = false;
        boolean b2 = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int id = SafeParcelReader.getFieldId(header);
            // kind * 100 + id keys one table for every class. For example, kind 26 with field 3
            // gives case 2603.
            switch (this.kind * 100 + id) {
                case 701:
                    list1 = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 702:
                    s1 = SafeParcelReader.createString(parcel, header);
                    break;
                // Different kinds share these locals and each kind fills them only through its own
                // ids. For example, 1101, 3001 and 3101 all land in int1.
                case 1101:
                case 3001:
                case 3101:
                    int1 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 1102:
                case 3302:
                    binder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 1103:
                case 3102:
                case 3301:
                    // DataEvent is read through this same class with kind 30, so it validates its
                    // own header.
                    event = SafeParcelReader.createParcelable(parcel, header, DataEvent.CREATOR);
                    break;
                case 1104:
                    b1 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 1105:
                    b2 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 1801:
                    bundle = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 1803:
                case 3002:
                    int2 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 1804:
                    object = SafeParcelReader.createParcelable(parcel, header, ParcelableSessionState.CREATOR);
                    break;
                case 3103:
                    object = SafeParcelReader.createParcelable(parcel, header, ResolveAccountResponse.CREATOR);
                    break;
                case 2601:
                    s1 = SafeParcelReader.createString(parcel, header);
                    break;
                case 2602:
                    rect = SafeParcelReader.createParcelable(parcel, header, Rect.CREATOR);
                    break;
                case 2603:
                    list1 = SafeParcelReader.createTypedList(parcel, header, ShapeBounds.CREATOR);
                    break;
                case 2604:
                    s2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 2605:
                    f1 = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 2606:
                    f2 = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 2607:
                    list2 = SafeParcelReader.createTypedList(parcel, header, TagList.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped by their declared size, so parcels carrying extra
                    // fields still read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading did not end exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        switch (this.kind) {
            case 7:
                return new TagList(s1, list1);
            case 11:
                return new AccountRequest(int1, binder, event, b1, b2);
            case 18: {
                ResultParcel result = new ResultParcel();
                result.bundle = bundle;
                result.count = int2;
                // Only id 1804 fills object for this kind, which makes the cast hold.
                result.authToken = (ParcelableSessionState) object;
                return result;
            }
            case 22:
                // Kinds 22, 34, 35 and 36 keep no fields; any fields present were skipped above.
                return new ParcelableHeader();
            case 26:
                return new TextBlockParcelable(f1, f2, rect, s1, s2, list1, list2);
            case 30:
                // The status comes from field 2. Field 1 is read into int1 and dropped.
                return new DataEvent(int2);
            case 31:
                return new SignInResponse(event, (ResolveAccountResponse) object);
            case 33:
                return new ResolveAccountResponse(event, binder);
            case 34:
                return new AccountEventData();
            case 35:
                return new AccountEventRequest();
            case 36:
                return new ParcelableSessionState();
            default:
                // An unknown kind fails only after its whole object has been consumed.
                throw new IllegalStateException("No parcel layout for kind " + this.kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (this.kind) {
            case 7:
                return new TagList[size];
            case 11:
                return new AccountRequest[size];
            case 18:
                return new ResultParcel[size];
            case 22:
                return new ParcelableHeader[size];
            case 26:
                return new TextBlockParcelable[size];
            case 30:
                return new DataEvent[size];
            case 31:
                return new SignInResponse[size];
            case 33:
                return new ResolveAccountResponse[size];
            case 34:
                return new AccountEventData[size];
            case 35:
                return new AccountEventRequest[size];
            default:
                // Any other kind, 36 included, gets a ParcelableSessionState array.
                return new ParcelableSessionState[size];
        }
    }
}
