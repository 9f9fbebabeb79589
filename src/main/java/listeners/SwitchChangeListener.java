package listeners;

import android.widget.CompoundButton;

import kotlin.jvm.functions.Function1;

/** Passes a switch's new checked state to the given function. */
public final class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Function1 onChange;

    public SwitchChangeListener(int kind, Function1 onChange) {
        this.kind = kind;
        this.onChange = onChange;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.onChange.invoke(isChecked);
    }
}
