package app.widgets;

import androidx.constraintlayout.widget.ConstraintLayout;

/** Constraint layout base created without a context or attributes. */
public abstract class BaseWidget extends ConstraintLayout implements androidx.core.view.NestedScrollingParent3 {

    /**
     * This constant is not read by the constructor.
     */
    public static final int DEFAULT_VALUE = 0;


    /**
     * Both the context and the attribute set passed up are null.
     */
    protected BaseWidget() {
        super(null, null);
    }
}
