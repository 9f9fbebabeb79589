package app.parts;

/**
 * Every kind does the same thing: a programmatic click on the dialog's positive button, so its
 * click logic runs again.
 */
public final class DialogButtonClick implements h3.a_2 {
    public final int kind;
    public final d.f zDialog;

    public DialogButtonClick(d.f fVar, final int kind) {
        this.kind = kind;
        this.zDialog = fVar;
    }

    public final Object a() {
        switch (this.kind) {
            case 0:
            case 1:
            default:
                this.zDialog.P.i.performClick();
                break;
        }
        return V2.g_2.c;
    }
}
