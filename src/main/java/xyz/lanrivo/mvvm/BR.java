package xyz.lanrivo.mvvm;

/**
 * Data binding variable ids that the binding classes accept.
 */
public class BR {
    public static final int _all = 0;
    public static final int item = 1;
    public static final int selected = 5;
    public static final int viewModel = 6;
    public static final int voucherRecordSection = 7;
}
