package surfaces;

import app.parts.BarcodeScanner;

/**
 * Posted to the preview's UI thread by the barcode analyzer: kind 5 hands the decoded code to the scanner's
 * result listener.
 */
public final class SwitchingRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object value;

    public SwitchingRunnable(Object target, int kind, Object value) {
        this.target = target;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        BarcodeScanner scanner = (BarcodeScanner) target;
        scanner.resultListener.invoke(value);
    }
}
