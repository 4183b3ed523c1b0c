package ad.res;

import com.brilavan.ad.R;

public class Layouts {
    public static final int approve_dialog = R.layout.approve_dialog;
    public static final int wb_pay_dialog_selection = R.layout.wb_pay_dialog_selection;
}
