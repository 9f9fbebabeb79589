package parcel;

import java.util.ArrayList;

/** Stands for the list of recognised items ML Kit hands over as a parcel. */
public class ParcelItems extends ArrayList {
}
