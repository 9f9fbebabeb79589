package parcel;

import android.graphics.Rect;

import java.util.List;

/** Stands for ML Kit's internal text-line parcel: text, box, corner points, language, child parcels. */
public class ItemParcel {
    public String text;
    public Rect bounds;
    public List points;
    public String label;
    public List children;
}
