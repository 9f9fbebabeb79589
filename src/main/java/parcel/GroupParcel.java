package parcel;

import java.util.List;

/** Stands for ML Kit's internal recognition-result parcel; children are the line parcels. */
public class GroupParcel {
    public List children;
}
