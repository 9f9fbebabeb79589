package widget;

import android.content.Context;
import android.widget.ListView;

/** Stands for appcompat's DropDownListView (package-private there): the list a popup shows. */
public class PopupListView extends ListView {
    /**
     * Only the context constructor exists, so this list cannot be inflated from XML.
     */
    public PopupListView(Context context) {
        super(context);
    }
}
